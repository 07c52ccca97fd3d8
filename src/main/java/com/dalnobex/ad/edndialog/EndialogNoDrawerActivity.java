/*
 * Base activity that adds ad banners, interstitials, an offer-wall currency and a paid "remove
 * ads" option around a layout that a subclass supplies. onCreate copies the static ids into the
 * parent class and calls setView. Only when the network check is nonzero does it start the ad
 * SDKs, ask on a worker thread whether ads were removed for this device, and pick AdMob or InMobi
 * from priorityShowAd; a failed load on one network shows the other. Gold earned or spent is
 * cached in RuiyouPre under "PlaneGold" and "UseGold" until Tapjoy confirms it, and then the
 * server total goes to refreshGameGold. The persisted "isHideAd" flag gates banner and
 * interstitial display.
 */
package com.dalnobex.ad.edndialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.example.games.basegameutils.AdViewInit;
import com.google.example.games.basegameutils.CustomDialog;
import com.google.example.games.basegameutils.MyGoogleGameActivity;
import com.google.example.games.basegameutils.OffersCallBack;
import com.google.example.games.basegameutils.PPEManage;
import com.google.example.games.basegameutils.RemoveRequest;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.ironsource.mobilcore.MobileCore;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.umeng.analytics.MobclickAgent;
import com.dalnobex.ad.util.MResource;
import com.dalnobex.ad.util.ManagetUtil;
import com.dalnobex.ad.util.RuiyouPre;

/**
 * Subclasses provide the layout (setView, getParentView), the custom banner (getbannerView) and
 * the game's gold handling (refreshGameGold, removeSubGold); it also listens for the exit dialog's
 * button clicks.
 */
public abstract class EndialogNoDrawerActivity extends MyGoogleGameActivity implements
		FullScreenExitDialog.FullScreenExitOnClickListen {
	/**
	 * Price of ad removal, in gold. setAdmoRemovead replaces it with the remote "remove_ad" value
	 * when ads are on, and onCreate logs an error while it is 0.
	 */
	public static int removeadsgold = 0;
	/**
	 * These static ids must be assigned before onCreate runs, because onCreate copies them and
	 * passes them to the SDKs.
	 */
	public static String inmobiid;
	public static String packagename;
	public static String admobid;
	public static String admocid;
	public static String leaderboard_score;
	public static String leaderboard_coin;
	public static String leaderboard_level;
	public static String appid;
	public static String ppeid;
	public static String key;
	public boolean shouldbeloginGoogle = false;
	/**
	 * 1 picks AdMob for the banner and splash, -1 picks InMobi, and any other value picks neither;
	 * getPriorityShowAd can replace it with a remote value.
	 */
	public int priorityShowAd = 0;// 0,1,-1
	/**
	 * When greater than 0, MobileCore is initialized and the splash methods show its interstitial
	 * instead of AdMob or InMobi.
	 */
	public int hasMoblieCore = 0;
	/**
	 * When greater than 0, onCreate registers a callback that initializes the subclass banner.
	 */
	public int hasRuiyouBanner = 0;

	/**
	 * 0 lets ads show; it becomes 1 from the saved preference, from the remote removal result, or
	 * after a purchase.
	 */
	protected int isHideAd = 0;
	public RuiyouPre ruiyouPre;

	/**
	 * Created only on the online path, so it stays null when onCreate starts without a network.
	 */
	private FullScreenExitDialog fullScreenExitDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ruiyouPre = RuiyouPre.getInstance(this);
		// The parent reads its own static leaderboard fields, so the subclass values are copied
		// there before any sign-in happens.
		MyGoogleGameActivity.leaderboard_score = leaderboard_score;
		MyGoogleGameActivity.leaderboard_coin = leaderboard_coin;
		MyGoogleGameActivity.leaderboard_level = leaderboard_level;
		// The layout has to exist before the findViewById lookups made further down.
		setView();
		if (RuiyouPre.getInstance(this).getInt("isHideAd", 0) != 0)
			isHideAd = 1;

		// This only logs a warning, and start-up goes on with whatever values are present.
		if (priorityShowAd == 0 || TextUtils.isEmpty(inmobiid) || hasMoblieCore == 0 || hasRuiyouBanner == 0
				|| removeadsgold == 0 || TextUtils.isEmpty(leaderboard_score) || TextUtils.isEmpty(admobid)
				|| TextUtils.isEmpty(admocid) || TextUtils.isEmpty(appid) || TextUtils.isEmpty(key)
				|| TextUtils.isEmpty(ppeid)) {
			Log.e("", "hel:From EndialogNoDrawerActivity:没有传appid,leaderboard,removeadsgold等相关参数!");
		}

		// Registered before the network check, so gold callbacks are set even offline. refreshGold
		// stores the balance that removeadsByLocalGold reads later; connectSuccess pushes any
		// pending awards and spends to Tapjoy.
		PPEManage.setOffersCallBack(new OffersCallBack() {
			@Override
			public void refreshGold(int gold) {
				System.out.println("hel:refreshGameGold...");
				ruiyouPre.saveInt("no_gamegold_mode_remove_gold", gold);
				refreshGameGold(gold);
			}

			@Override
			public void connectSuccess() {
				System.out.println("hel:synTapjoyGold...");
				synTapjoyGold(EndialogNoDrawerActivity.this);
			}
		});
		// Offline, no SDK is started and only the no-network dialog is shown.
		if (ManagetUtil.checkNetWorkInfo(EndialogNoDrawerActivity.this) != 0) {
			if (hasMoblieCore > 0)
				MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.DEBUG,
						new MobileCore.AD_UNITS[] { MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.SLIDER });
			if (isHideAd == 0) {
				// The removal query runs off the UI thread. The check further down reads whatever
				// "remove" value is stored at that moment, so a result saved here may only take
				// effect on a later launch.
				new Thread() {
					public void run() {
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						String imesi = tm.getDeviceId();
						String remove = RemoveRequest.getInstance(EndialogNoDrawerActivity.this).getResult(imesi,
								packagename);
						ruiyouPre.saveString("remove", remove);
						ruiyouPre.saveInt("jieguo", AdViewInit.getRDate("sugar"));

					}
				}.start();
			}

			PPEManage.init(getApplicationContext(), appid, key, ppeid);

			// The callback tolerates a null banner from the subclass.
			if (hasRuiyouBanner > 0) {
				RuiyouSDK.getRuiyouSDK(this).setAdgon(new RuiyouSDK.AdGoon() {

					@Override
					public void goon() {
						BannerView banner = getbannerView();
						if (banner != null)
							banner.initData();
					}
				});

			}
			RuiyouSDK.getRuiyouSDK(EndialogNoDrawerActivity.this).onStart();

			fullScreenExitDialog = new FullScreenExitDialog(EndialogNoDrawerActivity.this, getParentView());
			fullScreenExitDialog.setFullScreenExitOnClickListen(EndialogNoDrawerActivity.this);
			// A stored "remove" of "1" turns ads off. The else branch saves isHideAd so later
			// launches skip the removal query entirely.
			if (isHideAd == 0 && !"1".equals(RuiyouPre.getInstance(this).getString("remove", "0"))) {
				InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
				InMobi.initialize(this, inmobiid);

				AdViewInit.getOptimalSlotSize(this);
				// The remote priority is fetched before choosing which banner to build.
				getPriorityShowAd();
				if (priorityShowAd == 1)
					admobView = AdViewInit.AdMobSet(this, findViewById(MResource.getIdByName(this, "id", "mainLay")),
							admobid, true);
				else if (priorityShowAd == -1)
					imbannerView = AdViewInit.InMobiSet(this,
							findViewById(MResource.getIdByName(this, "id", "mainLay")), inmobiid, true);
				// Failover: each load failure schedules the other network's banner or interstitial
				// on the UI thread, because views are created there.
				AdViewInit.setLoadCallBack(new AdViewInit.LoadCallBack() {

					@Override
					public void admobbannerLoadFail() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								imbannerView = AdViewInit.InMobiSet(EndialogNoDrawerActivity.this, findViewById(
										MResource.getIdByName(EndialogNoDrawerActivity.this, "id", "mainLay")),
										inmobiid, false);
							}
						});
					}

					@Override
					public void inmobibannerLoadFail() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								admobView = AdViewInit.AdMobSet(EndialogNoDrawerActivity.this,
										findViewById(MResource.getIdByName(EndialogNoDrawerActivity.this, "id", "mainLay")),
										admobid, true);
							}
						});
					}

					@Override
					public void admobchapingLoadFail() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AdViewInit.showInmobiChapin(EndialogNoDrawerActivity.this, inmobiid, false);
							}
						});
					}

					@Override
					public void inmobichapingLoadFail() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AdViewInit.showAdmobChapin(EndialogNoDrawerActivity.this, admocid, false);
							}
						});
					}

				});
				System.out.println("HEL: AD TURN ON.");
				// The remote price is fetched only on the path where ads are on; otherwise
				// removeadsgold keeps its static value.
				setAdmoRemovead();
			} else {
				isHideAd = 1;
				RuiyouPre.getInstance(this).saveInt("isHideAd", 1);
				System.out.println("HEL: AD TURN OFF.");
			}
		} else {
			nonetDialog();
		}
		// With Google login enabled, the first-run splash ad is not shown from here.
		if (shouldbeloginGoogle)
			loginGoogle();
		else
			showSplashAdFirstRun();
	}

	/**
	 * Leaves priorityShowAd unchanged when the remote value is empty or not an integer. For
	 * example, "-1" selects InMobi, while "x" is ignored.
	 */
	public void getPriorityShowAd() {
		String s = MobclickAgent.getConfigParams(getApplicationContext(), "priorityShowAd");
		System.out.println("HEL:GET priorityShowAd: " + s);
		if (!TextUtils.isEmpty(s))
			try {
				int res = Integer.parseInt(s);
				priorityShowAd = res;
			} catch (Exception e) {
			}
	}

	/**
	 * Same parsing as getPriorityShowAd. For example, "200" sets the removal price to 200 gold,
	 * and an empty value keeps the current price.
	 */
	public void setAdmoRemovead() {
		String s = MobclickAgent.getConfigParams(getApplicationContext(), "remove_ad");
		System.out.println("HEL:GET REMOVE AD: " + s);
		if (!TextUtils.isEmpty(s))
			try {
				int res = Integer.parseInt(s);
				removeadsgold = res;
			} catch (Exception e) {
			}
	}

	/**
	 * GONE hides the custom banner and reveals the ad container unless ads are hidden. Any other
	 * value hides the ad container and applies that value to the custom banner.
	 */
	public void setBannerView(final Context context, final int visiable) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (visiable == View.GONE) { // hidefirst
					findViewById(MResource.getIdByName(context, "id", "bannerview")).setVisibility(View.GONE);
					if (isHideAd == 0)
						findViewById(MResource.getIdByName(context, "id", "adLay")).setVisibility(View.VISIBLE);
				} else {
					findViewById(MResource.getIdByName(context, "id", "adLay")).setVisibility(View.GONE);
					findViewById(MResource.getIdByName(context, "id", "bannerview")).setVisibility(
							visiable);
				}

			}
		});
	}

	@Override
	public void onBackPressed() {
		// The exit ad consumes the back press when showFullExitAd returns true; with no dialog, or
		// a false result, the activity finishes normally.
		if (fullScreenExitDialog == null || !fullScreenExitDialog.showFullExitAd())
			super.onBackPressed(); // 直接退出游戏

	}

	/**
	 * Tapjoy is resumed only when online and already connected; the Umeng session is resumed
	 * either way.
	 */
	protected void onResume() {
		if (ManagetUtil.checkNetWorkInfo(EndialogNoDrawerActivity.this) != 0)
			if (TapjoyConnect.getTapjoyConnectInstance() != null)
				TapjoyConnect.getTapjoyConnectInstance().appResume();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		if (ManagetUtil.checkNetWorkInfo(EndialogNoDrawerActivity.this) != 0)
			if (TapjoyConnect.getTapjoyConnectInstance() != null)
				TapjoyConnect.getTapjoyConnectInstance().appPause();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Assigned in onCreate or by the failover callbacks, and released in onDestroy.
	 */
	private AdView admobView;
	private IMBanner imbannerView;

	protected void onDestroy() {
		super.onDestroy();
		if (admobView != null)
			admobView.destroy();
		if (imbannerView != null)
			imbannerView.destroy();
	}

	/**
	 * Overrides without calling super, so nothing is written to outState.
	 */
	protected void onSaveInstanceState(Bundle outState) {

	}

	public void loginGoogle() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				beginUserInitiatedSignIn();
			}
		});
	}

	/**
	 * MobileCore takes precedence over priorityShowAd, and a priority of 0 shows nothing.
	 */
	public void showSplashAdFirstRun() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isHideAd == 0) {
					System.out.println("hel:prepar admoinserad...");
					if (hasMoblieCore > 0) {
						MobileCore.init(EndialogNoDrawerActivity.this, "YOUR_MOBILECORE_DEV_HASH",
								MobileCore.LOG_TYPE.DEBUG,
								new MobileCore.AD_UNITS[] { MobileCore.AD_UNITS.INTERSTITIAL,
										MobileCore.AD_UNITS.SLIDER });
						MobileCore.showInterstitial(EndialogNoDrawerActivity.this, null);
					} else if (priorityShowAd == 1)
						AdViewInit.showAdmobChapin(EndialogNoDrawerActivity.this, admocid, true);
					else if (priorityShowAd == -1)
						AdViewInit.showInmobiChapin(EndialogNoDrawerActivity.this, inmobiid, true);
				}

			}
		});
	}

	/**
	 * The "admoChapinIsRunning" preference is set to 1 before showing, and nothing in this class
	 * clears it. After the first call, later calls show nothing until something else resets it.
	 */
	public void showSplashAdFirstRunAdmob() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isHideAd == 0) {
					System.out.println("hel:prepar admoinserad...");
					if (ruiyouPre.getInt("admoChapinIsRunning", 0) == 0) {
						ruiyouPre.saveInt("admoChapinIsRunning", 1);
						if (priorityShowAd == 1) {
							AdViewInit.showAdmobChapin(EndialogNoDrawerActivity.this, admocid, true);
						} else if (priorityShowAd == -1)
							AdViewInit.showInmobiChapin(EndialogNoDrawerActivity.this, inmobiid, true);
					}
				}

			}
		});
	}

	/**
	 * The counter is increased before the check, even when ads are hidden. For example, a stored 4
	 * is saved as 5, and isShowSplash decides with 5.
	 */
	public void showSplashAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int count = ruiyouPre.getInt("splashcount", 0);
				ruiyouPre.saveInt("splashcount", count + 1);
				if (AdViewInit.isShowSplash(EndialogNoDrawerActivity.this, count + 1) && isHideAd == 0) {
					System.out.println("hel:prepar admoinserad...");
					if (hasMoblieCore > 0) {
						MobileCore.init(EndialogNoDrawerActivity.this, "YOUR_MOBILECORE_DEV_HASH",
								MobileCore.LOG_TYPE.DEBUG,
								new MobileCore.AD_UNITS[] { MobileCore.AD_UNITS.INTERSTITIAL,
										MobileCore.AD_UNITS.SLIDER });
						MobileCore.showInterstitial(EndialogNoDrawerActivity.this, null);
					} else if (priorityShowAd == 1) {
						AdViewInit.showAdmobChapin(EndialogNoDrawerActivity.this, admocid, true);
					} else if (priorityShowAd == -1)
						AdViewInit.showInmobiChapin(EndialogNoDrawerActivity.this, inmobiid,
								true);
				}

			}
		});
	}

	public abstract void setView();

	public abstract BannerView getbannerView();

	/**
	 * Shows only banners that were actually built, and only while ads are not hidden.
	 */
	public void showAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (admobView != null && isHideAd == 0)
					admobView.setVisibility(View.VISIBLE);
				if (imbannerView != null && isHideAd == 0)
					imbannerView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Unlike showAd, this ignores isHideAd, so the purchase path can always hide the banners.
	 */
	public void hideAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (admobView != null)
					admobView.setVisibility(View.GONE);
				if (imbannerView != null)
					imbannerView.setVisibility(View.GONE);
			}
		});
	}

	public abstract View getParentView();

	/**
	 * Pushes pending awards first; the continuation then calls useGold(0), which flushes pending
	 * spends without adding new ones.
	 */
	private void synTapjoyGold(final Context context) {
		addGold(new nextR() {
			@Override
			public void next() {
				useGold(0);
			}
		});

	}

	/**
	 * Continuation run after the award step finishes, so the spend step follows it.
	 */
	interface nextR {
		void next();
	}

	/**
	 * Sends only the cached "PlaneGold" amount. A failure re-saves the same amount and continues.
	 * Success passes the server total to refreshGameGold, clears the cache and continues. With
	 * Tapjoy unavailable, the amount stays cached and next is not called. An empty cache calls
	 * next straight away on the UI thread.
	 */
	public void addGold(final nextR next) {
		final int addGold = ruiyouPre.getInt("PlaneGold", 0);
		System.out.println("hel:addgold: cache: " + addGold);
		if (addGold > 0)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ManagetUtil.checkNetWorkInfo(EndialogNoDrawerActivity.this) != 0
							&& TapjoyConnect.getTapjoyConnectInstance() != null)
						TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(addGold,
								new TapjoyAwardPointsNotifier() {
									@Override
									public void getAwardPointsResponseFailed(String error) {
										Log.i("", "hel:getAwardPointsResponseFailed." + error);
										ruiyouPre.saveInt("PlaneGold", addGold);
										next.next();
									}

									@Override
									public void getAwardPointsResponse(String currencyName, int pointTotal) {
										Log.i("", "hel:Sync Award: " + currencyName + "--" + pointTotal);
										refreshGameGold(pointTotal);
										zeroGold();
										next.next();
									}
								});
					else {
						Log.i("", "hel:showOffer: TapjoyConnect.getTapjoyConnectInstance() is NULL.");
						ruiyouPre.saveInt("PlaneGold", addGold);
					}
				}
			});
		else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					next.next();
				}
			});
		}
	}

	/**
	 * Adds new gold to the pending cache and awards the sum. For example, a cache of 30 plus
	 * gamegold 20 awards 50: failure saves 50, success clears the cache. A sum of 0 or less only
	 * asks PPEManage for the current points.
	 */
	public void addGold(final int gamegold) {
		final int addGold = ruiyouPre.getInt("PlaneGold", 0) + gamegold;
		System.out.println("hel:addgold: cache: " + ruiyouPre.getInt("PlaneGold", 0) + ";  gamegold" + gamegold);
		if (addGold > 0)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ManagetUtil.checkNetWorkInfo(EndialogNoDrawerActivity.this) != 0
							&& TapjoyConnect.getTapjoyConnectInstance() != null)
						TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(addGold,
								new TapjoyAwardPointsNotifier() {
									@Override
									public void getAwardPointsResponseFailed(String error) {
										Log.i("", "hel:getAwardPointsResponseFailed." + error);
										ruiyouPre.saveInt("PlaneGold", addGold);
									}

									@Override
									public void getAwardPointsResponse(String currencyName, int pointTotal) {
										Log.i("", "hel:Award: " + currencyName + "--" + pointTotal);
										refreshGameGold(pointTotal);
										zeroGold();
									}
								});
					else {
						Log.i("", "hel:showOffer: TapjoyConnect.getTapjoyConnectInstance() is NULL.");
						ruiyouPre.saveInt("PlaneGold", addGold);
					}
				}
			});
		else {
			PPEManage.getTapPoints();
		}
	}

	public void zeroGold() {
		ruiyouPre.saveInt("PlaneGold", 0);
	}

	/**
	 * Same flow as addGold(int), but it spends from the "UseGold" cache. useGold(0) with an empty
	 * cache just refreshes the points.
	 */
	public void useGold(final int gamegold) {
		final int totalGold = ruiyouPre.getInt("UseGold", 0) + gamegold;
		System.out.println("hel:usegold: cache: " + ruiyouPre.getInt("UseGold", 0) + ";  gamegold" + gamegold);
		if (totalGold > 0)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ManagetUtil.checkNetWorkInfo(EndialogNoDrawerActivity.this) != 0
							&& TapjoyConnect.getTapjoyConnectInstance() != null)
						TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(totalGold,
								new TapjoySpendPointsNotifier() {
									@Override
									public void getSpendPointsResponseFailed(String error) {
										Log.i("", "hel:getSpendPointsResponseFailed." + error);
										ruiyouPre.saveInt("UseGold", totalGold);
									}

									@Override
									public void getSpendPointsResponse(String currencyName, int pointTotal) {
										Log.i("", "hel:Spend: " + currencyName + "--" + pointTotal);
										refreshGameGold(pointTotal);
										zeroUseGold();
									}
								});
					else {
						Log.i("", "hel:spentPoints: TapjoyConnect.getTapjoyConnectInstance() is NULL.");
						ruiyouPre.saveInt("UseGold", totalGold);
					}
				}
			});
		else {
			PPEManage.getTapPoints();
		}
	}

	/**
	 * Receives the Tapjoy point total after each successful award, spend or offer refresh.
	 */
	public abstract void refreshGameGold(int gold);

	public void zeroUseGold() {
		ruiyouPre.saveInt("UseGold", 0);
	}

	/**
	 * The caller passes the current gold, which is compared with removeadsgold only when the
	 * confirm button is clicked. On success it reports the removal for this device on a worker
	 * thread, saves isHideAd, hides the banners, lets the subclass deduct the price and shows a
	 * success dialog.
	 */
	public void removeads(final int gold) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomDialog.Builder builder = new CustomDialog.Builder(EndialogNoDrawerActivity.this);
				builder.setLayoutRes(MResource.getIdByName(EndialogNoDrawerActivity.this, "layout", "remove_info"));
				builder.setRemove_gold(removeadsgold, true);
				builder.setPositiveButton(MResource.getIdByName(EndialogNoDrawerActivity.this, "drawable", "remove_ok"),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (gold >= removeadsgold) {
									new Thread() {
										public void run() {
											TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
											String imesi = tm.getDeviceId();
											RemoveRequest.getInstance(EndialogNoDrawerActivity.this).setRemoveResult(imesi,
													packagename);
										}
									}.start();

									// Saving the flag makes later launches start with ads off,
									// even before the remote removal query answers.
									isHideAd = 1;
									ruiyouPre.saveInt("isHideAd", 1);
									hideAd();
									// Always deducts the full removal price, not the gold passed
									// in.
									removeSubGold(removeadsgold);
									CustomDialog.Builder builder = new CustomDialog.Builder(EndialogNoDrawerActivity.this);
									builder.setLayoutRes(MResource.getIdByName(EndialogNoDrawerActivity.this, "layout",
											"removesuc"));
									builder.setRemove_gold(removeadsgold, false);
									builder.setNegativeButton(0, null);
									builder.setPositiveButton(MResource.getIdByName(EndialogNoDrawerActivity.this,
											"drawable", "remove_ok"),
											new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
									CustomDialog c = builder.create();
									c.setCancelable(false);
									c.show();
								} else
									showNoGoldDialog();
							}
						});

				builder.setNegativeButton(MResource.getIdByName(EndialogNoDrawerActivity.this, "drawable", "remove_no"),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				CustomDialog c = builder.create();
				c.setCancelable(false);
				c.show();
			}
		});

	}

	/**
	 * Called with the removal price after a successful purchase.
	 */
	public abstract void removeSubGold(int gold);

	/**
	 * Same purchase flow as removeads, but the balance comes from the value saved by the offer
	 * callback's refreshGold, defaulting to 0.
	 */
	public void removeadsByLocalGold() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomDialog.Builder builder = new CustomDialog.Builder(EndialogNoDrawerActivity.this);
				builder.setLayoutRes(MResource.getIdByName(EndialogNoDrawerActivity.this, "layout", "remove_info"));
				builder.setRemove_gold(removeadsgold, true);
				builder.setPositiveButton(MResource.getIdByName(EndialogNoDrawerActivity.this, "drawable", "remove_ok"),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								int gold = ruiyouPre.getInt("no_gamegold_mode_remove_gold", 0);
								if (gold >= removeadsgold) {
									new Thread() {
										public void run() {
											TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
											String imesi = tm.getDeviceId();
											RemoveRequest.getInstance(EndialogNoDrawerActivity.this).setRemoveResult(imesi,
													packagename);
										}
									}.start();

									isHideAd = 1;
									ruiyouPre.saveInt("isHideAd", 1);
									hideAd();
									removeSubGold(removeadsgold);
									CustomDialog.Builder builder = new CustomDialog.Builder(EndialogNoDrawerActivity.this);
									builder.setLayoutRes(MResource.getIdByName(EndialogNoDrawerActivity.this, "layout",
											"removesuc"));
									builder.setRemove_gold(removeadsgold, false);
									builder.setNegativeButton(0, null);
									builder.setPositiveButton(MResource.getIdByName(EndialogNoDrawerActivity.this,
											"drawable", "remove_ok"),
											new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
									CustomDialog c = builder.create();
									c.setCancelable(false);
									c.show();
								} else
									showNoGoldDialog();
							}
						});

				builder.setNegativeButton(MResource.getIdByName(EndialogNoDrawerActivity.this, "drawable", "remove_no"),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				CustomDialog c = builder.create();
				c.setCancelable(false);
				c.show();
			}
		});

	}

	/**
	 * Confirm opens the offer wall when online and the no-network dialog otherwise; cancel only
	 * closes the dialog.
	 */
	public void showNoGoldDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomDialog.Builder builder = new CustomDialog.Builder(EndialogNoDrawerActivity.this);
				builder.setLayoutRes(MResource.getIdByName(EndialogNoDrawerActivity.this, "layout", "nogold"));
				builder.setRemove_gold(removeadsgold, false);
				builder.setPositiveButton(MResource.getIdByName(EndialogNoDrawerActivity.this, "drawable", "remove_ok"),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (ManagetUtil.checkNetWorkInfo(EndialogNoDrawerActivity.this) != 0)
									PPEManage.showOffer(EndialogNoDrawerActivity.this);
								else
									nonetDialog();
							}
						});

				builder.setNegativeButton(MResource.getIdByName(EndialogNoDrawerActivity.this, "drawable", "remove_no"),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				CustomDialog c = builder.create();
				c.setCancelable(false);
				c.show();
			}
		});
	}

	/**
	 * Built with no negative button and a price of 0, leaving only a single dismiss button.
	 */
	public void nonetDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomDialog.Builder builder = new CustomDialog.Builder(EndialogNoDrawerActivity.this);
				builder.setLayoutRes(MResource.getIdByName(EndialogNoDrawerActivity.this, "layout", "nonet"));
				builder.setRemove_gold(0, false);
				builder.setNegativeButton(0, null);
				builder.setPositiveButton(MResource.getIdByName(EndialogNoDrawerActivity.this, "drawable", "remove_ok"),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				CustomDialog c = builder.create();
				c.setCancelable(false);
				c.show();
			}
		});

	}

}
