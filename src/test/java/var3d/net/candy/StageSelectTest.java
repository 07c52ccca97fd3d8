/*
 * Checks the level select: lives bought with gold in the HP panel, lives regained over time from
 * the stored timestamp, and a locked level unlocked with gold. After the unlock the stage must not
 * have added more actors, and the chapter map stage must still be kept.
 */
package var3d.net.candy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Group;

import var3d.net.center.TS_LifeActor;

public class StageSelectTest extends GameTestBase {

	private StageSelect enter(int scene) {
		game.setUserData(scene);
		game.setStage(StageSelect.class, Game.FROMRIGHTTOLEFT);
		return (StageSelect) current();
	}

	@Test
	public void livesAreBoughtByGoldInTheHpPanel() {
		// Buying with 6000 gold and 2 lives leaves 1000 gold and 7 lives, so buy1 costs 5000 for 5
		// lives.
		prefs.putInteger("gold", 6000).putInteger("lifevalue", 2).flush();
		enter(1);
		click("SP-Life");
		HP hp = find(HP.class);
		click(hp.close); // from the paid offer to the gold offer
		click(hp.buy1);

		assertEquals(7, Config.getLife());
		assertEquals(7, (int) game.getVaule("lifevalue", 0));
		assertEquals(1000, (int) game.getVaule("gold", 0));
		assertNull(find(HP.class));

		click("SP-Life");
		hp = find(HP.class);
		click(hp.close);
		click(hp.buy2); // too little gold: nothing changes
		assertEquals(1000, (int) game.getVaule("gold", 0));
		assertEquals(7, Config.getLife());
	}

	@Test
	public void livesComeBackOneEveryTenMinutes() {
		// Twenty-five minutes after the stored time, 2 lives become 4, with one life back every
		// ten minutes.
		prefs.putInteger("lifevalue", 2).putLong("lifetimevalue", System.currentTimeMillis() - 25 * 60000).flush();
		enter(1);
		assertEquals(4, Config.getLife());
		find(TS_LifeActor.class).refreshText(); // the next life is five minutes away
		assertEquals(4, Config.getLife());
	}

	@Test
	public void aLockedLevelIsUnlockedByGoldWithoutStackingTheStage() {
		prefs.putInteger("gold", 5000).flush();
		enter(1);
		game.setStage(StageMenu.class, Game.FROMLEFTTORIGHT);
		// Coming back from the chapter map means the select stage is entered a second time.
		StageSelect stage = enter(1);
		int actors = stage.getActors().size;
		StageSelect.Box level5 = box(1);
		assertFalse(level5.isUnlock());

		click(level5);
		click(find(UnlockLevel.class).close);
		click(find(UnlockLevelByGold.class).buy1);

		// All 5000 gold is spent on the unlock, which opens level 1-48 with 0 stars.
		assertEquals(0, (int) game.getVaule("gold", 0));
		assertEquals(0, (int) game.getVaule("highStar1_48", -1));
		assertTrue(level5.isUnlock());
		// The actor count stays the same, so the unlock did not rebuild the select stage on top of
		// itself.
		assertEquals(actors, stage.getActors().size);
		assertNotNull(game.getStage(StageMenu.class));
	}

	/** The level box of page 0 added index-th; the pages sit in the stage's third actor. */
	private StageSelect.Box box(int index) {
		Group page = (Group) ((Group) current().getActors().get(2)).getChildren().first();
		return (StageSelect.Box) page.getChildren().get(index);
	}
}
