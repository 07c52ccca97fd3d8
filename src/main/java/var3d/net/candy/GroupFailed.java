/*
 * Builds the level-failed panel and, in play, shows how far the player got towards each goal. The
 * constructor lays out retry, menu and resurrect buttons, a target label, two display-only
 * checkboxes, and both a brick row and a fruit row, with those two rows hidden. play() slides the
 * panel in, ticks the score goal, then picks the fruit or brick variant. That choice swaps the
 * background drawable and shows the matching row while hiding the other. isFinishFruit supplies
 * the fruit-goal tick.
 */
package var3d.net.candy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import var3d.net.center.DefaultGame;

public class GroupFailed extends Group {

	private DefaultGame game;
	private Image bg;
	public Button retry;
	private Label target;
	private CheckBox che1;
	private CheckBox che2;
	public Button menu;
	private Label title;

	private Image brick;
	private Label brickLabel;
	private Image fruit;
	private Label fruitLabel;
	public Button resurrect;

	public GroupFailed(DefaultGame game) {
		this.game = game;
		bg = game.getImage("bgfailed");
		addActor(bg);
		setSize(bg.getWidth(), bg.getHeight());

		retry = game.getButton("retry", Color.LIGHT_GRAY);
		retry.setSize(110, 49);
		retry.setPosition(265, 90);
		addActor(retry);

		target = game.getLabel("1000", 0.8f);
		target.setPosition(195 - target.getPrefWidth() / 2, 375);
		addActor(target);

		// Checkboxes take two drawable names, one per state; touch is disabled, so only play()
		// changes whether they are ticked.
		che1 = game.getCheckbox("cha", "gou");
		che1.setTouchable(Touchable.disabled);
		che1.setPosition(345, 375);
		addActor(che1);

		che2 = game.getCheckbox("cha", "gou");
		che2.setTouchable(Touchable.disabled);
		che2.setPosition(345, 273);
		addActor(che2);

		menu = game.getButton("menu", Color.LIGHT_GRAY);
		menu.setSize(105, 49);
		menu.setPosition(113, 90);
		addActor(menu);

		title = game.getLabel("");
		title.setColor(Color.valueOf("542303FF"));
		title.setPosition(270, 535);
		addActor(title);

		brick = game.getImage("brick1");
		brick.setVisible(false);
		brick.setPosition(160, 268);
		addActor(brick);

		brickLabel = game.getLabel("");
		brickLabel.setVisible(false);
		// Placed 5 pixels right of the brick image and 20 pixels above its bottom edge.
		brickLabel.setPosition(brick.getRight() + 5, brick.getY() + 20);
		addActor(brickLabel);

		fruit = game.getImage("fruitlabel");
		fruit.setVisible(false);
		fruit.setSize(299, 39);
		fruit.setPosition(80, 268);
		addActor(fruit);

		fruitLabel = game.getLabel("", 0.8f);
		fruitLabel.setVisible(false);
		fruitLabel.setPosition(120, 288);
		addActor(fruitLabel);

		Image resurrect_info = game.getImage("resurrect_info");
		resurrect_info.setPosition(75, 178);
		addActor(resurrect_info);

		resurrect = game.getButton("resurrect", Color.LIGHT_GRAY);
		resurrect.setPosition(262, 172);
		addActor(resurrect);

	}

	public void play(GameData data) {

		game.playSound("fail1");

		title.setText(data.scene + "-" + data.level);
		target.setText(data.target + "");
		// Only x is recentred on 195, so the target number stays centred as its width changes.
		target.setX(195 - target.getPrefWidth() / 2);
		// Unlike the completed panel, the y stays the same, so the panel slides in horizontally
		// only.
		setPosition(-getWidth(), (game.HEIGHT - getHeight()) / 2);
		addAction(Actions
				.sequence(Actions.delay(0.5f),
						Actions.moveTo((game.WIDTH - getWidth()) / 2, getY(),
								0.6f, Interpolation.bounceOut)));
		// Ticked when the score reached the target, including an exact match.
		che1.setChecked(data.score >= data.target);
		if (data.isFruit) {
			bg.setDrawable(game.getDrawable("bgfailed1"));
			che2.setChecked(isFinishFruit(data));
			fruit.setVisible(true);
			fruitLabel.setVisible(true);
			// Builds one "done/needed" pair for each of the three fruit kinds and passes them to
			// the "labfr" format string.
			String fruitText = game.getFormatString("labfr", data.fruitsFinsh[0]
					+ "/" + data.fruits[0], data.fruitsFinsh[1] + "/"
					+ data.fruits[1], data.fruitsFinsh[2] + "/"
					+ data.fruits[2]);
			fruitLabel.setText(fruitText);
			brick.setVisible(false);
			brickLabel.setVisible(false);
		} else {
			bg.setDrawable(game.getDrawable("bgfailed"));
			// Requires a positive brickMax reached exactly; with brickMax 0 the goal is never
			// ticked.
			che2.setChecked(data.brick > 0 && data.brick == data.brickMax);
			brick.setVisible(true);
			brickLabel.setVisible(true);
			brickLabel.setText(data.brick + "/" + data.brickMax);
			fruit.setVisible(false);
			fruitLabel.setVisible(false);
		}
	}

	/**
	 * Compares the sums, not each kind: finished {3,0,0} against needed {1,1,1} gives 3 >= 3 and
	 * returns true. With both arrays empty it returns true (0 >= 0).
	 */
	public boolean isFinishFruit(GameData gameData) {
		int finsh = 0;
		for (int h : gameData.fruitsFinsh)
			finsh += h;
		int targe = 0;
		for (int h : gameData.fruits)
			targe += h;
		if (finsh >= targe)
			return true;
		return false;
	}
}
