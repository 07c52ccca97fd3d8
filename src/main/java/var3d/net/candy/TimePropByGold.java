/*
 * Shows a gold-priced shop panel of four time items and two packages, laid out like the paid
 * panel, and completes each purchase inside the click handler. If the stored "gold" value covers
 * the row price, the handler adds the reward to stageGame.labelparams and, for some rows, to the
 * stored "havetime" and "havemove". It then deducts the price, flushes, reports the spent amount
 * to game.var3dListener.onSubgold when that exists, and calls stageGame.buyCallBackByGold(true).
 * Otherwise it calls buyCallBackByGold(false) alone.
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

public class TimePropByGold extends Group{
	private DefaultGame game;
	public Button play;
	private Table table;
	private ScrollPane scroll;
	public TimePropByGold(final StageGame stageGame){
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
	
		final int[] point = new int[]{30,60,5,10};
		// Row i costs money[i] gold for point[i]; row 1 gives 60 for 11000.
		final int[] money = new int[]{5000,11000,23000,50000};
		for(int i=0;i<point.length;i++){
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
			final int id=i;
			Group item = game.getGroup(379, 93);
			Image itembg = game.getImage("shopitembg");
			item.addActor(itembg);
			// Keys use an underscore: "prop_time_1" to "prop_time_4".
			Image image = game.getImage("prop_time_"+(i+1));
			image.setPosition(12, 15);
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
					// The balance is read once per click and reused for the deduction.
					int g = (int) game.getVaule("gold",0);
					if(g>=money[id]){
						// Rows 0 and 1 credit labelparams only; rows 2 and 3 also add to the
						// stored "havetime".
						if(id==0||id==1){
							stageGame.labelparams+=point[id];
						}else{
							stageGame.labelparams+=point[id];
							game.putVaule("havetime", Integer.parseInt(game.getVaule("havetime",0)+"")+point[id]);
						}
						// With 30000 gold, row 2 (23000) stores 7000.
						game.putVaule("gold", g-money[id]);
						game.flush(); 
						if(game.var3dListener!=null){
							// The listener is told the price, not the new balance.
							game.var3dListener.onSubgold(money[id]);
						}
						stageGame.buyCallBackByGold(true);
					}else{
						// A short balance changes no value, labelparams included.
						stageGame.buyCallBackByGold(false);
					}
				}
			});
			
		}
		final int[] point1 = new int[]{10,20};
		// Packages cost 100000 and 220000 and add 10 or 20 to both stored keys.
		final int[] money1 = new int[]{100000,220000};
		for(int i=0;i<point1.length;i++){
			// One all header precedes the two package rows.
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
			Image image = game.getImage("prop_package_"+(i+1));
			image.setPosition(12, 15);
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
					int g = (int) game.getVaule("gold",0);
					// Equal balances pass: exactly 100000 buys the first package and leaves 0.
					if(g>=money1[id]){
						System.out.println("hel:Before TimePropByGold: "+stageGame.labelparams);
						stageGame.labelparams+=point1[id];
						System.out.println("hel:After TimePropByGold: "+stageGame.labelparams);
						game.putVaule("havemove", Integer.parseInt(game.getVaule("havemove",0)+"")+point1[id]);
						game.putVaule("havetime", Integer.parseInt(game.getVaule("havetime",0)+"")+point1[id]);
						game.putVaule("gold", g-money1[id]);
						game.flush(); 
						if(game.var3dListener!=null){
							game.var3dListener.onSubgold(money1[id]);
						}
						stageGame.buyCallBackByGold(true);
					}else{
						stageGame.buyCallBackByGold(false);
					}
				}
			});
		}
	}
}
