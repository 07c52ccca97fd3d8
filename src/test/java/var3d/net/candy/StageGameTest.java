/*
 * Plays real levels in the headless game. Each test loads a level through a GameData, taps its
 * mission panel away, drives the board by touch coordinates and reads it through the private
 * allCandys map. That map is keyed by cell number 0 to 71 (8 columns by 9 rows, row 0 at the top),
 * and each value is the stack of images on that cell with the top piece last. The type of a piece
 * is its image's user object string, which tests also overwrite to set up matches. settle waits
 * until gameTool accepts touches again or an end panel shows, and findSwap with playToEnd forms a
 * greedy player for tests that must finish a whole level.
 */
package var3d.net.candy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class StageGameTest extends GameTestBase {
	private StageGame stage;

	/** Opens level scene-level as the level select does, and taps its mission panel away. */
	private void enter(int scene, int level) {
		GameData data = new GameData();
		data.scene = scene;
		data.level = level;
		game.setUserData(data);
		game.setStage(StageGame.class, Game.FROMRIGHTTOLEFT);
		stage = (StageGame) current();
		// The board is not ready for touches until the mission panel has been tapped away.
		startMission();
	}

	private void startMission() {
		// Waits for the panel to arrive before tapping it, and for it to leave after.
		act(1.2f);
		click(find(GroupMission.class));
		act(0.7f);
	}

	private HashMap<String, Array<Image>> candys() {
		return field(stage, StageGame.class, "allCandys");
	}

	private Image topImage(int cell) {
		Array<Image> stack = candys().get("" + cell);
		// The top of a stack is its last element; a cell with no key, or with an emptied stack,
		// gives null.
		return stack == null || stack.size == 0 ? null : stack.peek();
	}

	private String top(int cell) {
		Image image = topImage(cell);
		return image == null ? null : image.getUserObject().toString();
	}

	/** Gives the top piece of cell another type. */
	private void set(int cell, String type) {
		// Only the user object, read here as the piece type, changes; the drawn picture stays as
		// it was.
		topImage(cell).setUserObject(type);
	}

	private boolean canTouch() {
		return ((GameTool) field(stage, StageGame.class, "gameTool")).isCanTouch;
	}

	private boolean ended() {
		return find(GroupCompleted.class) != null || find(GroupFailed.class) != null;
	}

	/** Drags from the centre of cell a to the centre of cell b. */
	private void swap(int a, int b) {
		// Cell centres lie 58 px apart, starting from x = 8 and from stage y = 569 going down,
		// with y flipped by 800 for touch input. Cell 28 gives x = 8 + 4*58 + 29 = 269 and y = 800
		// - (540 - 3*58 + 29) = 405.
		stage.touchDown(8 + a % 8 * 58 + 29, 800 - (540 - a / 8 * 58 + 29), 0, 0);
		stage.touchUp(8 + b % 8 * 58 + 29, 800 - (540 - b / 8 * 58 + 29), 0, 0);
	}

	private void settle() {
		// Steps 0.1 s at a time, at most 600 steps or 60 s of game time, and stops as soon as
		// touches are accepted or an end panel shows.
		for (int i = 0; i < 600 && !(canTouch() || ended()); i++)
			act(0.1f);
	}

	/** The colour a piece matches with; a lock matches with the piece under it. */
	private String colour(int cell) {
		Array<Image> stack = candys().get("" + cell);
		if (stack == null || stack.size == 0)
			return null;
		String type = top(cell);
		if (type.equals("lock") && stack.size > 1)
			type = stack.get(stack.size - 2).getUserObject().toString();
		// The first six characters drop a suffix, so a striped "candy2b" matches "candy2". A
		// colour bomb, fruit, brick, stone or ice gives null, and null never matches.
		return type.startsWith("candy") && !type.equals("candyking") ? type.substring(0, 6) : null;
	}

	private boolean movable(int cell) {
		String type = top(cell);
		// A lock, stone, ice or empty cell cannot be swapped.
		return type != null && (type.startsWith("candy") || type.startsWith("fruit"));
	}

	private boolean line(String[] c, int cell, int step) {
		int n = 1;
		// Counts equal colours on both sides of cell, along a row for step 1 or a column for step
		// 8; the row check stops a horizontal run at the board edge. c[cell] must not be null.
		// Equal colours at 26, 27 and 28 give n = 3 for cell 27.
		for (int i = cell - step; i >= 0 && (step == 8 || i / 8 == cell / 8) && c[cell].equals(c[i]); i -= step)
			n++;
		for (int i = cell + step; i < 72 && (step == 8 || i / 8 == cell / 8) && c[cell].equals(c[i]); i += step)
			n++;
		return n >= 3;
	}

	/**
	 * The best swap of neighbours: one that brings a fruit to the bottom row, else a line of three
	 * under a fruit, else the lowest line of three; null if there is none.
	 */
	private int[] findSwap() {
		String[] c = new String[72];
		for (int i = 0; i < 72; i++)
			c[i] = colour(i);
		int[] best = null;
		int bestValue = -1;
		// Scanning from cell 71 upward and pairing each cell with its left and upper neighbours
		// tries each adjacent pair once.
		for (int i = 71; i >= 0; i--)
			for (int j : new int[] { i - 1, i - 8 }) {
				// The column check skips pairs that would wrap from column 0 to column 7 of the
				// row above.
				if (j < 0 || j == i - 1 && i % 8 == 0 || !movable(i) || !movable(j))
					continue;
				String ci = c[i];
				// The colours are swapped in the copy, both cells are tested, and the swap is
				// undone so c still matches the board for later pairs.
				c[i] = c[j];
				c[j] = ci;
				boolean match = c[i] != null && (line(c, i, 1) || line(c, i, 8))
						|| c[j] != null && (line(c, j, 1) || line(c, j, 8));
				c[j] = c[i];
				c[i] = ci;
				// A fruit arriving in the bottom row (i from 64) scores 1000. Otherwise a match
				// scores its cell i, plus 100 when a fruit lies above it, so a match at 50 under a
				// fruit (150) beats a plain match at 71. No match scores -1, which never beats the
				// start value.
				int value = i >= 64 && top(j).startsWith("fruit") ? 1000 : match ? i + (underFruit(i) ? 100 : 0) : -1;
				// With the strict comparison, the first pair found wins a tie, and that pair is
				// the lower one on the board.
				if (value > bestValue) {
					bestValue = value;
					best = new int[] { i, j };
				}
			}
		return best;
	}

	private boolean underFruit(int cell) {
		// Walks straight up the column of cell.
		for (int i = cell - 8; i >= 0; i -= 8)
			if (top(i) != null && top(i).startsWith("fruit"))
				return true;
		return false;
	}

	/** Plays matching swaps until the level is won or lost. */
	private void playToEnd() {
		// Runs at most 300 rounds. A round with no move, or with touches still blocked, only waits
		// its 0.5 s.
		for (int k = 0; k < 300 && !ended(); k++) {
			settle();
			int[] move = findSwap();
			if (move != null && canTouch())
				swap(move[0], move[1]);
			act(0.5f);
		}
		act(2);
	}

	@Test
	public void levelOneIsPlayedFromTheLevelSelect() {
		game.setUserData(1);
		game.setStage(StageSelect.class, Game.FROMRIGHTTOLEFT);
		// The stage's third actor holds the pages, and the first child of the first page is the
		// level 1 box.
		click(((Group) ((Group) current().getActors().get(2)).getChildren().first()).getChildren().first());
		stage = (StageGame) current();
		// Entering a level takes one of the five lives that newGame set.
		assertEquals(4, Config.getLife());
		assertEquals("candy3", top(28));
		startMission();
		assertNotNull(find(StageGame.Help.class));

		swap(28, 36); // the swap the tutorial shows
		settle();
		assertNull(find(StageGame.Help.class));
		assertEquals(22, stage.labelparams);
		assertTrue(stage.gameData.score >= 450);
		for (int i = 0; i < 72; i++)
			assertNotNull("cell " + i, top(i));
	}

	private int count(String type) {
		int n = 0;
		for (int i = 0; i < 72; i++)
			if (type.equals(top(i)))
				n++;
		return n;
	}

	@Test
	public void fourFiveAndCrossedMatchesMakeSpecialPieces() {
		String[] made = { "candy2b", "candy2c", "candyking" }; // tutorials of levels 2, 3 and 4
		int[][] swaps = { { 36, 44 }, { 34, 42 }, { 42, 50 } };
		for (int i = 0; i < 3; i++) {
			enter(1, i + 2);
			swap(swaps[i][0], swaps[i][1]);
			settle();
			assertEquals(made[i], 1, count(made[i]));
		}
	}

	@Test
	public void theColourBombAndTheStripedPieceClearTheirTargets() {
		enter(1, 5);
		int reds = count("candy0");
		// settle stops as soon as touches are accepted, so one step first lets the swap begin.
		swap(0, 1); // the colour bomb with a red piece
		act(0.1f);
		settle();
		assertEquals(0, count("candyking"));
		assertTrue(stage.gameData.score >= 50 * reds);

		enter(1, 8);
		// The images of column 6 are kept by identity; after the stripe each must be gone from its
		// stack, even though new pieces refill the cells.
		Image[] column = new Image[9];
		for (int m = 0; m < 9; m++)
			column[m] = topImage(m * 8 + 6);
		swap(38, 39); // brings the striped piece into a column of three
		settle();
		for (int m = 0; m < 9; m++)
			assertFalse("row " + m, candys().get("" + (m * 8 + 6)).contains(column[m], true));
	}

	private static String other(String colour) {
		// Any colour other than candy0 maps to candy0, so the result always differs from its
		// input.
		return colour.equals("candy0") ? "candy1" : "candy0";
	}

	@Test
	public void iceStoneLockAndBrickGiveWayToMatchesBesideThem() {
		enter(1, 6);
		assertEquals(3, stage.gameData.brickMax);
		swap(19, 27); // the tutorial: a line of three above the ice
		settle();
		for (int cell = 34; cell <= 36; cell++)
			assertEquals("ice2", top(cell));

		int moves = stage.labelparams;
		assertEquals("lock", top(46));
		swap(46, 47); // a locked piece does not move
		act(1);
		assertEquals("lock", top(46));
		assertEquals(moves, stage.labelparams);

		String x = colour(46); // 47 holds a brick under its piece
		set(47, x);
		set(37, x);
		set(45, other(x));
		set(44, other(x));
		// Colour x lands on 45, lining up 45, 46 (under the lock) and 47 in a row, while 44 keeps
		// the other colour so the line stays at three.
		swap(37, 45);
		settle();
		assertFalse("lock".equals(top(46)));
		// The brick under the piece at 47 is counted once.
		assertEquals(1, stage.gameData.brick);

		enter(2, 3);
		assertEquals("stone1", top(60));
		set(51, "candy2");
		set(53, "candy2");
		set(44, "candy2");
		set(52, "candy3");
		// Lines up candy2 on 51, 52 and 53, right above the stone at 60.
		swap(44, 52);
		settle();
		assertEquals("stone2", top(60));
	}

	@Test
	public void aFruitIsCollectedWhenItReachesTheBottom() {
		enter(1, 7);
		swap(52, 60); // the tutorial: the fruit above falls into the cleared line
		settle();
		assertEquals("fruit0", top(52));
		set(59, "candy2");
		set(61, "candy2");
		set(68, "candy2");
		set(60, "candy3");
		// Lines up 59, 60 and 61, so the fruit at 52 falls to 60.
		swap(60, 68);
		settle();
		assertEquals("fruit0", top(60));
		// Swapping the fruit down into the bottom row collects it.
		swap(60, 68);
		settle();
		assertEquals(1, stage.gameData.fruitsFinsh[0]);
	}

	@Test
	public void theIdleHintShakesAColourBombAndRefillingGoesOnWhileAPieceFalls() {
		enter(2, 1);
		set(0, "candyking");
		act(7); // two quiet hint rounds
		// The hint shows as actions on the image at cell 0.
		assertTrue(topImage(0).getActions().size > 0);

		enter(2, 1); // cell 8 lies under a stone with no neighbour above: only 16 under it is refilled, in a second pass
		set(0, "stone1");
		Array<Image> boxes = field(stage, StageGame.class, "allBoxs");
		// Cell 1 becomes a hole: its box is hidden and its stack emptied, so nothing beside the
		// stone can feed cell 8.
		boxes.get(1).setVisible(false);
		candys().get("1").clear();
		set(8, "candy0");
		set(16, "candy0");
		set(25, "candy0");
		set(24, "candy1");
		set(32, "candy2");
		set(17, "candy3");
		set(33, "candy3");
		set(26, "candy2");
		// Moves candy0 onto 24, clearing the column 8, 16, 24.
		swap(24, 25);
		settle();
		assertNull(top(8));
		assertNotNull(top(16));
	}

	@Test
	public void runningOutOfMovesOrTimeFailsTheLevelAndRetryCostsALife() {
		enter(2, 1);
		// With one move left, the next swap is the last.
		stage.labelparams = 1;
		int[] move = findSwap();
		swap(move[0], move[1]);
		settle();
		act(2);
		GroupFailed failed = find(GroupFailed.class);
		assertNotNull(failed);
		click(failed.retry);
		assertEquals(4, Config.getLife());
		assertNull(find(GroupFailed.class));
		// Retrying costs a life and restores the level's starting moves.
		assertEquals(stage.gameData.parameter, stage.labelparams);

		enter(2, 4); // 75 seconds
		act(70);
		assertNull(find(GroupFailed.class));
		act(7);
		assertNotNull(find(GroupFailed.class));
	}

	@Test
	public void winningStoresTheScoreAndStarsPaysGoldAndOpensTheNextLevel() {
		enter(2, 3);
		playToEnd();
		GroupCompleted completed = find(GroupCompleted.class);
		assertNotNull(completed);
		// A missing key gives -1, so at least one star proves the record was written.
		int stars = (Integer) game.getVaule("highStar2_3", -1);
		assertTrue(stars >= 1);
		assertEquals(stage.gameData.score, (int) game.getVaule("highScore2_3", 0));
		// The gold started at zero, so the whole balance is the payment of 100 per star.
		assertEquals(100 * stars, (int) game.getVaule("gold", 0));
		// The next level opens with 0 stars, while levels not yet open stay missing (-1).
		assertEquals(0, (int) game.getVaule("highStar2_4", -1));
		assertTrue(completed.next.isVisible());

		click(completed.next);
		assertEquals(4, stage.gameData.level);
		assertNull(find(GroupCompleted.class));
		stage.gameData.level = 16;
		click(completed.next); // 2-17 is on the level select's second page
		assertEquals(1, (int) game.getVaule("page2", -1));

		GameData last = new GameData();
		last.scene = 3;
		last.level = 48;
		completed.play(last, 1);
		assertFalse(completed.next.isVisible()); // no level after 3-48
		assertTrue(game.getVaule("scene4", false));
		completed.play(stage.gameData, 1);
		assertTrue(completed.next.isVisible());
	}

	@Test
	public void thePauseMenuResumesRetriesAndLeaves() {
		enter(2, 1);
		click("pausegame1");
		GroupStop menu = find(GroupStop.class);
		assertNotNull(menu);
		click(menu.resume);
		assertNull(find(GroupStop.class));
		assertTrue(canTouch());

		click("pausegame1");
		click(menu.retry);
		assertEquals(4, Config.getLife());
		startMission();
		click("pausegame1");
		click(menu.menu);
		assertTrue(current() instanceof StageSelect);
	}

	@Test
	public void movesAreBoughtByGold() {
		// Buying with 6000 gold leaves 1000, so buy3 costs 5000 for 30 moves.
		prefs.putInteger("gold", 6000).flush();
		enter(2, 1);
		click("shop");
		StepProp paid = find(StepProp.class);
		click(paid.play); // closing the paid offer opens the one by gold
		StepPropByGold byGold = find(StepPropByGold.class);
		click(find(byGold, "buy3"));
		assertEquals(stage.gameData.parameter + 30, stage.labelparams);
		assertEquals(1000, (int) game.getVaule("gold", 0));
	}

	@Test
	public void starsAreEarnedPastTheBarMarks() {
		// Every round ends with refush(44), and the expected count rises by one per round starting
		// at 0.
		GroupStars stars = new GroupStars(game);
		int[] expected = { 0, 1, 2, 3, 4 };
		for (int i = 0; i < 5; i++) {
			stars.refush(i == 0 ? 45 : 1);
			assertEquals(expected[i], stars.getStarNum());
			stars.refush(44);
		}
	}
}
