package var3d.net.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import var3d.net.candy.GameTestBase;

public class DefaultGameTest extends GameTestBase {

	/** A stage that counts how it is entered. */
	public static class CountingStage extends DefaultStage {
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
		assertNull(game.getStage(CountingStage.class));
		game.setStage(CountingStage.class, DefaultGame.FROMRIGHTTOLEFT);
		CountingStage stage = (CountingStage) game.getStage(CountingStage.class);
		assertEquals(1, stage.inits);
		assertEquals(0, stage.reStarts);

		game.setStage(var3d.net.candy.StageMenu.class, DefaultGame.FROMRIGHTTOLEFT);
		game.setStage(CountingStage.class, DefaultGame.FROMLEFTTORIGHT);
		assertSame(stage, game.getStage(CountingStage.class));
		assertSame(stage, current());
		assertEquals(1, stage.inits);
		assertEquals(1, stage.reStarts);
	}
}
