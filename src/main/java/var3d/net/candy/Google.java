/*
 * Builds a panel on a background image with four buttons stacked 75 pixels apart and centred, plus
 * a close button that overhangs the top-right corner by a third of its width. Callers attach
 * behaviour to the public buttons, and play slides the panel in from off-screen left.
 */
package var3d.net.candy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import var3d.net.center.DefaultGame;

public class Google extends Group {

	private DefaultGame game;
	public Button coinrank, scorerank, levelrank, achieve, close;

	public Google(DefaultGame game) {
		this.game = game;

		Image bg = game.getImage("bg");
		addActor(bg);
		setSize(bg.getWidth(), bg.getHeight());

		coinrank = game.getButton("goldrank", Color.LIGHT_GRAY);
		coinrank.setPosition(getWidth() / 2 - coinrank.getWidth() / 2, 260);
		addActor(coinrank);

		scorerank = game.getButton("scorerank", Color.LIGHT_GRAY);
		scorerank.setPosition(getWidth() / 2 - scorerank.getWidth() / 2, 185);
		addActor(scorerank);

		levelrank = game.getButton("levelrank", Color.LIGHT_GRAY);
		levelrank.setPosition(getWidth() / 2 - levelrank.getWidth() / 2, 110);
		addActor(levelrank);

		achieve = game.getButton("achieve", Color.LIGHT_GRAY);
		achieve.setPosition(getWidth() / 2 - achieve.getWidth() / 2, 35);
		addActor(achieve);

		close = game.getButton("close", Color.LIGHT_GRAY);
		close.setPosition(getWidth() - close.getWidth() * 2 / 3, getHeight() - close.getHeight());

		addActor(close);

	}

	public void play() {
		// The start x also hides the close button's overhang off-screen, and the start y is 20
		// below vertical centre.
		setPosition(-getWidth() - close.getWidth() / 2, (game.HEIGHT - getHeight()) / 2 - 20);
		// getY() is read after the setPosition above, so the target is 40 below centre. The slide
		// waits 0.5 seconds and then bounces in over 0.6 seconds.
		addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveTo((game.WIDTH - getWidth()) / 2, (getY() - 20), 0.6f, Interpolation.bounceOut)));

	}

}
