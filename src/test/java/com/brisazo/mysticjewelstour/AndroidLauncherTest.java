/*
 * Robolectric tests for the launcher's own features: hosting the game view and granting starting
 * gold, sending purchases through the billing activity and back to the stage that asked, share,
 * rate, free lives, toasts and the wait dialog, and paying for ad removal with gold. A successful
 * purchase is set up by queuing its SKU with InAppBillingService.pay before the request, after
 * which answer() runs the started activity.
 */
package com.brisazo.mysticjewelstour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static var3d.net.candy.GameTestBase.click;
import static var3d.net.candy.GameTestBase.field;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.brisazo.mysticjewelstour.ui.PurchasePassportActivity;
import com.dalnobex.ad.util.RuiyouPre;
import com.tapjoy.TapjoyConnect;

import var3d.net.candy.Config;
import var3d.net.candy.GameData;
import var3d.net.candy.StageGame;
import var3d.net.candy.StageHead;
import var3d.net.candy.StageMenu;
import var3d.net.candy.StageSelect;
import var3d.net.candy.UnlockLevel;

public class AndroidLauncherTest extends LauncherTestBase {

	@Test
	public void theLauncherHostsTheGameAndGivesFirstRunAndDailyGold() throws Exception {
		RelativeLayout view = (RelativeLayout) launcher.findViewById(R.id.gameviewLay);
		// Before startGame the layout holds exactly one child, the game view.
		assertEquals(1, view.getChildCount());
		startGame();
		assertNotNull(game.getStage(StageHead.class));
		assertEquals(1200, (int) game.getVaule("gold", 0)); // 1000 for the first run, 200 for today's login
		launcher.initGold(); // the title screen again, the same day
		idle();
		// A second initGold on the same day adds nothing, so the gold stays at 1200.
		assertEquals(1200, (int) game.getVaule("gold", 0));
	}

	@Test
	public void purchasesGoThroughBillingAndAnswerTheStage() throws Exception {
		startGame();
		// Walks menu, select and game in turn so every stage exists for the pay loop; the user
		// data passed each time is the scene number, then the chosen level, that the next stage
		// reads.
		game.setStage(StageMenu.class, 1);
		game.setUserData(1);
		game.setStage(StageSelect.class, 1);
		GameData level = new GameData();
		level.scene = 1;
		level.level = 1;
		game.setUserData(level);
		game.setStage(StageGame.class, 1);
		// No purchase is queued here, so each request ends in the setup-failure toast and the
		// asking stage's callback.
		for (String stage : new String[] { "StageHead", "StageMenu", "StageSelect", "StageGame" }) {
			Config.isClick = false; // as the stage's buy button leaves it
			launcher.pay(stage, Config.PAYGOLD5000);
			assertEquals("buy_5000", PurchasePassportActivity.sku);
			assertEquals(Config.PAYGOLD5000, answer().getIntExtra("buytype", 0));
			assertEquals("Problem setting up In-app Billing.", ShadowToast.getTextOfLatestToast());
			assertTrue(stage, Config.isClick); // the stage's buyCallBack(false)
		}

		UnlockLevel unlock = field(game.getStage(StageMenu.class), StageMenu.class, "unlockLevelGroup");
		InAppBillingService.pay("open_level2");
		click(unlock.buy2); // scenes 1 and 2
		assertEquals("open_level2", PurchasePassportActivity.sku);
		answer();
		assertTrue(game.getVaule("scene2", false));

		// Read first, so the check holds whatever gold earlier steps added.
		int gold = game.getVaule("gold", 0);
		InAppBillingService.pay("buy_5000");
		launcher.pay("StageSelect", Config.PAYGOLD5000);
		answer();
		assertEquals(gold + 5000, (int) game.getVaule("gold", 0));
	}

	@Test
	public void shareRateLoveToastAndWaitDialog() throws Exception {
		launcher.share();
		Intent chooser = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		launcher.rate();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=com.brisazo.mysticjewelstour",
				shadowOf(launcher).getNextStartedActivity().getDataString());

		launcher.putVaule("lifevalue", 3);
		// Written out before giveLove reads the value.
		launcher.save.flush();
		launcher.giveLove();
		answer();
		// 3 + 5 = 8; the default 5 is not used because a value is stored.
		assertEquals(8, launcher.getVaule("lifevalue", 5));
		launcher.giveLove(); // once a day
		answer();
		assertEquals(8, launcher.getVaule("lifevalue", 5));

		launcher.Tost("Add 5 life.");
		assertEquals("Add 5 life.", ShadowToast.getTextOfLatestToast());

		launcher.showWaitDiaolog();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		launcher.closeWaitDiaolog();
		// The dialog closes after a delay, so the test waits 2.5 s and then runs the main looper.
		Thread.sleep(2500);
		idle();
		assertFalse(wait.isShowing());
	}

	/**
	 * Finds a button of the latest dialog by its resource name, e.g. "positive" or "negative".
	 */
	private void press(String button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(launcher.getResources().getIdentifier(button, "id", launcher.getPackageName())).performClick();
	}

	@Test
	public void removingAdsByGoldAsksThePriceAndPaysIt() throws Exception {
		launcher.putVaule("gold", 5000);
		launcher.save.flush();
		launcher.removeAds();
		press("negative"); // by gold
		TextView price = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gold);
		// Removing ads by gold costs 11000.
		assertEquals("11000", price.getText().toString());
		int offers = TapjoyConnect.offersShown;
		// With 5000 gold, the first positive answers the shortfall prompt and the second accepts
		// the offer wall.
		press("positive"); // too little gold: the offer wall is proposed
		press("positive");
		assertEquals(offers + 1, TapjoyConnect.offersShown);
		assertFalse(launcher.isHideRemoveadsBtn());

		launcher.putVaule("gold", 12000);
		launcher.save.flush();
		launcher.removeAds();
		// With 12000 gold, one positive after the price pays it, with no offer-wall step.
		press("negative");
		press("positive");
		idle();
		assertTrue(launcher.isHideRemoveadsBtn());
		assertEquals(1, RuiyouPre.getInstance(launcher).getInt("isHideAd", 0));
	}
}
