/*
 * Shows a centered shop panel whose scrolling list sells four step items and two packages for
 * real-money payment, then grants the reward once payment comes back. A buy click stores the row's
 * pay id and amount in tmppayid and tmppointid and passes the pay id to game.var3dListener.pay.
 * buyCallBack must run after that, since it reads those fields to add to stageGame.labelparams
 * and, for some ids, to the stored "havemove" and "havetime" values. It then flushes and calls
 * stageGame.refreshUI. Clicks are gated by the shared static Config.isClick flag.
 */
package var3d.net.candy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import var3d.net.center.DefaultGame;

public class StepProp extends Group{
	private DefaultGame game;
	public Button play;
	private Table table;
	private ScrollPane scroll;
	private StageGame stageGame;
	/**
	 * Pay id of the last purchase sent to pay, and it picks the case in buyCallBack; before any
	 * click it is 0, which matches no case, so nothing is flushed.
	 */
	private int tmppayid;
	private int tmppointid;
	public void buyCallBack(){
		System.out.println("hel:Before StepProp: "+stageGame.labelparams);
		// Every id is credited here; ids 4 and 5 change nothing else, e.g. id 5 adds 60 and only
		// flushes.
		stageGame.labelparams+=tmppointid;
		switch(tmppayid){
		case 4:
			game.flush();
			break;
		case 5:
			game.flush();
			break;
		case 6:
			// The stored value is printed and parsed, so it must print as an integer; with 3
			// stored, id 6 saves 3 + 5 = 8.
			game.putVaule("havemove", Integer.parseInt(game.getVaule("havemove",0)+"")+tmppointid);
			game.flush();
			break;
		case 7:
			game.putVaule("havemove", Integer.parseInt(game.getVaule("havemove",0)+"")+tmppointid);
			game.flush();
			break;
		case 12:
			game.putVaule("havemove", Integer.parseInt(game.getVaule("havemove",0)+"")+tmppointid);
			// Packages add the same amount to both keys: id 13 adds 20 to each.
			game.putVaule("havetime", Integer.parseInt(game.getVaule("havetime",0)+"")+tmppointid);
			game.flush();
			break;
		case 13:
			game.putVaule("havemove", Integer.parseInt(game.getVaule("havemove",0)+"")+tmppointid);
			game.putVaule("havetime", Integer.parseInt(game.getVaule("havetime",0)+"")+tmppointid);
			game.flush();
			break;
		}
		System.out.println("hel:Afater StepProp: "+stageGame.labelparams);
		
		stageGame.refreshUI();
	}
	
	public StepProp(final StageGame stageGame,final String name){
		this.stageGame=stageGame;
		this.game=stageGame.game;
		Image bg = game.getImage("shopbg");
		bg.setPosition(game.HALFWIDTH-bg.getWidth()/2, game.HALFHEIGHT-bg.getHeight()/2);
		addActor(bg);
		
		play = game.getButton("playx", Color.LIGHT_GRAY);
		play.setPosition((game.WIDTH-play.getWidth())/2,170);
		addActor(play);
		
		table = new Table();
		scroll = game.getScrollPane(table);
		scroll.setBounds(bg.getX()+49, bg.getY()+100, 379, 300);
		scroll.setScrollingDisabled(true, false);
		addActor(scroll);
	
		// Parallel arrays: row i sends payid[i] and credits point[i], e.g. row 2 is id 6 worth 5.
		final int[] payid = new int[]{4,5,6,7};
		final int[] point = new int[]{30,60,5,10};
		for(int i=0;i<payid.length;i++){
			// Header rows 50 high go before rows 0 and 2, so the list reads current, rows 0–1,
			// all, rows 2–3.
			if(i==0){
				Group item = game.getGroup(379, 50);
				Image image = game.getImage("current");
				image.setPosition(12, 15);
				item.addActor(image);
				table.add(item);
				table.row();
			}else if(i==2){
				Group item = game.getGroup(379, 50);
				Image image = game.getImage("all");
				image.setPosition(12, 15);
				item.addActor(image);
				table.add(item);
				table.row();
			}
			// The listener can only capture a final copy of i, not the loop variable itself.
			final int id=i;
			Group item = game.getGroup(379, 93);
			Image itembg = game.getImage("shopitembg");
			item.addActor(itembg);
			Image image = game.getImage("prop_step"+(i+1));
			image.setPosition(10, 15);
			item.addActor(image);
			Button buy = game.getButton("buy3", Color.LIGHT_GRAY);
			buy.setBounds(278, 20, 88, 39);
			item.addActor(buy);
			table.add(item);
			table.row();
			buy.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x,float y) {
					game.playSound("button_down");
					if(game.var3dListener!=null&&Config.isClick){
						// Cleared before paying and never set back in this class, so later buy
						// clicks on any panel checking this flag are ignored until other code sets
						// it true.
						Config.isClick=false;
						tmppointid=point[id];
						tmppayid=payid[id];
						game.var3dListener.pay(name,payid[id]);
					}
				}
			});
			
		}
		final int[] payid1 = new int[]{12,13};
		final int[] point1 = new int[]{10,20};
		for(int i=0;i<payid1.length;i++){
			if(i==0){
				Group item = game.getGroup(379, 50);
				Image image = game.getImage("all");
				image.setPosition(12, 15);
				item.addActor(image);
				table.add(item);
				table.row();
			}
			final int id=i;
			Group item = game.getGroup(379, 93);
			Image itembg = game.getImage("shopitembg");
			item.addActor(itembg);
			Image image = game.getImage("prop_package"+(i+1));
			image.setPosition(10, 15);
			item.addActor(image);
			Button buy = game.getButton("buy3", Color.LIGHT_GRAY);
			buy.setBounds(278, 20, 88, 39);
			item.addActor(buy);
			table.add(item);
			table.row();
			buy.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x,float y) {
					game.playSound("button_down");
					if(game.var3dListener!=null&&Config.isClick){
						Config.isClick=false;
						tmppointid=point1[id];
						tmppayid=payid1[id];
						game.var3dListener.pay(name,payid1[id]);
					}
				}
			});
		}
	}
}
