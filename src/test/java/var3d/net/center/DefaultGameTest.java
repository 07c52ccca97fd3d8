package var3d.net.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
	public void getVauleReadsByTheTypeOfItsDefault() {
		game.putVaule("gold", 7);
		game.putVaule("time", 123456789012L);
		game.putVaule("scene2", true);
		game.putVaule("fruits0", "3"); // the editor stores text that is read back as a number
		game.putVaule("type", "time");

		assertEquals(Integer.valueOf(7), game.getVaule("gold", 0));
		assertEquals(Long.valueOf(123456789012L), game.getVaule("time", 0L));
		assertEquals(Boolean.TRUE, game.getVaule("scene2", false));
		assertEquals(Integer.valueOf(3), game.getVaule("fruits0", 0));
		assertEquals("time", game.getVaule("type", "move"));
		assertEquals(Integer.valueOf(-1), game.getVaule("highStar1_2", -1));

		prefs.putInteger("gold", 9); // written by someone else into the same file
		assertEquals(Integer.valueOf(9), game.getVaule("gold", 0));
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

	@Test
	public void randomIntLeavesOutItsUpperBound() {
		boolean[] seen = new boolean[3];
		for (int i = 0; i < 1000; i++) {
			int r = game.RandomInt(0, 3);
			assertTrue(r >= 0 && r < 3);
			seen[r] = true;
		}
		assertTrue(seen[0] && seen[1] && seen[2]);
	}
}
