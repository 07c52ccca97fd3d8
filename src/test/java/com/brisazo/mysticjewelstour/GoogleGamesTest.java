/*
 * Robolectric tests for Google Play Games: the leaderboard and achievement screens the launcher
 * opens, the scores and achievements one finished level submits, and two activity shells, a plain
 * Android one and a Cocos2d-x one, handing gold to the game. PlainGame and CocosGame fill in the
 * shell's hooks with the launcher's layout and record the gold they are given. The submitted
 * scores and achievements live in static collections on Games, so they are cleared before each
 * test.
 */
package com.brisazo.mysticjewelstour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import android.view.View;

import com.dalnobex.ad.edndialog.BannerView;
import com.dalnobex.ad.edndialog.EndialogNoDrawerActivity;
import com.dalnobex.ad.edndialog.EndialogNoDrawerCocosActivity;
import com.dalnobex.ad.util.RuiyouPre;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class GoogleGamesTest extends LauncherTestBase {

	/** A plain Android game on the library's shell, as another game writes it. */
	public static class PlainGame extends EndialogNoDrawerActivity {
		{
			// An instance initializer, so the flag is set during construction, before the shell's
			// onCreate reads it.
			shouldbeloginGoogle = true;
		}

		public void setView() {
			setContentView(R.layout.main);
		}

		public View getParentView() {
			return findViewById(R.id.mainLay);
		}

		public BannerView getbannerView() {
			return (BannerView) findViewById(R.id.bannerview);
		}

		/**
		 * -1 means refreshGameGold was never called.
		 */
		int gold = -1;

		public void refreshGameGold(int gold) {
			this.gold = gold;
		}

		public void removeSubGold(int gold) {
		}

		public void exitFull() {
			finish();
		}

		public void dismissFull() {
		}
	}

	/** A Cocos2d-x game on the library's shell. */
	public static class CocosGame extends EndialogNoDrawerCocosActivity {
		{
			shouldbeloginGoogle = true;
		}

		public void setView() {
			setContentView(R.layout.main);
		}

		public View getParentView() {
			return findViewById(R.id.mainLay);
		}

		public BannerView getbannerView() {
			return (BannerView) findViewById(R.id.bannerview);
		}

		int gold = -1;

		public void refreshGameGold(int gold) {
			this.gold = gold;
		}

		public void removeSubGold(int gold) {
		}

		public void exitFull() {
			finish();
		}

		public void dismissFull() {
		}
	}

	@Before
	public void clearPlayGames() {
		Games.Leaderboards.scores.clear();
		Games.Achievements.unlocked.clear();
		Games.Achievements.steps.clear();
	}

	private ShadowActivity.IntentForResult opened() {
		return shadowOf(launcher).getNextStartedActivityForResult();
	}

	@Test
	public void theGooglePanelOpensTheLeaderboardsAndAchievementsSigningInWhenNeeded() throws Exception {
		assertTrue(launcher.isSignedIn()); // signed in at the start
		launcher.startScoreRank();
		ShadowActivity.IntentForResult board = opened();
		// Leaderboards are started with request code 10; the achievements screen uses 101.
		assertEquals(10, board.requestCode);
		assertEquals(launcher.getString(R.string.leaderboard_highest_score_rankings), board.intent.getStringExtra("leaderboardId"));
		launcher.startCoinRank();
		assertEquals(launcher.getString(R.string.leaderboard_highest_gold_rankings), opened().intent.getStringExtra("leaderboardId"));

		launcher.startLevelRank();
		assertEquals(launcher.getString(R.string.leaderboard_highest_levels_rankings), opened().intent.getStringExtra("leaderboardId"));
		launcher.startAchievement();
		// The achievements screen is only started once the main looper runs.
		idle();
		assertEquals(101, opened().requestCode);

		// Forces the client's connected field to false through reflection, so the launcher sees a
		// signed-out player.
		Field connected = GoogleApiClient.class.getDeclaredField("connected");
		connected.setAccessible(true);
		connected.set(launcher.getApiClient(), false); // signed out: the board opens once the player signs in
		launcher.startScoreRank();
		assertEquals(10, opened().requestCode);
		launcher.loginGoogle(); // a later sign-in opens nothing
		idle();
		// No activity is pending, so the sign-in did not open the board a second time.
		assertNull(opened());
	}

	@Test
	public void aFinishedLevelGoesToItsOwnLeaderboardsAndUnlocksAchievements() {
		launcher.onsubmitppe(16000, 12, 3000); // score, absolute level, gold
		// Lets the submissions posted to the main looper run.
		idle();
		launcher.startScoreRank();
		launcher.startCoinRank();
		launcher.startLevelRank();
		assertEquals(Long.valueOf(16000), Games.Leaderboards.scores.get(launcher.getString(R.string.leaderboard_highest_score_rankings)));
		assertEquals(Long.valueOf(3000), Games.Leaderboards.scores.get(launcher.getString(R.string.leaderboard_highest_gold_rankings)));
		assertEquals(Long.valueOf(12), Games.Leaderboards.scores.get(launcher.getString(R.string.leaderboard_highest_levels_rankings)));

		for (int id : new int[] { R.string.achievement_lactose, R.string.achievement_kid, R.string.achievement_fresh_man,
				R.string.achievement_completed_training, R.string.achievement_recruit_report })
			assertTrue(Games.Achievements.unlocked.contains(launcher.getString(id)));
		// These two stay locked for 16000 points, level 12 and 3000 gold.
		assertFalse(Games.Achievements.unlocked.contains(launcher.getString(R.string.achievement_rich_man)));
		assertFalse(Games.Achievements.unlocked.contains(launcher.getString(R.string.achievement_the_catcher)));
		// achievement_entry is step-based and gets one step from this level.
		assertEquals(Integer.valueOf(1), Games.Achievements.steps.get(launcher.getString(R.string.achievement_entry)));
	}

	@Test
	public void theShellsHandGoldEarnedOfflineToTheOfferWallAndItsBalanceToTheGame() {
		// 100 gold pending; building PlainGame hands it over, and the shell reports the resulting
		// balance.
		RuiyouPre.getInstance(launcher).saveInt("PlaneGold", 100); // the launcher's start left the balance at 0
		PlainGame plain = Robolectric.buildActivity(PlainGame.class).setup().get();
		idle();
		assertEquals(100, plain.gold);
		// The shells report the offer wall's running balance: the 100 handed over before plus
		// these 50 gives 150, and the pending amount is then cleared.
		RuiyouPre.getInstance(launcher).saveInt("PlaneGold", 50);
		CocosGame cocos = Robolectric.buildActivity(CocosGame.class).setup().get();
		idle();
		assertEquals(150, cocos.gold);
		assertEquals(0, RuiyouPre.getInstance(launcher).getInt("PlaneGold", 0));
	}
}
