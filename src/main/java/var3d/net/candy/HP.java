/*
 * Shows a panel sized to its background image, holding two buy buttons and a close button that the
 * owner reaches through the public fields to attach listeners. play(mode) picks one of two pairs
 * of price images: mode 1 removes the gold pair and adds the money pair, and mode 2 does the
 * reverse. Whatever the mode, it then places the panel just off the left edge and slides it in
 * with a bounce. A mode other than 1 or 2 leaves the images as they are but still runs the slide.
 */
package var3d.net.candy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import var3d.net.center.DefaultGame;

public class HP extends Group {
	private Image gold1;
	private Image gold2;
	private Image money1;
	private Image money2;
	private DefaultGame game;
	private Image bg;
	public Button buy1;
	public Button buy2;
	public Button close;

	public HP(DefaultGame game) {
		this.game = game;
		bg = game.getImage("hpbg");
		addActor(bg);
		// The size must be set before the buttons are placed, because their positions are computed
		// from getWidth() and getHeight().
		setSize(bg.getWidth(), bg.getHeight());

		buy1 = game.getButton("buy3", Color.LIGHT_GRAY);
		// Both buy buttons are right-aligned 50 px inside the panel's right edge and stacked at y
		// 130 and 35, level with the two price images that play adds.
		buy1.setPosition(getWidth() - buy1.getWidth() - 50, 130);
		addActor(buy1);

		buy2 = game.getButton("buy3", Color.LIGHT_GRAY);
		buy2.setPosition(getWidth() - buy2.getWidth() - 50, 35);
		addActor(buy2);

		close = game.getButton("close", Color.LIGHT_GRAY);
		// Half of the close button hangs outside the panel's right edge, and play's start offset
		// allows for this.
		close.setPosition(getWidth() - close.getWidth() / 2, getHeight() - close.getHeight());
		addActor(close);
	}

	public void play(int mode) {
		if (mode == 1) {
			if (gold1 != null) {
				gold1.setVisible(false);
				removeActor(gold1);
			}
			if (gold2 != null) {
				gold2.setVisible(false);
				removeActor(gold2);
			}

			money1 = game.getImage("money099");
			money1.setSize(130, 52);
			money1.setPosition(110, 125);
			addActor(money1);

			money2 = game.getImage("money199");
			money2.setSize(130, 52);
			money2.setPosition(110, 30);
			addActor(money2);
		} else if (mode == 2) {
			if (money1 != null) {
				money1.setVisible(false);
				removeActor(money1);
			}
			if (money2 != null) {
				money2.setVisible(false);
				removeActor(money2);
			}

			gold1 = game.getImage("gold5000");
			gold1.setSize(140, 52);
			gold1.setPosition(110, 130);
			addActor(gold1);

			gold2 = game.getImage("gold11000");
			gold2.setSize(140, 52);
			gold2.setPosition(110, 35);
			addActor(gold2);
		}

		// The start x hides the panel and the protruding close button together. For example, with
		// a panel width of 400 and a close width of 60, x is -430, so the close button's right
		// edge lands at -430 + 400 + 30 = 0. The y value centres the panel vertically.
		setPosition(-getWidth() - close.getWidth() / 2, (game.HEIGHT - getHeight()) / 2);
		// getY() is read after the setPosition above, so the slide is horizontal only. After a 0.5
		// s delay, the panel moves in 0.6 s to the horizontal centre.
		addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveTo((game.WIDTH - getWidth()) / 2, getY(), 0.6f, Interpolation.bounceOut)));
	}
}
