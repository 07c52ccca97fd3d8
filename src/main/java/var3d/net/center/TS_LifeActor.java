/*
 * Shows the life count and the time to the next life through a TA_TextActor drawn 80 units right
 * of this actor. The constructor credits every whole LIFE_TIME interval that has passed since the
 * stored life time. During draw, updateLifeTime grants one life and resets the clock once an
 * interval is over.
 */
package var3d.net.center;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

import var3d.net.candy.Config;

public class TS_LifeActor extends Actor implements Disposable {
	private DefaultGame game;
	private TA_TextActor timeActor;

	public TS_LifeActor(DefaultGame game, float width, float height) {
		this.game = game;
		setSize(width, height);

		this.timeActor = new TA_TextActor(game);
		if (Config.getLife() < Config.LIFE_MAX_TIME) {
			long time = System.currentTimeMillis() - Config.getLiftTime();
			System.out.println("hel:Config.getLiftTime():" + Config.getLiftTime());
			// Only whole intervals count. If 2.5 intervals have passed, two lives are added and
			// the stored time moves forward by two intervals, so the half interval still counts
			// toward the next life.
			Config.addLife((int) (time / Config.LIFE_TIME), game);
			Config.setLifeTime(Config.getLiftTime() + time / Config.LIFE_TIME * Config.LIFE_TIME, game);
		}
	}

	@Override
	public void draw(Batch batch, float alpha) {
		if (Config.getLife() == Config.LIFE_MAX_TIME)
			timeActor.setValue("10 MAX", "10");
		else
			timeActor.setValue(updateLifeTime(), "" + Config.getLife());
		timeActor.setPosition(getX() + 80, getY());
		timeActor.draw(batch, alpha);
	}

	public void refreshText() {
		if (Config.getLife() == Config.LIFE_MAX_TIME)
			timeActor.setValue("10 MAX", "10");
		else
			timeActor.setValue(updateLifeTime(), "" + Config.getLife());
	}

	public String updateLifeTime() {
		float time = System.currentTimeMillis() - Config.getLiftTime();
		String s;
		if (time > Config.LIFE_TIME) {
			// Once an interval has passed, the clock restarts from now and one life is added.
			Config.setLifeTime(System.currentTimeMillis(), game);
			Config.addLife(1, game);
			if (Config.getLife() == Config.LIFE_MAX_TIME)
				s = "10 MAX";
			else
				s = "00:00";
		} else {
			time = (Config.LIFE_TIME - time) / 1000;
			// Remaining milliseconds become seconds, then mm:ss. For example, 95.4 s left shows
			// "01:35".
			s = String.format("%02d", (int) time / 60)+":"+String.format("%02d", (int) time % 60);
		}
		return s;
	}

	@Override
	public void dispose() {
	}

}
