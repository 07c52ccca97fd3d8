/*
 * Draws a star progress bar: a background, a fill actor, and three tick marks with star icons
 * every 45 pixels. refush and reStart pass on to the inner Hp actor. Hp keeps the raw progress in
 * wi and crops its texture region to match. getStarNum turns wi into a star count.
 */
package var3d.net.candy;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import var3d.net.center.DefaultGame;

public class GroupStars extends Group {

	private DefaultGame game;
	private Hp hp;

	public GroupStars(DefaultGame game) {
		this.game = game;
		Image bg = game.getImage("prog1");
		addActor(bg);
		hp = new Hp();
		hp.setPosition(2, 2);
		addActor(hp);
		for (int i = 1; i < 4; i++) {
			Image kd = game.getImage("prog3");
			kd.setHeight(18);
			kd.setPosition(i * 45, -3);
			addActor(kd);
			Image star = game.getImage("astar1");
			star.setPosition(kd.getX(Align.center) - star.getWidth() / 2,
					-star.getHeight());
			addActor(star);
		}
	}

	public void refush(float add) {
		hp.refush(add);
	}

	public void reStart() {
		hp.reStart();
	}

	/**
	 * Counts down from 4 and returns the first i where wi is greater than i*45: wi = 100 gives 2,
	 * wi = 200 gives 4, and wi of 45 or less gives 0.
	 */
	public int getStarNum() {
		int i = 4;
		while (i > 0) {
			if (hp.wi > i * 45) {
				break;
			}
			i--;
		}
		return i;
	}

	public class Hp extends Actor {
		float wi = 0;
		/**
		 * Uses the outer class's game, so that field must be set before the first Hp is created,
		 * as the constructor does.
		 */
		TextureRegion reg = game.getTextureRegion("progmove");

		public Hp() {
			reg.setRegionWidth(0);
			setSize(reg.getRegionWidth(), reg.getRegionHeight());
		}

		public void reStart() {
			wi = 0;
			reg.setRegionWidth(0);
		}

		public void refush(float add) {
			wi += add;
			// Scales progress to pixels and caps it at 148: wi = 74 gives 50, and any wi above
			// about 219 is held at 148.
			int len = (int) ((wi / 148) * 100);
			if (len > 148) {
				len = 148;
			}
			reg.setRegionWidth(len);
		}

		@Override
		public void draw(Batch batch, float alpha) {

			// Draws the cropped region at its natural size, so the visible fill grows with the
			// region width.
			batch.draw(reg, getX(), getY());
		}
	}
}
