/*
 * Builds a centred shop panel with a play button and a vertically scrolling list of purchase rows.
 * Each row pairs an amount from points with a gold price from rates at the same index. Clicking
 * buy changes the current level's GameData and the stored "havemove" and "gold" values, then
 * reports the gold figure through var3dListener.
 */
package var3d.net.candy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import var3d.net.center.DefaultGame;

public class GroupSos extends Group {

	private DefaultGame game;
	private Table table;
	public Button play;
	private ScrollPane scroll;

	public GroupSos(final StageGame stageGame) {

		this.game = stageGame.game;
		Image bg = game.getImage("goalplate");
		bg.setPosition(game.HALFWIDTH - bg.getWidth() / 2, game.HALFHEIGHT
				- bg.getHeight() / 2);
		addActor(bg);
		play = game.getButton("playx", Color.LIGHT_GRAY);
		play.setPosition((game.WIDTH - play.getWidth()) / 2, 217);
		addActor(play);

		table = new Table();
		scroll = game.getScrollPane(table);
		scroll.setBounds(bg.getX() + 52, bg.getY() + 170, 330, 190);
		// Horizontal scrolling is off and vertical scrolling stays on.
		scroll.setScrollingDisabled(true, false);
		addActor(scroll);

		// The two arrays run in parallel and must keep the same length; index i gives the amount
		// and the price for row i.
		final int[] points = new int[] { 5, 10, 20, 30, 50, 80, 100, 1, 2, 3,
				4, 5, 6, 7 };
		final int[] rates = new int[] { 11, 20, 38, 54, 84, 120, 140, 110, 200,
				380, 540, 840, 1200, 1400 };
		for (int i = 0; i < points.length; i++) {
			final int point = points[i];
			final int rate = rates[i];
			final int id = i;
			Group item = game.getGroup(330, 50);
			Image itemBg = game.getRectImage(330, 45, Color.ORANGE);
			item.addActor(itemBg);
			Label label = game.getLabel("EXT " + point + " S/M"
					+ (i > 6 ? "(Always)" : "(Once)"), 0.8f);
			item.addActor(label);
			TextButton buy = game.getTextButton("buy", rate + "G",
					Color.LIGHT_GRAY);
			boolean isHave = (Boolean) game.getVaule("have" + i, false);
			// points.length / 2 is 7, so only rows 8 to 13 can show "Have", and only when their
			// "have" key is true.
			if (i > points.length / 2 && isHave) {
				buy.getLabel().setText("Have");
			}
			buy.setBounds(230, 2, 100, 40);
			item.addActor(buy);
			table.add(item);
			table.row();

			buy.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {

					GameData data = stageGame.gameData;
					// Every buy adds the row's amount to the current level's parameter and to the
					// stored "havemove" total.
					data.parameter += point;
					game.putVaule(
							"havemove",
							Integer.parseInt(game.getVaule("havemove", 0) + "")
									+ point);
					game.flush();
					int gold = (Integer) game.getVaule("gold", 0);
					// Only row 1 deducts its price from gold, and only for move-type levels, where
					// it adds the amount to parameter again.
					if (id == 1) {
						if (data.type.equals("move")) {
							data.parameter += point;
							gold -= rate;
							stageGame.refushText(gold);
							game.putVaule("gold", gold);
							game.flush();
						} else if (game.var3dListener != null) {
							game.var3dListener
									.Tost("你要用时间道具");
						}
					}
					if (game.var3dListener != null) {
						// Called for every row, with the gold value read above, less the price
						// when row 1 was bought.
						game.var3dListener.onSubgold(gold);
					}
				}
			});
		}
	}
}
