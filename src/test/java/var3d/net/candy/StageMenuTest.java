/*
 * Checks the chapter map: an open scene leads to its level select with the scene number as user
 * data. A locked scene opens a paid unlock panel whose close leads to a gold offer, and an unlock
 * that is only settled after a cancel opens nothing.
 */
package var3d.net.candy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import org.junit.Test;

import var3d.net.center.Var3dListener;

public class StageMenuTest extends GameTestBase {

	@Test
	public void sceneOneOpensItsLevelSelectAndALockedSceneOpensItsUnlockPanel() {
		game.setStage(StageMenu.class, Game.FROMRIGHTTOLEFT);
		click("fang1");
		assertTrue(current() instanceof StageSelect);
		// The level select gets the chosen scene number as user data.
		assertEquals(1, game.getUserData());

		game.setStage(StageMenu.class, Game.FROMLEFTTORIGHT);
		click("fang2");
		assertTrue(current() instanceof StageMenu);
		assertNotNull(find(UnlockLevel.class));
	}

	@Test
	public void unlockingByGoldOpensTheScenesAndPaysTheGold() {
		prefs.putInteger("gold", 12000).flush();
		game.setStage(StageMenu.class, Game.FROMRIGHTTOLEFT);
		click("chplock");
		click(find(UnlockLevel.class).close); // closing the paid panel offers the gold one
		click(find(UnlockLevelByGold.class).buy2);

		// Of 12000 gold, buy2 leaves 1000. It opens scene 2 only and marks its level 2-48 open
		// with 0 stars.
		assertEquals(1000, (int) game.getVaule("gold", 0));
		assertTrue(game.getVaule("scene2", false));
		assertFalse(game.getVaule("scene3", false));
		assertEquals(0, (int) game.getVaule("highStar2_48", -1));
		assertNull(find(UnlockLevelByGold.class));

		click("fang2");
		assertTrue(current() instanceof StageSelect);
		assertEquals(2, game.getUserData());
	}

	@Test
	public void aShopPurchaseAfterACancelledUnlockOpensNoScene() {
		// A mock listener stands for the platform's payment, so the pay call can be checked.
		Var3dListener listener = mock(Var3dListener.class);
		game = start(listener);
		game.setStage(StageMenu.class, Game.FROMRIGHTTOLEFT);
		click("fang3");
		click(find(UnlockLevel.class).buy3);
		verify(listener).pay("StageMenu", 3);
		((StageMenu) current()).buyCallBack(false);

		click("shopguang");
		((StageMenu) current()).buyCallBack(true); // gold bought in the shop
		// Neither scene 3 nor any level record changes after the later purchase.
		assertFalse(game.getVaule("scene3", false));
		assertEquals(-1, (int) game.getVaule("highStar1_2", -1));
	}
}
