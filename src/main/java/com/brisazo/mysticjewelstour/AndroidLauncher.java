/*
 * Hosts the libGDX game view and acts as the Var3dListener bridge through which game code reaches
 * platform services: leaderboards, achievements, sharing, rating, ads, banners, in-app purchases
 * and toasts. Most bridge methods post their work with runOnUiThread, so view and dialog work runs
 * on the Android UI thread whatever thread the game calls from. Persistent game values such as
 * gold, lives and best achievement progress live in the libGDX Preferences store
 * "var3d.net.candy", reached through getVaule and putVaule; the first-run and ad-removal flags go
 * to RuiyouPre instead. A purchase starts in pay, which records the caller's stage name and a SKU
 * and launches PurchasePassportActivity. It finishes in onActivityResult, which credits gold where
 * needed and routes the outcome to the right stage through stagegameCallBack.
 */
package com.brisazo.mysticjewelstour;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brisazo.mysticjewelstour.ui.PurchasePassportActivity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.example.games.basegameutils.CustomDialog;
import com.google.example.games.basegameutils.PPEManage;
import com.google.example.games.basegameutils.RemoveRequest;
import com.ruiyou.loginreward.Config;
import com.ruiyou.loginreward.RuiyouReward;
import com.dalnobex.ad.edndialog.BannerView;
import com.dalnobex.ad.edndialog.EndialogNoDrawerLibgdxActivity;
import com.dalnobex.ad.edndialog.MyWaitDialog;
import com.dalnobex.ad.util.MResource;
import com.dalnobex.ad.util.ManagetUtil;
import com.dalnobex.ad.util.RuiyouPre;

import java.util.Locale;

import var3d.net.candy.Game;
import var3d.net.candy.StageGame;
import var3d.net.candy.StageHead;
import var3d.net.candy.StageMenu;
import var3d.net.candy.StageSelect;
import var3d.net.center.DefaultStage;
import var3d.net.center.Var3dListener;

public class AndroidLauncher extends EndialogNoDrawerLibgdxActivity implements
		Var3dListener {
	/**
	 * Stage name given to the latest pay call. stagegameCallBack reads it to choose which stage
	 * receives the purchase result, and the value "0" marks a remove-ads purchase. A later pay
	 * call overwrites it.
	 */
	private String name;
	/**
	 * Created in setView and used afterwards to look up stages by class when delivering purchase
	 * results.
	 */
	private Game game;
	private View gameView;
	public RuiyouPre ruiyouPre;
	/**
	 * Kept between calls so that Tost can replace the text of the current toast instead of
	 * queueing a new one for each message.
	 */
	private Toast toast;
	/**
	 * Assigned at the end of onCreate; getVaule and putVaule would throw a NullPointerException if
	 * called before that.
	 */
	public Preferences save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content view is set, so this runs ahead of
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ruiyouPre = RuiyouPre.getInstance(this);

		// These inherited fields are assigned before super.onCreate runs, so they already hold
		// these values while the base class's onCreate executes.
		appid = "YOUR_APP_ID";
		key = "YOUR_APP_KEY";
		ppeid = "YOUR_PPE_ID";
		admobid = "YOUR_ADMOB_ID";
		admocid = "YOUR_ADMOC_ID";
		packagename = this.getPackageName();
		leaderboard_score = getString(R.string.leaderboard_highest_score_rankings);
		leaderboard_coin = getString(R.string.leaderboard_highest_gold_rankings);
		leaderboard_level = getString(R.string.leaderboard_highest_levels_rankings);
		removeadsgold = 11000;
		hasMoblieCore = -1;
		hasRuiyouBanner = 1;
		shouldbeloginGoogle = true;

		inmobiid = "YOUR_INMOBI_ID";
		priorityShowAd = 1;
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Opened only after super.onCreate, because Gdx.app is assigned only once the libGDX
		// backend has been initialized.
		save = Gdx.app.getPreferences("var3d.net.candy");

	}

	/**
	 * Chooses the typed getter from the runtime class of the default, so the default also fixes
	 * the stored type. For example, getVaule("gold", 1000) returns the stored Integer, or 1000 if
	 * the key is absent. Any other default type, such as Double, yields null, which is why callers
	 * test for null before casting.
	 */
	public Object getVaule(String key, Object defVaule) {
		if (defVaule instanceof Boolean)
			return save.getBoolean(key, (Boolean) defVaule);
		if (defVaule instanceof String)
			return save.getString(key, (String) defVaule);
		if (defVaule instanceof Integer)
			return save.getInteger(key, (Integer) defVaule);
		if (defVaule instanceof Long)
			return save.getLong(key, (Long) defVaule);
		if (defVaule instanceof Float)
			return save.getFloat(key, (Float) defVaule);
		return null;
	}

	/**
	 * Dispatches on the runtime type in the same way as getVaule; values of other types are
	 * silently dropped. Writes stay in memory until save.flush(), which is why each caller flushes
	 * afterwards.
	 */
	public void putVaule(String key, Object vaule) {
		if (vaule instanceof Boolean)
			save.putBoolean(key, (Boolean) vaule);
		else if (vaule instanceof String)
			save.putString(key, (String) vaule);
		else if (vaule instanceof Integer)
			save.putInteger(key, (Integer) vaule);
		else if (vaule instanceof Long)
			save.putLong(key, (Long) vaule);
		else if (vaule instanceof Float)
			save.putFloat(key, (Float) vaule);
	}

	@Override
	public void initGold() {
		// On the first run, marked by RuiyouPre "isfirstrun" still being 0, gold is set to 1000
		// and the flag is saved, so this seeding happens once. A positive Config.receive_gold,
		// read after constructing RuiyouReward, is then added to the stored gold. tmp collects
		// both amounts so addGold is called only once: a first run with a 200 reward stores 1200
		// and passes 1200.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					int tmp = 0;
					if (ruiyouPre.getInt("isfirstrun", 0) == 0) {
						System.out.println("hel:init gold....");
						putVaule("gold", 1000);
						save.flush();
						ruiyouPre.saveInt("isfirstrun", 1);
						tmp += 1000;
					}

					// Set before RuiyouReward is constructed.
					Config.screenOrientation = 1;

					new RuiyouReward(AndroidLauncher.this);
					if (Config.receive_gold > 0) {
						System.out.println("hel: login reward: "
								+ Config.receive_gold);

						// getVaule with an Integer default never returns null, so the reward is
						// added to whatever gold is stored, or to 1000 if none is stored.
						if (getVaule("gold", 1000) != null) {
							putVaule("gold", (Integer) getVaule("gold", 1000)
									+ Config.receive_gold);
							save.flush();
							tmp += Config.receive_gold;

						}
					}

					if (tmp > 0) {
						addGold(tmp);
					}
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	public void startCoinRank() {
		// checkNet(false) shows no dialog, so without a network this call does nothing.
		if (checkNet(false))
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startLBCoin();
				}
			});
	}

	@Override
	public void startScoreRank() {
		if (checkNet(false))
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startLBScore();
				}
			});
	}

	@Override
	public void startLevelRank() {
		if (checkNet(false))
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startLBLevel();
				}
			});
	}

	@Override
	public void startAchievement() {
		// Re-sends the stored progress before opening the achievements screen. Passing false does
		// not raise the play count, and passing 0 never beats a stored best, so each submit
		// unlocks only from the values already saved. Each submit runs its own checkNet(true) and
		// may show the no-network dialog.
		onsubmitachivebycount(false);
		onsubmitachivebyscore(0);
		onsubmitachivebylevel(0);
		onsubmitachivebycoin(0);

		if (checkNet(false))
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showAchievments();
				}
			});
	}

	@Override
	public void share() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT,
						"What a nice and funny game");
				intent.putExtra(
						Intent.EXTRA_TEXT,
						"Enjoy funny game via https://play.google.com/store/apps/details?id="
								+ packagename);
				intent.putExtra(Intent.EXTRA_TITLE, "Mystic Jewels Tour");
				// Sets FLAG_ACTIVITY_NEW_TASK on the share intent, which is wrapped in a chooser
				// so the user picks the target app.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(Intent.createChooser(intent,
						"Share Mystic Jewels Tour"));
			}
		});
	}

	@Override
	public void rate() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(AndroidLauncher.this)
						.setTitle("Rate")
						.setMessage(
								"Do you enjoy this funny game?Please rate 5 stars,Thank you!")
						.setNegativeButton("Not Now", null)
						.setPositiveButton("Yes Sure",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										// If no installed app handles the market URI,
										// startActivity throws ActivityNotFoundException; it is
										// caught and the click does nothing.
										Uri uri = Uri
												.parse("market://details?id="
														+ AndroidLauncher.this
																.getPackageName());
										Intent it = new Intent(
												Intent.ACTION_VIEW, uri);
										try {
											startActivity(it);
										} catch (ActivityNotFoundException e) {
										}
									}
								}).show();
			}
		});
	}

	@Override
	public void onsubmitscore(final int score) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
                try {
					// getVaule with an Integer default never returns null, so the score is
					// submitted whenever this runnable runs.
					if (getVaule("onsubmitscore", 0) != null) {
						System.out.println("hel:onsubmitscore: " + score);
						submitScore(score, false);
					}
				} catch (Exception e) {}
			}
		});
	}

	@Override
	public void onsubmitcoin(final int coin) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
                try {
					// As with the score, the null check always passes, so the coin value is
					// submitted each time.
					if (getVaule("onsubmitcoin", 0) != null) {
						System.out.println("hel:onsubmitcoin: " + coin);
						submitCoin(coin, false);
					}
				} catch (Exception e) {}
			}
		});

	}

	@Override
	public void onsubmitlevel(final int level) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
                try {
					// The same pattern applies to levels: submission goes ahead on every call.
					if (getVaule("onsubmitlevel", 0) != null) {
						System.out.println("hel:onsubmitlevel: " + level);
						submitLevel(level, false);
					}
				} catch (Exception e) {}
			}
		});
	}

	@Override
	public void onsubmitachivebycount(final boolean isSave) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
                try {
					if (getVaule("onsubmitachivebycount", 0) != null) {
						int achive = (Integer) getVaule("onsubmitachivebycount", 0);
						if (isSave) {
							achive++;
							putVaule("onsubmitachivebycount", achive);
							save.flush();
						}

						if (checkNet(true)) {
							System.out.println("hel:onsubmitachivebycount**" + achive);

							if (achive > 0) {
								unlockAchievementGPGSIncrement(getString(R.string.achievement_entry), achive);
								unlockAchievementGPGSIncrement(getString(R.string.achievement_beginner), achive);
								unlockAchievementGPGSIncrement(getString(R.string.achievement_intermediate), achive);
								unlockAchievementGPGSIncrement(getString(R.string.achievement_advanced), achive);
								unlockAchievementGPGSIncrement(getString(R.string.achievement_professional), achive);
								unlockAchievementGPGSIncrement(getString(R.string.achievement_genius), achive);
								unlockAchievementGPGSIncrement(getString(R.string.achievement_legend), achive);
								unlockAchievementGPGSIncrement(getString(R.string.achievement_god), achive);
								unlockAchievementGPGSIncrement(getString(R.string.achievement_super_god), achive);
							}
						}
					}
				} catch (Exception e) {}
			}
		});
	}

	@Override
	public void onsubmitachivebycoin(final int achive) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
                try {
					if (getVaule("onsubmitachivebycoin", 0) != null) {
						// Stores the new value only when it beats the saved best, so the saved
						// value never goes down. The saving happens even without a network, so
						// progress made offline is unlocked on a later call.
						if ((Integer) getVaule("onsubmitachivebycoin", 0) < achive) {
							putVaule("onsubmitachivebycoin", achive);
							save.flush();
						}

						if (checkNet(true)) {
							int t = (Integer) getVaule("onsubmitachivebycoin", 0);
							System.out.println("hel:submit achivebycoin: " + t);

							// The thresholds are checked independently, so every tier at or below
							// the best is unlocked again on each call. For example, t = 12000
							// unlocks the 1500, 2500, 5000 and 10000 tiers but not 20000.
							if (t >= 1500)
								unlockAchievementGPGS(getString(R.string.achievement_kid));

							if (t >= 2500)
								unlockAchievementGPGS(getString(R.string.achievement_fresh_man));

							if (t >= 5000)
								unlockAchievementGPGS(getString(R.string.achievement_rich_man));

							if (t >= 10000)
								unlockAchievementGPGS(getString(R.string.achievement_pot_of_gold));

							if (t >= 20000)
								unlockAchievementGPGS(getString(R.string.achievement_fabulously_wealthy));

							if (t >= 50000)
								unlockAchievementGPGS(getString(R.string.achievement_only_have_money));

							if (t >= 100000)
								unlockAchievementGPGS(getString(R.string.achievement_king));

							if (t >= 200000)
								unlockAchievementGPGS(getString(R.string.achievement_gold_god));

							if (t >= 500000)
								unlockAchievementGPGS(getString(R.string.achievement_super_gold_god));

							if (t >= 1000000)
								unlockAchievementGPGS(getString(R.string.achievement_guardian__angel));

							if (t >= 2000000)
								unlockAchievementGPGS(getString(R.string.achievement_guardian__of_galaxy));

							if (t >= 5000000)
								unlockAchievementGPGS(getString(R.string.achievement_king__of_galaxy));

							if (t >= 10000000)
								unlockAchievementGPGS(getString(R.string.achievement_king__of_universal));

						}
					}
				} catch (Exception e) {}
			}
		});
	}

	@Override
	public void onsubmitachivebyscore(final int achive) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
                try {
					if (getVaule("onsubmitachivebyscore", 0) != null) {
						if ((Integer) getVaule("onsubmitachivebyscore", 0) < achive) {
							putVaule("onsubmitachivebyscore", achive);
							save.flush();
						}
						if (checkNet(true)) {
							int t = (Integer) getVaule("onsubmitachivebyscore", 0);
							System.out
									.println("hel:submit achivebyscore: " + t);

							// Works like the coin tiers: a best score of 120000 unlocks the 15000,
							// 30000 and 100000 achievements.
							if (t >= 15000)
								unlockAchievementGPGS(getString(R.string.achievement_lactose));

							if (t >= 30000)
								unlockAchievementGPGS(getString(R.string.achievement_caramel));

							if (t >= 100000)
								unlockAchievementGPGS(getString(R.string.achievement_fructose));

							if (t >= 150000)
								unlockAchievementGPGS(getString(R.string.achievement_glucose));

							if (t >= 200000)
								unlockAchievementGPGS(getString(R.string.achievement_golden));

						}
					}
				} catch (Exception e) {}
			}
		});
	}

	@Override
	public void onsubmitachivebylevel(final int achive) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
                try {
					if (getVaule("onsubmitachivebylevel", 0) != null) {
						if ((Integer) getVaule("onsubmitachivebylevel", 0) < achive) {
							putVaule("onsubmitachivebylevel", achive);
							save.flush();
						}
						if (checkNet(true)) {

							int t = (Integer) getVaule("onsubmitachivebylevel", 0);
							System.out
									.println("hel:submit achivebylevel: " + t);

							// A best level of 25 unlocks the tiers at 2, 10 and 20 only.
							if (t >= 2)
								unlockAchievementGPGS(getString(R.string.achievement_completed_training));

							if (t >= 10)
								unlockAchievementGPGS(getString(R.string.achievement_recruit_report));

							if (t >= 20)
								unlockAchievementGPGS(getString(R.string.achievement_the_catcher));

							if (t >= 50)
								unlockAchievementGPGS(getString(R.string.achievement_the_messiah));

							if (t >= 80)
								unlockAchievementGPGS(getString(R.string.achievement_scavenger));

							if (t >= 100)
								unlockAchievementGPGS(getString(R.string.achievement_who_else));

						}
					}
				} catch (Exception e) {}
			}
		});
	}

	@Override
	public void onsubmitppe(final int score, final int pass, final int coin) {
		// Leaderboard submissions are queued whatever the network state. The PPE report, the
		// full-screen ad and every achievement update happen only when checkNet(false) finds a
		// network. The play count is therefore raised only for games reported while online.
		onsubmitscore(score);
		onsubmitcoin(coin);
		onsubmitlevel(pass);
		if (checkNet(false)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PPEManage.ppe(score, pass, AndroidLauncher.this);
				}
			});
			openFullAd();

			onsubmitachivebycount(true);
			onsubmitachivebycoin(coin);
			onsubmitachivebyscore(score);
			onsubmitachivebylevel(pass);
		}
	}

	@Override
	public void startLevel(String level) {

	}

	@Override
	public void signUp(String name, String pass) {

	}

	@Override
	public void sayGood() {

	}

	@Override
	public void openVar3dNet() {

	}

	@Override
	public void openFullAd() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The full-screen ad maps to the inherited showSplashAd.
				showSplashAd();
			}
		});
	}

	@Override
	public void openAppShop(String url) {

	}

	@Override
	public void openAd() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showAd();
			}
		});

	}

	@Override
	public void onIOSResume() {

	}

	@Override
	public void onIOSPause() {

	}

	@Override
	public void showBanner() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				System.out.println("hel: showBanner...");
				// The banner is shown or hidden through the inherited setBannerView, using
				// View.VISIBLE here and View.GONE in hideBanner.
				setBannerView(AndroidLauncher.this, View.VISIBLE);
			}
		});
	}

	@Override
	public void hideBanner() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				System.out.println("hel: hideBanner...");
				setBannerView(AndroidLauncher.this, View.GONE);
			}
		});

	}

	@Override
	public void log(String txt) {

	}

	@Override
	public void goToShare(String text) {

	}

	@Override
	public void getTopList() {

	}

	@Override
	public Locale getLocale() {
		// Returns the locale from the current resource configuration.
		return getResources().getConfiguration().locale;
	}

	@Override
	public void showWaitDiaolog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The wait dialog is a shared singleton; closeWaitDiaolog closes the same
				// instance.
				MyWaitDialog.getInstance().showDialog(AndroidLauncher.this);
			}
		});

	}

	@Override
	public void closeWaitDiaolog() {
		// Sleeps two seconds on a separate thread and then closes the dialog on the UI thread, so
		// the dialog stays up about two seconds after each close request. Both onPause and
		// onActivityResult rely on this.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							MyWaitDialog.getInstance().closeDialog();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			};
		}.start();
	}

	@Override
	public String getDeviceId_2() {
		return null;
	}

	@Override
	public String getCountry() {
		return null;
	}

	@Override
	public void getAdDialog() {

	}

	@Override
	public void finishLevel(String level) {

	}

	@Override
	public void failLevel(String level) {

	}

	@Override
	public void esc() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Game-side escape is handled like the system back key.
				onBackPressed();
			}
		});
	}

	@Override
	public void closeAd() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideAd();
			}
		});
	}

	@Override
	public void giveLove() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(AndroidLauncher.this,
						BeGenerousActivity.class);
				// Uses request code 0, the same as purchases; onActivityResult tells the outcomes
				// apart by result code only.
				startActivityForResult(intent, 0);
			}
		});

	}

	@Override
	public void onAddgold(final int gold) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addGold(gold);
			}
		});
	}

	@Override
	public void onSubgold(final int gold) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				useGold(gold);
			}
		});
	}

	@Override
	public void showOffers() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				PPEManage.showOffer(AndroidLauncher.this);
			}
		});
	}

	@Override
	public void Tost(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reuses the existing toast, resetting its text and its long duration, so rapid
				// messages replace one another.
				if (toast != null) {
					toast.setText(msg);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.show();
				} else {
					toast = Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});
	}

	/**
	 * ManagetUtil reports 0 for no connection, and any positive state counts as connected. With
	 * isDialog set, the no-network dialog is posted to the UI thread and the method returns at
	 * once without waiting for it.
	 */
	public boolean checkNet(boolean isDialog) {
		int state = ManagetUtil.checkNetWorkInfo(this);
		if (state == 0 && isDialog) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					nonetDialog();
				}
			});

		}
		return state > 0 ? true : false;
	}

	@Override
	public void exitFull() {
		// Stops the libGDX application, finishes the activity, then ends the process.
		Gdx.app.exit();
		finish();
		System.exit(0);
	}

	@Override
	public void dismissFull() {

	}

	@Override
	public void setView() {
		// Builds the libGDX view for a new Game and places it inside gameviewLay of the main
		// layout. setContentView must come before findViewById, or the layout lookup returns null.
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		game = new Game(AndroidLauncher.this);
		gameView = initializeForView(game, cfg);
		setContentView(R.layout.main);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.gameviewLay);
		layout.addView(gameView);
	}

	@Override
	public View getParentView() {
		return findViewById(R.id.mainLay);
	}

	@Override
	public void removeAds() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					
				// The negative button passes the current stored gold to the inherited removeads.
				// The positive button starts pay("0", 14), which selects the "removead" SKU; the
				// name "0" makes stagegameCallBack treat the result as ad removal.
				final CustomDialog.Builder b = new CustomDialog.Builder(AndroidLauncher.this);
				b.setLayoutRes(MResource.getIdByName(AndroidLauncher.this, "layout",
						"remove_pay"));
				b.setRemove_gold(0, false);
				b.setNegativeButton(
						MResource.getIdByName(AndroidLauncher.this,
								"drawable", "remove_no"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dia,
									int which) {
								dia.dismiss();
								if (getVaule("gold",
										0) != null) {
									removeads((Integer) getVaule(
											"gold",
											0));
								}
							}
						});
				b.setPositiveButton(
						MResource.getIdByName(AndroidLauncher.this,
								"drawable", "remove_ok"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
								pay("0", 14);

							}
						});
				b.create().show();
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public boolean isHideRemoveadsBtn() {
		// isHideAd becomes 1 in removeSubByPay and is also saved in RuiyouPre.
		return isHideAd == 1 ? true : false;
	}

	@Override
	public void pay(final String name, final int payid) {
		// An empty or null name aborts the purchase: no SKU is set, no wait dialog appears and no
		// activity starts. The name is stored first so the later result can find its stage.
		if (!TextUtils.isEmpty(name)) {

			this.name = name;

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showWaitDiaolog();

					// The SKU reaches PurchasePassportActivity through its static sku field, and
					// payid also travels as the "buytype" extra. A payid outside 1 to 26 leaves
					// sku at its previous value.
					switch (payid) {
					case 1:
						PurchasePassportActivity.sku = "kaiguanka";
						break;
					case 2:
						PurchasePassportActivity.sku = "open_level2";
						break;
					case 3:
						PurchasePassportActivity.sku = "open_level3";
						break;
					case 4:
						PurchasePassportActivity.sku = "linshimove_30";
						break;
					case 5:
						PurchasePassportActivity.sku = "linshimove_60";
						break;
					case 6:
						PurchasePassportActivity.sku = "in_5mper";
						break;
					case 7:
						PurchasePassportActivity.sku = "in_10mper";
						break;
					case 8:
						PurchasePassportActivity.sku = "linshitime_30";
						break;
					case 9:
						PurchasePassportActivity.sku = "linshitime_60";
						break;
					case 10:
						PurchasePassportActivity.sku = "in_5sper";
						break;
					case 11:
						PurchasePassportActivity.sku = "in_10sper";
						break;
					case 12:
						PurchasePassportActivity.sku = "xiaolibao";
						break;
					case 13:
						PurchasePassportActivity.sku = "dalibao";
						break;
					case 14:
						PurchasePassportActivity.sku = "removead";
						break;
					case 15:
						PurchasePassportActivity.sku = "buy_5000";
						break;
					case 16:
						PurchasePassportActivity.sku = "buy_11000";
						break;
					case 17:
						PurchasePassportActivity.sku = "buy_23000";
						break;
					case 18:
						PurchasePassportActivity.sku = "buy_50000";
						break;
					case 19:
						PurchasePassportActivity.sku = "buy_100000";
						break;
					case 20:
						PurchasePassportActivity.sku = "buy_220000";
						break;
					case 21:
						PurchasePassportActivity.sku = "buy_500000";
						break;
					case 22:
						PurchasePassportActivity.sku = "buy_1100000";
						break;
					case 23:
						PurchasePassportActivity.sku = "buy_1600000";
						break;
					case 24:
						PurchasePassportActivity.sku = "filltili5";
						break;
					case 25:
						PurchasePassportActivity.sku = "fuhuo";
						break;
					case 26:
						PurchasePassportActivity.sku = "filltili";
						break;
					}

					System.out.println("hel:prepare purchase:"
							+ PurchasePassportActivity.sku);
					// The outcome comes back as the result code handled in onActivityResult.
					startActivityForResult(
							new Intent(AndroidLauncher.this,
									PurchasePassportActivity.class).putExtra(
									"buytype", payid), 0);
				}
			});
		}
	}

	/**
	 * Finds the stage whose class name matches the name stored by pay and calls its own
	 * buyCallBack; the instanceof chain is needed because buyCallBack is declared on each stage
	 * class. For "0", success calls removeSubByPay and failure falls back to the gold-based
	 * removeads. Unknown names deliver nothing.
	 */
	private void stagegameCallBack(boolean issuc) {
		if (!TextUtils.isEmpty(name)) {
			DefaultStage obj = null;
			if ("StageGame".equals(name)) {
				obj = game.getStage(StageGame.class);
			} else if ("StageMenu".equals(name)) {
				obj = game.getStage(StageMenu.class);
			} else if ("StageSelect".equals(name)) {
				obj = game.getStage(StageSelect.class);
			} else if ("StageHead".equals(name)) {
				obj = game.getStage(StageHead.class);
			} else if ("0".equals(name)) {
				// "0" marks the remove-ads purchase started from removeAds()
				if (!issuc) {
					if (getVaule("gold", 0) != null) {
						removeads((Integer) getVaule("gold", 0));
					}
				} else {

					removeSubByPay();
				}

			}

			if (obj != null) {
				if (obj instanceof StageGame) {
					((StageGame) obj).buyCallBack(issuc);
				} else if (obj instanceof StageMenu) {
					((StageMenu) obj).buyCallBack(issuc);
				} else if (obj instanceof StageSelect) {
					((StageSelect) obj).buyCallBack(issuc);
				} else if (obj instanceof StageHead) {
					((StageHead) obj).buyCallBack(issuc);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		int i = 0;
        try {
			// Switches on the result code rather than the request code. Codes 1 to 26 match the
			// payid values in pay, 77 reports a billing setup failure and 88 delivers a gift
			// count.
			switch (response) {
			case 1: {
				Tost("Purchase Level 1-48 Success.");
				stagegameCallBack(true);
			}
				break;
			case 2: {
				Tost("Purchase Level 1-96 Success.");
				stagegameCallBack(true);
			}
				break;
			case 3: {
				Tost("Purchase Level 1-144 Success.");
				stagegameCallBack(true);
			}
				break;
			case 4: {
				Tost("Purchase 30 Moves Success.");
				stagegameCallBack(true);
			}
				break;

			case 5: {
				Tost("Purchase 60 Moves Success.");
				stagegameCallBack(true);
			}
				break;

			case 6: {
				Tost("Purchase 5 Moves Forever Success.");
				stagegameCallBack(true);
			}
				break;

			case 7: {
				Tost("Purchase 10 Moves Forever Success.");
				stagegameCallBack(true);
			}
				break;

			case 8: {
				Tost("Purchase 30 Seconds Success.");
				stagegameCallBack(true);
			}
				break;
			case 9: {
				Tost("Purchase 60 Seconds Success.");
				stagegameCallBack(true);
			}
				break;

			case 10: {
				Tost("Purchase 5 Seconds Forever Success.");
				stagegameCallBack(true);
			}
				break;
			case 11: {
				Tost("Purchase 10 Seconds Forever Success.");
				stagegameCallBack(true);
			}
				break;
			case 12: {
				Tost("Purchase 10 Seconds and 10 Moves Forever Success.");
				stagegameCallBack(true);
			}
				break;
			case 13: {
				Tost("Purchase 20 Seconds and 20 Moves Forever Success.");
				stagegameCallBack(true);
			}
				break;
			case 14: {
				// Ad removal shows no toast; its handling is left to the "0" branch of
				// stagegameCallBack.
				stagegameCallBack(true);
			}
				break;

			case 15: {
				// i is assigned inside the sum, so the same amount goes into the stored gold and
				// into addGold. For example, a stored 2000 with code 16 saves 13000 and calls
				// addGold(11000).
				if (getVaule("gold", 0) != null) {
					Tost("Purchase 5000 Gold Success.");
					putVaule("gold",
							(Integer) getVaule("gold", 0) + (i = 5000));
					save.flush();
					addGold(i);
					stagegameCallBack(true);
				}
			}
				break;
			case 16: {
				if (getVaule("gold", 0) != null) {
					Tost("Purchase 11000 Gold Success.");
					putVaule("gold",
							(Integer) getVaule("gold", 0) + (i = 11000));
					save.flush();
					addGold(i);
					stagegameCallBack(true);
				}
			}
				break;
			case 17: {
				if (getVaule("gold", 0) != null) {
					Tost("Purchase 23000 Gold Success.");
					putVaule("gold",
							(Integer) getVaule("gold", 0) + (i = 23000));
					save.flush();
					addGold(i);
					stagegameCallBack(true);
				}
			}
				break;
			case 18: {
				if (getVaule("gold", 0) != null) {
					Tost("Purchase 50000 Gold Success.");
					putVaule("gold",
							(Integer) getVaule("gold", 0) + (i = 50000));
					save.flush();
					addGold(i);
					stagegameCallBack(true);
				}
			}
				break;
			case 19: {
				if (getVaule("gold", 0) != null) {
					Tost("Purchase 100000 Gold Success.");
					putVaule("gold",
							(Integer) getVaule("gold", 0) + (i = 100000));
					save.flush();
					addGold(i);
					stagegameCallBack(true);
				}
			}
				break;
			case 20: {
				if (getVaule("gold", 0) != null) {
					Tost("Purchase 220000 Gold Success.");
					putVaule("gold",
							(Integer) getVaule("gold", 0) + (i = 220000));
					save.flush();
					addGold(i);
					stagegameCallBack(true);
				}
			}
				break;
			case 21: {
				if (getVaule("gold", 0) != null) {
					Tost("Purchase 500000 Gold Success.");
					putVaule("gold",
							(Integer) getVaule("gold", 0) + (i = 500000));
					save.flush();
					addGold(i);
					stagegameCallBack(true);
				}
			}
				break;
			case 22: {
				if (getVaule("gold", 0) != null) {
					Tost("Purchase 1100000 Gold Success.");
					putVaule("gold",
							(Integer) getVaule("gold", 0) + (i = 1100000));
					save.flush();
					addGold(i);
					stagegameCallBack(true);
				}
			}
				break;
			case 23: {
				if (getVaule("gold", 0) != null) {
					Tost("Purchase 1600000 Gold Success.");
					putVaule("gold",
							(Integer) getVaule("gold", 0) + (i = 1600000));
					save.flush();
					addGold(i);
					stagegameCallBack(true);
				}
			}
				break;

			case 24: {

				Tost("Purchase 5 Life Success.");
				stagegameCallBack(true);

			}
				break;

			case 25: {

				Tost("Purchase Resurrect Success.");
				stagegameCallBack(true);

			}
				break;

			case 26: {

				Tost("Purchase 10 Life Success.");
				stagegameCallBack(true);

			}
				break;

			case 77: {
				Tost("Problem setting up In-app Billing.");
				stagegameCallBack(false);
			}
				break;
			case 88: {
				// A positive "giftcount" is added to the stored lives, whose default is 5; with
				// nothing stored and a gift of 3, lifevalue becomes 8. A missing intent or a zero
				// count changes nothing.
				i = 0;
				if (data != null) {
					i = data.getIntExtra("giftcount", 0);
					if (i > 0 && getVaule("lifevalue", 5) != null) {
						putVaule("lifevalue",
								(Integer) getVaule("lifevalue", 5) + i);
						save.flush();
					}
				}
				System.out.println("hel:gift: " + i);

			}
				break;
			default:
				break;
			}

			// Closes the wait dialog opened by pay for every result code, including unhandled
			// ones, after the two-second delay in closeWaitDiaolog.
			closeWaitDiaolog();
		} catch (Exception e) {}
	}

	@Override
	public BannerView getbannerView() {
		return (BannerView) findViewById(R.id.bannerview);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Also closes any wait dialog when the activity leaves the foreground.
		closeWaitDiaolog();
	}

	@Override
	public void refreshGameGold(int gold) {
		// Overwrites the stored gold with the game's current total instead of adding to it.
		putVaule("gold", gold);
		save.flush();
	}

	/**
	 * Hides the remove-ads button on the head stage, sets isHideAd both in memory and in RuiyouPre
	 * so it survives restarts, and hides the ads. It then reports the removal through
	 * RemoveRequest with the device id and package name on a separate thread, off the UI thread.
	 */
	public void removeSubByPay() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DefaultStage obj = game.getStage(StageHead.class);
				if (obj != null && obj instanceof StageHead) {
					((StageHead) obj).hideRemoveadsBtn();
				}

				isHideAd = 1;

				RuiyouPre.getInstance(AndroidLauncher.this).saveInt("isHideAd",
						1);
				hideAd();

				new Thread() {
					@Override
					public void run() {
						TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						RemoveRequest.getInstance(AndroidLauncher.this).setRemoveResult(telephonyManager.getDeviceId(), packagename);

					}
				}.start();
			}
		});
	}

	@Override
	public void removeSubGold(int gold) {
		// Unlike onSubgold, this calls useGold directly on the caller's thread, without posting to
		// the UI thread.
		useGold(gold);
	}

	@Override
	public void chapin() {
		
	}
}
