/*
 * Tests that DefaultGame creates each stage once and reuses it, and that StrokeLabel and TA_Actor
 * behave as the framework expects. The first test enters CountingStage, leaves it for StageMenu,
 * then enters it again, and reads its counters to tell a fresh stage from a reused one. The second
 * test draws into a mocked Batch, so no real rendering takes place.
 */
package var3d.net.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.mock;

import org.junit.Test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

import var3d.net.candy.GameTestBase;

public class DefaultGameTest extends GameTestBase {

	/** A stage that counts how it is entered. */
	public static class CountingStage extends DefaultStage {
		/**
		 * Each counter goes up by one on each call to init or reStart.
		 */
		int inits, reStarts;

		public CountingStage(DefaultGame game) {
			super(game);
		}

		public void init() {
			inits++;
		}

		public void reStart() {
			reStarts++;
		}

		public void pause() {
		}

		public void resume() {
		}

		public void changing(float width, float height) {
		}

		public void back() {
		}
	}

	@Test
	public void eachStageIsCreatedOnceAndRestartedOnReEntry() {
		// Before the first setStage, getStage gives null, so the stage is built by setStage
		// itself.
		assertNull(game.getStage(CountingStage.class));
		game.setStage(CountingStage.class, DefaultGame.FROMRIGHTTOLEFT);
		CountingStage stage = (CountingStage) game.getStage(CountingStage.class);
		assertEquals(1, stage.inits);
		assertEquals(0, stage.reStarts);

		// Leaving for StageMenu is what makes the next setStage a re-entry.
		game.setStage(var3d.net.candy.StageMenu.class, DefaultGame.FROMRIGHTTOLEFT);
		game.setStage(CountingStage.class, DefaultGame.FROMLEFTTORIGHT);
		assertSame(stage, game.getStage(CountingStage.class));
		assertSame(stage, current());
		assertEquals(1, stage.inits);
		assertEquals(1, stage.reStarts);
	}

	@Test
	public void theFrameworkActorsAreTouchedWhereTheyStandAndDrawTheirOwnColours() {
		Batch batch = mock(Batch.class);
		StrokeLabel label = new StrokeLabel("12", new LabelStyle(new BitmapFont(), Color.WHITE));
		label.getColor().a = 0.5f;
		label.draw(batch, 1);
		// Half alpha on the label must leave the shared Color.BLACK constant fully opaque.
		assertEquals(1, Color.BLACK.a, 0);

		Texture texture = new Texture(new Pixmap(2, 2, Pixmap.Format.RGBA8888));
		TA_Actor actor = new TA_Actor(new Sprite(texture));
		actor.setPosition(100, 100);
		// hit takes coordinates local to the actor, so (1,1) lies inside the 2x2 sprite although
		// the actor stands at (100,100), while (101,101) falls outside it.
		assertSame(actor, actor.hit(1, 1, true));
		assertNull(actor.hit(101, 101, true));

		actor.setAllSprite(new Sprite[] { new Sprite(texture), new Sprite(texture) });
		actor.setPlay(true);
		// After acting for one full duration and drawing, the second sprite must sit at the
		// actor's x of 100.
		actor.act(actor.getDuration());
		actor.draw(batch, 1);
		assertEquals(100, actor.getAllSprite()[1].getX(), 0);
	}
}
