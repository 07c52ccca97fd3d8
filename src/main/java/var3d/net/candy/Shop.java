/*
 * Builds a shop overlay: a centred background, a public play button that the owner wires up to
 * close the overlay, and a vertically scrolling list of nine item rows. Each row shows the image
 * "shop" plus its index and has a buy button. A buy click plays a sound, but it calls the platform
 * listener's pay only if the listener exists and the shared Config.isClick flag is true. The flag
 * is cleared before pay runs, so later buy clicks are ignored until something sets it back to
 * true; StageHead.buyCallBack does this.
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

public class Shop extends Group {
	public Button play;
	private Table table;
	private ScrollPane scroll;
	public Shop(final DefaultGame game, final String name) {
		Image bg = game.getImage("shopbg");
		bg.setPosition(game.HALFWIDTH - bg.getWidth() / 2, game.HALFHEIGHT - bg.getHeight() / 2);
		addActor(bg);
		
		play = game.getButton("playx", Color.LIGHT_GRAY);
		play.setPosition((game.WIDTH - play.getWidth()) / 2, 170);
		addActor(play);
		
		table = new Table();
		scroll = game.getScrollPane(table);
		// The scroll area is offset 49,100 from the background's corner. Its width of 379 matches
		// each item group's width, so a row fills the area exactly.
		scroll.setBounds(bg.getX() + 49, bg.getY() + 100, 379, 300);
		// Only vertical scrolling is allowed.
		scroll.setScrollingDisabled(true, false);
		addActor(scroll);
		
		// Row i pays payid[i]. For example, the third row (i = 2, image "shop2") calls pay with
		// 17. The loop bound comes from this array, so adding an id adds a row, and that row needs
		// a matching "shop" image.
		final int[] payid = new int[] {15, 16, 17, 18, 19, 20, 21, 22, 23};
		for (int i = 0; i < payid.length; i++) {
			// The anonymous listener can only capture an effectively final copy of the loop index.
			final int id = i;
			
			Group item = game.getGroup(379, 93);
			
			Image itembg = game.getImage("shopitembg");
			item.addActor(itembg);
			
			Image image = game.getImage("shop" + i);
			image.setPosition(15, 15);
			item.addActor(image);
			
			Button buy = game.getButton("buy3", Color.LIGHT_GRAY);
			buy.setBounds(268, 20, 88, 39);
			item.addActor(buy);
			
			table.add(item);
			table.row();
			
			buy.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					game.playSound("button_down");
					// Blocks further purchases until the buy callback resets the flag
					if (game.var3dListener != null && Config.isClick) {
						Config.isClick = false;
						game.var3dListener.pay(name, payid[id]);
					}
				}
			});
		}
	}
}
