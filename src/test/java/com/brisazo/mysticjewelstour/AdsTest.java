/*
 * Robolectric tests for the launcher's ads: which network fills the banner, how often a
 * full-screen ad appears, buying ad removal, and syncing gold with the Tapjoy offer wall. Each
 * test begins from the launcher LauncherTestBase has just built. The static AdView.noFill switch
 * is reset after every test so one test's no-fill cannot leak into the next.
 */
package com.brisazo.mysticjewelstour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static var3d.net.candy.GameTestBase.field;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.InAppBillingService;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.dalnobex.ad.util.RuiyouPre;
import com.dalnobex.server.PromoServer;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.example.games.basegameutils.RemoveRequest;
import com.inmobi.monetization.IMBanner;
import com.tapjoy.TapjoyConnect;

import var3d.net.candy.StageHead;

public class AdsTest extends LauncherTestBase {

	@After
	public void fillAds() {
		AdView.noFill = false;
	}

	private View banner(AndroidLauncher activity) {
		// The banner is whatever view sits first in adLay.
		return ((ViewGroup) activity.findViewById(R.id.adLay)).getChildAt(0);
	}

	@Test
	public void theBannerComesFromThePreferredNetworkOrFallsBackToTheOther() {
		assertTrue(banner(launcher) instanceof AdView); // priorityShowAd=1: AdMob first
		// The static switch makes the AdView banner fail, so the launcher built next has to fall
		// back to the IMBanner.
		AdView.noFill = true;
		AndroidLauncher second = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		assertTrue(banner(second) instanceof IMBanner);
		// Only one banner is added, even though two networks were tried.
		assertEquals(1, ((ViewGroup) second.findViewById(R.id.adLay)).getChildCount());
		second.removeSubByPay(); // the ads are removed: no banner comes back
		second.openAd();
		idle();
		assertEquals(View.GONE, banner(second).getVisibility());
	}

	@Test
	public void aFullScreenAdShowsEveryThirdTimeALevelEnds() {
		int shown = InterstitialAd.shown;
		// Two level ends show nothing; the third shows exactly one.
		launcher.openFullAd();
		launcher.openFullAd();
		idle();
		assertEquals(shown, InterstitialAd.shown);
		launcher.openFullAd();
		idle();
		assertEquals(shown + 1, InterstitialAd.shown);
	}

	@Test
	public void buyingTheRemovalHidesTheAdsAndIsRecordedOnTheServer() throws Exception {
		// Port 8765 is the one the launcher's removal record is sent to; the server is stopped in
		// finally so the port is free for PromoSdkTest's server.
		PromoServer server = new PromoServer(8765, "{}", new File("."));
		try {
			startGame();
			StageHead head = (StageHead) game.getStage(StageHead.class);
			// Queues a successful removead purchase for the billing activity that answer() runs.
			InAppBillingService.pay("removead");
			launcher.removeAds();
			ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick(); // by purchase
			answer();
			assertTrue(launcher.isHideRemoveadsBtn());
			assertEquals(1, RuiyouPre.getInstance(launcher).getInt("isHideAd", 0));
			assertEquals(View.GONE, banner(launcher).getVisibility());
			assertFalse(((Button) field(head, StageHead.class, "removeadsBtn")).isVisible());
			String device = ((TelephonyManager) launcher.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			String answer = "0";
			// The server record is written in the background, so the test polls up to 50 times at
			// 100 ms, about 5 s, until the answer is no longer "0".
			for (int i = 0; i < 50 && answer.equals("0"); i++) {
				Thread.sleep(100);
				answer = RemoveRequest.getInstance(launcher).getResult(device, launcher.getPackageName());
			}
			assertEquals("1", answer);
		} finally {
			server.stop();
		}
	}

	@Test
	public void goldEarnedAndSpentReachesTapjoyAndItsBalanceComesBack() {
		launcher.onAddgold(500);
		idle();
		launcher.onSubgold(200);
		idle();
		assertEquals(300, (int) launcher.getVaule("gold", 0));

		// offline, earned gold waits for the next start
		ConnectivityManager net = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// With no active network the launcher treats itself as offline.
		shadowOf(net).setActiveNetworkInfo(null);
		launcher.onAddgold(100);
		idle();
		// Gold earned offline waits under PlaneGold in RuiyouPre instead of reaching the game's
		// balance.
		assertEquals(100, RuiyouPre.getInstance(launcher).getInt("PlaneGold", 0));
		assertEquals(300, (int) launcher.getVaule("gold", 0));
		shadowOf(net).setActiveNetworkInfo(online);
		// A new launcher start, back online, hands over the 100 pending gold: 300 + 100 = 400, and
		// PlaneGold drops to 0.
		Robolectric.buildActivity(AndroidLauncher.class).setup();
		idle();
		assertEquals(400, (int) launcher.getVaule("gold", 0));
		assertEquals(0, RuiyouPre.getInstance(launcher).getInt("PlaneGold", 0));
	}
}
