/*
 * Wraps a libgdx game activity with banner and interstitial ads, a Tapjoy-backed gold currency, a
 * paid ad-removal flow and a full-screen exit dialog. The static configuration fields must be set
 * before onCreate, because onCreate reads them to copy leaderboard ids, start the ad SDKs and
 * choose an ad network. onCreate settles whether ads are hidden from a persisted flag and a remote
 * "remove" result. It then picks an AdMob or InMobi banner from an online config value, and
 * load-failure callbacks switch to the other network. Gold awarded or spent is cached in
 * preferences under "PlaneGold" and "UseGold" until Tapjoy confirms it; each confirmation hands
 * the server total to refreshGameGold and zeroes the cache.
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
import com.google.example.games.basegameutils.MyGoogleGameLibgdxActivity;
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
 * Subclasses supply the layout and views through setView, getParentView and getbannerView, and
 * apply gold changes through removeSubGold and refreshGameGold.
 */
public abstract class EndialogNoDrawerLibgdxActivity extends MyGoogleGameLibgdxActivity implements FullScreenExitDialog.FullScreenExitOnClickListen {

    /**
     * Set only when an AdMob banner was created, so it stays null if ads are off or InMobi was
     * chosen; every use checks for null first.
     */
    private AdView admobView;
    /**
     * Same contract as admobView, but for the InMobi banner; the load-failure fallback may assign
     * it even when AdMob was chosen first.
     */
    private IMBanner imbannerView;
    /**
     * Static settings shared by every instance and read inside onCreate, so a subclass must assign
     * them before super.onCreate runs.
     */
    public static String appid;
    public static String packagename;
    public static String ppeid;
    public static String key;
    public static String leaderboard_score;
    public static String leaderboard_coin;
    public static String leaderboard_level;
    /**
     * When true, onCreate starts Google sign-in instead of showing the first-run interstitial.
     */
    public boolean shouldbeloginGoogle;
    public static String inmobiid;
    /**
     * 1 selects AdMob, -1 selects InMobi, and any other value shows neither a banner nor an
     * AdMob/InMobi interstitial; getPriorityShowAd overwrites it from online config.
     */
    public int priorityShowAd = 0;
    /**
     * A positive value makes the interstitial methods use MobileCore instead of AdMob or InMobi.
     */
    public int hasMoblieCore = 0;
    /**
     * A positive value registers the callback that initialises the subclass banner view.
     */
    public int hasRuiyouBanner = 0;
    /**
     * Gold price of removing ads, compared against the player's balance in both removal dialogs;
     * setAdmoRemovead can overwrite it from online config.
     */
    public static int removeadsgold;
    /**
     * Banner unit for AdMob; admocid below is the unit used for AdMob interstitials.
     */
    public static String admobid;
    public static String admocid;

    public RuiyouPre ruiyouPre;
    /**
     * 0 means ads are shown and 1 means hidden; each place that sets it to 1 also persists
     * "isHideAd" so later launches start hidden.
     */
    protected int isHideAd;
    /**
     * Created only when a network is available at startup, so it stays null offline and
     * onBackPressed then uses the default behaviour.
     */
    private FullScreenExitDialog fullScreenExitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept in a field because the gold, splash and removal methods and the SDK callbacks all
        // read and write preferences through it.
        ruiyouPre = RuiyouPre.getInstance(this);
        //设置leaderborad

        MyGoogleGameLibgdxActivity.leaderboard_score = leaderboard_score;
        MyGoogleGameLibgdxActivity.leaderboard_coin = leaderboard_coin;
        MyGoogleGameLibgdxActivity.leaderboard_level = leaderboard_level;
        // Runs before any findViewById here, so the layout it sets must contain the "mainLay",
        // "adLay" and "bannerview" ids looked up later.
        setView();

        // Any stored nonzero value hides ads for this run; the remote removal check below is then
        // skipped.
        if (RuiyouPre.getInstance(this).getInt("isHideAd", 0) != 0) {
            isHideAd = 1;
        }

        // Only logs; startup continues with whatever values are present. priorityShowAd still
        // holds its initial value here because the online config is read later.
        if (priorityShowAd == 0 ||
                TextUtils.isEmpty(inmobiid) || hasMoblieCore == 0 || hasRuiyouBanner == 0
                || removeadsgold == 0 || TextUtils.isEmpty(leaderboard_score)
                || TextUtils.isEmpty(admobid) || TextUtils.isEmpty(admocid) || TextUtils.isEmpty(appid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(ppeid)) {
            Log.e("", "hel:From EndialogNoDrawerActivity:" + "没有传appid,leaderboard,removeadsgold等相关参数!");
        }
        // On connectSuccess the cached award is pushed first and the cached spend second.
        // refreshGold stores the coin count that removeadsByLocalGold compares against the price.
        PPEManage.setOffersCallBack(new OffersCallBack() {
            @Override
            public void connectSuccess() {
                System.out.println("hel:" + "synTapjoyGold...");
                synTapjoyGold(EndialogNoDrawerLibgdxActivity.this);
            }

            @Override
            public void refreshGold(int coin) {
                System.out.println("hel:" + "refreshGameGold...");
                ruiyouPre.saveInt("no_gamegold_mode_remove_gold", coin);
                refreshGameGold(coin);
            }
        });
        ;
        // Every SDK start-up step, the removal check and the exit dialog need a network; offline
        // only the no-network dialog is shown.
        if (ManagetUtil.checkNetWorkInfo(this) != 0) {

            if (hasMoblieCore > 0) {
                MobileCore.init(this, "YOUR_MOBILECORE_KEY", MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.SLIDER);// 请替换YOUR KEY,在MobileCore网站获得key后在这里替换
            }
            if (isHideAd == 0) {
                // The removal lookup runs on a background thread, which is not awaited. The check
                // below reads whatever "remove" value is stored at that moment.
                new Thread() {
                    @Override
                    public void run() {
                        String result = RemoveRequest.getInstance(EndialogNoDrawerLibgdxActivity.this).getResult(((TelephonyManager) EndialogNoDrawerLibgdxActivity.this.getSystemService("phone")).getDeviceId(), packagename);
                        ruiyouPre.saveString("remove", result);
                        ruiyouPre.saveInt("jieguo", AdViewInit.getRDate("sugar"));
                    }
                }.start();
            }

            //初始化PPE配置
            PPEManage.init(getApplicationContext(), appid, key, ppeid);
            // Banner initialisation is deferred until the SDK calls goon. A null bannerView from
            // the subclass is skipped.
            if (hasRuiyouBanner > 0) {
                RuiyouSDK.getRuiyouSDK(this).setAdgon(new RuiyouSDK.AdGoon() {
                    @Override
                    public void goon() {
                        final BannerView bannerView = getbannerView();
                        if (bannerView != null) {
                            bannerView.initData();
                        }
                    }
                });
            }
            RuiyouSDK.getRuiyouSDK(this).onStart();
            // Built on the subclass's parent view; back presses are routed to it later.
            fullScreenExitDialog = new FullScreenExitDialog(this, getParentView());
            fullScreenExitDialog.setFullScreenExitOnClickListen(this);
            // Ads start only if they are not already hidden and the stored "remove" result is not
            // "1". The default "0" applies when nothing has been stored yet.
            if (isHideAd == 0 && !"1".equals(RuiyouPre.getInstance(EndialogNoDrawerLibgdxActivity.this).getString("remove", "0"))) {
                // 设置log等级
                InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
                // 初始化inmobi
                InMobi.initialize(this, inmobiid);

                // getPriorityShowAd has to run before the banner choice below. If the config value
                // is empty or not numeric, priorityShowAd keeps its previous value.
                AdViewInit.getOptimalSlotSize(this);
                getPriorityShowAd();
                // Example: online value "1" adds an AdMob banner to mainLay, "-1" adds an InMobi
                // banner, and "0" adds no banner at startup.
                if (priorityShowAd == 1) {
                    admobView = AdViewInit.AdMobSet(this, findViewById(MResource.getIdByName(this, "id", "mainLay")), admobid, true);

                } else if (priorityShowAd == -1) {
                    imbannerView = AdViewInit.InMobiSet(this, findViewById(MResource.getIdByName(this, "id", "mainLay")), inmobiid, true);
                }
                // Each failure callback loads the same kind of ad from the other network on the UI
                // thread. For example, a failed AdMob banner is replaced by an InMobi banner in
                // mainLay.
                AdViewInit.setLoadCallBack(new AdViewInit.LoadCallBack() {
                    @Override
                    public void admobbannerLoadFail() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imbannerView = AdViewInit.InMobiSet(EndialogNoDrawerLibgdxActivity.this, findViewById(MResource.getIdByName(EndialogNoDrawerLibgdxActivity.this, "id", "mainLay")), inmobiid, false);

                            }
                        });
                    }

                    @Override
                    public void inmobibannerLoadFail() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                admobView = AdViewInit.AdMobSet(EndialogNoDrawerLibgdxActivity.this, findViewById(MResource.getIdByName(EndialogNoDrawerLibgdxActivity.this, "id", "mainLay")), admobid, true);

                            }
                        });
                    }

                    @Override
                    public void admobchapingLoadFail() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AdViewInit.showInmobiChapin(EndialogNoDrawerLibgdxActivity.this, inmobiid, false);

                            }
                        });
                    }

                    @Override
                    public void inmobichapingLoadFail() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AdViewInit.showAdmobChapin(EndialogNoDrawerLibgdxActivity.this, admocid, false);
                            }
                        });
                    }
                });
                System.out.println("HEL: AD TURN ON.");
                // The removal price is refreshed only when ads are on; otherwise removeadsgold
                // keeps the value the subclass set.
                setAdmoRemovead();
            } else {
                // Reached when ads were already hidden or the remote result is "1". Persisting the
                // flag lets later launches skip the lookup and the ad SDK setup.
                isHideAd = 1;
                RuiyouPre.getInstance(EndialogNoDrawerLibgdxActivity.this).saveInt("isHideAd", 1);
                System.out.println("HEL: AD TURN OFF.");
            }
        } else {
            nonetDialog();
        }
        // Runs with or without a network; showSplashAdFirstRun itself does nothing once ads are
        // hidden.
        if (shouldbeloginGoogle) {
            loginGoogle();
        } else {
            showSplashAdFirstRun();
        }
    }

    /**
     * Reads the Umeng online parameter "priorityShowAd"; a parse failure is swallowed and leaves
     * the field unchanged.
     */
    public void getPriorityShowAd() {
        String priorityShowAdResult = MobclickAgent.getConfigParams(getApplicationContext(), "priorityShowAd");
        System.out.println("HEL:GET priorityShowAd: " + priorityShowAdResult);
        if (!TextUtils.isEmpty(priorityShowAdResult)) {
            try {
                priorityShowAd = Integer.parseInt(priorityShowAdResult);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same pattern as getPriorityShowAd, applied to the Umeng parameter "remove_ad". The field is
     * static, so the new price applies to every later removal dialog.
     */
    public void setAdmoRemovead() {
        String result = MobclickAgent.getConfigParams(getApplicationContext(), "remove_ad");
        System.out.println("HEL:GET REMOVE AD: " + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                removeadsgold = Integer.parseInt(result);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The view handed to FullScreenExitDialog when it is built in onCreate.
     */
    public abstract View getParentView();

    /**
     * Called once in onCreate before any view lookup; it must set the content layout.
     */
    public abstract void setView();

    /**
     * May return null, in which case the goon callback skips banner initialisation.
     */
    public abstract BannerView getbannerView();

    /**
     * adLay always gets the opposite visibility to bannerview. Example: View.GONE hides bannerview
     * and shows adLay, but only while ads are not hidden; View.VISIBLE shows bannerview and hides
     * adLay.
     */
    public void setBannerView(final Context context, final int visiable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visiable == View.GONE) {
                    if (isHideAd == 0) {
                        findViewById(MResource.getIdByName(context, "id", "adLay"))
                                .setVisibility(View.VISIBLE);// 游戏界面设置広告布局为可见
                    }
                } else {
                    findViewById(MResource.getIdByName(context, "id", "adLay"))
                            .setVisibility(View.GONE);
                }
                findViewById(MResource.getIdByName(context, "id", "bannerview"))
                        .setVisibility(visiable);
            }
        });
    }

    /**
     * super is not called, so nothing goes into the bundle and a recreated activity starts without
     * saved view state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }

    @Override
    public void onBackPressed() {
        // The dialog consumes the press when it exists and showFullExitAd returns true; otherwise
        // the default back handling runs.
        if (this.fullScreenExitDialog == null || !this.fullScreenExitDialog.showFullExitAd()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Tapjoy is resumed only with a network and an existing instance; Umeng session tracking
        // runs in every case. onPause mirrors this order.
        if (ManagetUtil.checkNetWorkInfo(this) != 0 && TapjoyConnect.getTapjoyConnectInstance() != null)
            TapjoyConnect.getTapjoyConnectInstance().appResume();
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (ManagetUtil.checkNetWorkInfo(this) != 0 && TapjoyConnect.getTapjoyConnectInstance() != null)
            TapjoyConnect.getTapjoyConnectInstance().appPause();
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Each banner is destroyed only if it was created; both stay null when ads were off.
        super.onDestroy();
        if (admobView != null) {
            admobView.destroy();
        }
        if (imbannerView != null) {
            imbannerView.destroy();
        }
    }

    /**
     * Posts the sign-in to the UI thread so the method can be called from the game thread.
     */
    public void loginGoogle() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                beginUserInitiatedSignIn();
            }
        });
    }

    /**
     * Shows one interstitial if ads are not hidden. MobileCore takes precedence and is initialised
     * again right before showing; otherwise priorityShowAd picks AdMob or InMobi, and other values
     * show nothing.
     */
    public void showSplashAdFirstRun() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isHideAd == 0) {
                    System.out.println("hel:" + "prepar admoinserad...");
                    /**初始化mobilecore**/
                    if (hasMoblieCore > 0) {
                        com.ironsource.mobilcore.MobileCore.init(EndialogNoDrawerLibgdxActivity.this, "YOUR_MOBILECORE_KEY", MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.SLIDER);//TODO Replace YOUR KEY HERE
                        // END INITIALIZING MOBILECORE
                        // show interstital ad
                        com.ironsource.mobilcore.MobileCore.showInterstitial(EndialogNoDrawerLibgdxActivity.this, null);
                    } else {
                        if (priorityShowAd == 1) {
                            AdViewInit.showAdmobChapin(EndialogNoDrawerLibgdxActivity.this, admocid, true);
                        } else if (priorityShowAd == -1) {
                            AdViewInit.showInmobiChapin(EndialogNoDrawerLibgdxActivity.this, inmobiid, true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Guarded by the stored "admoChapinIsRunning" flag: the first call sets it to 1 before
     * showing. Later calls show nothing while the flag stays 1, and nothing in this class resets
     * it.
     */
    public void showSplashAdFirstRunAdmob() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isHideAd == 0) {
                    System.out.println("hel:" + "prepar admoinserad...");
                    if (ruiyouPre.getInt("admoChapinIsRunning", 0) == 0) {
                        ruiyouPre.saveInt("admoChapinIsRunning", 1);
                        if (priorityShowAd == 1) {
                            AdViewInit.showAdmobChapin(EndialogNoDrawerLibgdxActivity.this, admocid, true);
                        } else if (priorityShowAd == -1) {
                            AdViewInit.showInmobiChapin(EndialogNoDrawerLibgdxActivity.this, inmobiid, true);
                        }
                    }
                }
            }
        });
    }

    public void showSplashAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The counter is incremented and persisted on every call, even when no ad follows.
                // For example, the third call stores 3 and passes 3 to AdViewInit.isShowSplash,
                // which decides whether to show.
                int splashcount = ruiyouPre.getInt("splashcount", 0) + 1;
                ruiyouPre.saveInt("splashcount", splashcount);
                if (AdViewInit.isShowSplash(EndialogNoDrawerLibgdxActivity.this, splashcount)) {
                    if (isHideAd == 0) {
                        System.out.println("hel:" + "prepar admoinserad...");
                        /**初始化mobilecore**/
                        if (hasMoblieCore > 0) {
                            com.ironsource.mobilcore.MobileCore.init(EndialogNoDrawerLibgdxActivity.this, "YOUR_MOBILECORE_KEY", MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.SLIDER);//TODO Replace YOUR KEY HERE
                            // END INITIALIZING MOBILECORE
                            // show interstital ad
                            com.ironsource.mobilcore.MobileCore.showInterstitial(EndialogNoDrawerLibgdxActivity.this, null);
                        } else {
                            if (priorityShowAd == 1) {
                                AdViewInit.showAdmobChapin(EndialogNoDrawerLibgdxActivity.this, admocid, true);
                            } else if (priorityShowAd == -1) {
                                AdViewInit.showInmobiChapin(EndialogNoDrawerLibgdxActivity.this, inmobiid, true);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Only re-shows banners that already exist and only while ads are not hidden; it never creates
     * a banner.
     */
    public void showAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (admobView != null && isHideAd == 0) {
                    admobView.setVisibility(View.VISIBLE);
                }
                if (imbannerView != null && isHideAd == 0) {
                    imbannerView.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    /**
     * Hides any existing banner whatever isHideAd is; the removal flows call it right after
     * setting isHideAd.
     */
    public void hideAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (admobView != null) {
                    admobView.setVisibility(View.GONE);
                }
                if (imbannerView != null) {
                    imbannerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Chains the two syncs: the cached award is pushed first, then useGold(0) pushes the cached
     * spend without adding to it.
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
     * next runs after Tapjoy answers with success or failure, or right away when nothing is
     * cached. In the branch without a network or Tapjoy instance it is not called, so the spend
     * step does not run from here.
     */
    public void addGold(final nextR next) {
        final int addGold = ruiyouPre.getInt("PlaneGold", 0);
        System.out.println("hel:" + "addgold: cache: " + addGold);
        if (addGold > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ManagetUtil.checkNetWorkInfo(EndialogNoDrawerLibgdxActivity.this) != 0 && TapjoyConnect.getTapjoyConnectInstance() != null)
                        TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(addGold, new TapjoyAwardPointsNotifier() {
                            @Override
                            public void getAwardPointsResponseFailed(String error) {
                                Log.i("", "hel:" + "getAwardPointsResponseFailed." + error);
                                // The same amount is stored again so the next sync retries it.
                                ruiyouPre.saveInt("PlaneGold", addGold);
                                next.next();
                            }

                            @Override
                            public void getAwardPointsResponse(final String currencyName,
                                                               final int pointTotal) {
                                Log.i("", "hel:" + "Sync Award: " + currencyName + "--"
                                        + pointTotal);
                                // pointTotal is the server's balance, not a delta; the game is
                                // given that total and the pending award is cleared.
                                refreshGameGold(pointTotal);
                                zeroGold();
                                next.next();
                            }
                        });
                    else {
                        Log.i("", "hel:" + "showOffer: TapjoyConnect.getTapjoyConnectInstance() is NULL.");
                        ruiyouPre.saveInt("PlaneGold", addGold);
                    }
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    next.next();
                }
            });

        }

    }

    /**
     * Continuation that addGold(nextR) calls once the award step is settled.
     */
    interface nextR {
        public void next();
    }

    /**
     * Adds gameGold to the cached pending award and sends the sum. Example: cache 30 and gameGold
     * 20 send 50; success zeroes the cache, and failure or no network stores 50. A sum of 0 or
     * less only requests the current points.
     */
    public void addGold(int gameGold) {
        final int addGold = ruiyouPre.getInt("PlaneGold", 0) + gameGold;
        System.out.println("hel:" + "addgold: cache: " + ruiyouPre.getInt("PlaneGold", 0) + ";  gamegold" + gameGold);
        if (addGold > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ManagetUtil.checkNetWorkInfo(EndialogNoDrawerLibgdxActivity.this) != 0 && TapjoyConnect.getTapjoyConnectInstance() != null)
                        TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(addGold, new TapjoyAwardPointsNotifier() {
                            @Override
                            public void getAwardPointsResponseFailed(
                                    String error) {
                                Log.i("", "hel:" + "getAwardPointsResponseFailed." + error);
                                ruiyouPre.saveInt("PlaneGold", addGold);

                            }

                            @Override
                            public void getAwardPointsResponse(
                                    final String currencyName, final int pointTotal) {
                                Log.i("", "hel:" + "Award: " + currencyName + "--"
                                        + pointTotal);
                                refreshGameGold(pointTotal);
                                zeroGold();
                            }
                        });
                    else {
                        Log.i("",
                                "hel:" + "showOffer: TapjoyConnect.getTapjoyConnectInstance() is NULL.");
                        ruiyouPre.saveInt("PlaneGold", addGold);
                    }
                }
            });
        } else {
            PPEManage.getTapPoints();
        }
    }

    /**
     * Clears the pending award once Tapjoy has accepted it.
     */
    public void zeroGold() {
        ruiyouPre.saveInt("PlaneGold", 0);
    }

    /**
     * Works like addGold(int) for spending. Example: cached 10 and gameGold 5 spend 15; success
     * zeroes "UseGold", and failure or no network stores 15 for the next sync.
     */
    public void useGold(int gameGold) {
        final int useGold = ruiyouPre.getInt("UseGold", 0) + gameGold;
        System.out.println("hel:" + "usegold: cache: " + ruiyouPre.getInt("UseGold", 0) + ";  gamegold" + gameGold);
        if (useGold > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ManagetUtil.checkNetWorkInfo(EndialogNoDrawerLibgdxActivity.this) != 0 && TapjoyConnect.getTapjoyConnectInstance() != null)
                        TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(useGold, new TapjoySpendPointsNotifier() {

                            @Override
                            public void getSpendPointsResponseFailed(String error) {
                                Log.i("", "hel:" + "getSpendPointsResponseFailed." + error);
                                ruiyouPre.saveInt("UseGold", useGold);
                            }

                            @Override
                            public void getSpendPointsResponse(
                                    final String currencyName, final int pointTotal) {
                                Log.i("", "hel:" + "Spend: " + currencyName + "--"
                                        + pointTotal);
                                refreshGameGold(pointTotal);
                                zeroUseGold();
                            }
                        });
                    else {
                        Log.i("",
                                "hel:" + "spentPoints: TapjoyConnect.getTapjoyConnectInstance() is NULL.");
                        ruiyouPre.saveInt("UseGold", useGold);
                    }
                }
            });
        } else {
            PPEManage.getTapPoints();
        }
    }

    /**
     * Clears the pending spend once Tapjoy has accepted it.
     */
    public void zeroUseGold() {
        ruiyouPre.saveInt("UseGold", 0);
    }


    /**
     * gold is the caller's current balance. With a price of 100, a balance of 120 removes ads and
     * 80 opens the not-enough-gold dialog. The dialog cannot be cancelled, so the back key does
     * not close it.
     */
    public void removeads(final int gold) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomDialog.Builder builder = new CustomDialog.Builder(
                        EndialogNoDrawerLibgdxActivity.this);
                builder.setLayoutRes(MResource.getIdByName(
                        EndialogNoDrawerLibgdxActivity.this, "layout",
                        "remove_info"));
                builder.setRemove_gold(removeadsgold, true);
                builder.setPositiveButton(MResource.getIdByName(
                                EndialogNoDrawerLibgdxActivity.this, "drawable",
                                "remove_ok"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // A balance equal to the price is enough.
                                if (gold >= removeadsgold) {
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            // The removal is reported with the device id on a
                                            // background thread; the local flag is set at once
                                            // without waiting for the reply.
                                            RemoveRequest.getInstance(EndialogNoDrawerLibgdxActivity.this).setRemoveResult(((TelephonyManager) EndialogNoDrawerLibgdxActivity.this.getSystemService("phone")).getDeviceId(), packagename);
                                        }
                                    }.start();
                                    EndialogNoDrawerLibgdxActivity.this.isHideAd = 1;
                                    ruiyouPre.saveInt("isHideAd", 1);
                                    hideAd();
                                    // The subclass deducts exactly the price that was shown, not
                                    // the balance passed in.
                                    removeSubGold(removeadsgold);
                                    CustomDialog.Builder builder = new CustomDialog.Builder(
                                            EndialogNoDrawerLibgdxActivity.this);
                                    builder.setLayoutRes(MResource.getIdByName(
                                            EndialogNoDrawerLibgdxActivity.this,
                                            "layout", "removesuc"));
                                    builder.setRemove_gold(removeadsgold, false);
                                    builder.setNegativeButton(0, null);
                                    builder.setPositiveButton(
                                            MResource.getIdByName(
                                                    EndialogNoDrawerLibgdxActivity.this,
                                                    "drawable", "remove_ok"),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    // Success dialog, also not cancellable; its only action
                                    // dismisses it.
                                    CustomDialog c = builder.create();
                                    c.setCancelable(false);
                                    c.show();


                                } else {
                                    showNoGoldDialog();
                                }
                            }
                        });
                builder.setNegativeButton(MResource.getIdByName(
                                EndialogNoDrawerLibgdxActivity.this, "drawable",
                                "remove_no"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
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
     * Must subtract the given amount from the game's own balance.
     */
    public abstract void removeSubGold(int gold);

    /**
     * Receives an absolute balance from Tapjoy responses and from the PPE refreshGold callback, so
     * it should replace the displayed amount rather than add to it.
     */
    public abstract void refreshGameGold(int gold);

    /**
     * Same flow as removeads, but the balance is the last value stored by the refreshGold
     * callback. That value defaults to 0, so before any refresh the purchase succeeds only when
     * the price is 0 or less.
     */
    public void removeadsByLocalGold() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomDialog.Builder builder = new CustomDialog.Builder(EndialogNoDrawerLibgdxActivity.this);
                builder.setLayoutRes(MResource.getIdByName(EndialogNoDrawerLibgdxActivity.this, "layout", "remove_info"));
                builder.setRemove_gold(removeadsgold, true);
                builder.setPositiveButton(MResource.getIdByName(EndialogNoDrawerLibgdxActivity.this, "drawable", "remove_ok"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The balance is read when the button is pressed, so a refresh that
                        // arrives while the dialog is open is used.
                        if (ruiyouPre.getInt("no_gamegold_mode_remove_gold", 0) >= removeadsgold) {
                            new Thread() {
                                @Override
                                public void run() {
                                    RemoveRequest.getInstance(EndialogNoDrawerLibgdxActivity.this).setRemoveResult(((TelephonyManager) EndialogNoDrawerLibgdxActivity.this.getSystemService("phone")).getDeviceId(), packagename);
                                }
                            }.start();
                            EndialogNoDrawerLibgdxActivity.this.isHideAd = 1;
                            ruiyouPre.saveInt("isHideAd", 1);
                            hideAd();
                            removeSubGold(removeadsgold);
                            CustomDialog.Builder builder = new CustomDialog.Builder(EndialogNoDrawerLibgdxActivity.this);
                            builder.setLayoutRes(MResource.getIdByName(EndialogNoDrawerLibgdxActivity.this, "layout", "removesuc"));
                            builder.setRemove_gold(removeadsgold, false);
                            builder.setNegativeButton(0, null);
                            builder.setPositiveButton(MResource.getIdByName(EndialogNoDrawerLibgdxActivity.this, "drawable", "remove_ok"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            });
                            CustomDialog c = builder.create();
                            c.setCancelable(false);
                            c.show();

                        } else {
                            showNoGoldDialog();
                        }
                    }
                });
                builder.setNegativeButton(MResource.getIdByName(EndialogNoDrawerLibgdxActivity.this, "drawable", "remove_no"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                CustomDialog c = builder.create();
                //可以屏蔽返回按键
                c.setCancelable(false);
                c.show();
            }
        });
    }

    /**
     * Pressing OK opens the PPE offer screen when a network is available, and the no-network
     * dialog otherwise.
     */
    public void showNoGoldDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomDialog.Builder builder = new CustomDialog.Builder(EndialogNoDrawerLibgdxActivity.this);
                builder.setLayoutRes(MResource.getIdByName(EndialogNoDrawerLibgdxActivity.this, "layout", "nogold"));
                builder.setRemove_gold(removeadsgold, false);
                builder.setPositiveButton(MResource.getIdByName(EndialogNoDrawerLibgdxActivity.this, "drawable", "remove_ok"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (ManagetUtil.checkNetWorkInfo(EndialogNoDrawerLibgdxActivity.this) != 0) {
                            PPEManage.showOffer(EndialogNoDrawerLibgdxActivity.this);
                        } else {
                            nonetDialog();
                        }
                    }
                });
                builder.setNegativeButton(MResource.getIdByName(EndialogNoDrawerLibgdxActivity.this, "drawable", "remove_no"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                CustomDialog c = builder.create();
                //可以屏蔽返回按键
                c.setCancelable(false);
                c.show();
            }
        });
    }

    /**
     * Informational dialog with only an OK action; it passes 0 as the gold amount and cannot be
     * dismissed with the back key.
     */
    public void nonetDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomDialog.Builder builder = new CustomDialog.Builder(EndialogNoDrawerLibgdxActivity.this);
                builder.setLayoutRes(MResource.getIdByName(EndialogNoDrawerLibgdxActivity.this, "layout", "nonet"));
                builder.setRemove_gold(0, false);
                builder.setNegativeButton(0, null);
                builder.setPositiveButton(MResource.getIdByName(EndialogNoDrawerLibgdxActivity.this, "drawable", "remove_ok"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                CustomDialog c = builder.create();
                //可以屏蔽返回按键
                c.setCancelable(false);
                c.show();
            }
        });
    }
}
