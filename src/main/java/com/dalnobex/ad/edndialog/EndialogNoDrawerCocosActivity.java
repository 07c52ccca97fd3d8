/*
 * Base activity for cocos games without a drawer menu that wires banner and interstitial ads,
 * analytics, Tapjoy points and a paid remove-ads flow around abstract hooks that subclasses
 * provide. onCreate reads the stored hide flag and, when a network is present, starts the ad SDKs,
 * a background remove-ads query, PPEManage, RuiyouSDK, the exit dialog, and an AdMob or InMobi
 * banner whose load failures switch to the other network. Ad state is shared through isHideAd and
 * the RuiyouPre keys "isHideAd" and "remove". Gold changes are cached under "PlaneGold" and
 * "UseGold" and pushed to Tapjoy, and each cache is zeroed only after a successful response.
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
import com.google.example.games.basegameutils.MyGoogleGameCocosActivity;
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
 * 适用于无菜单 的单机、网络游戏
 *
 */
public abstract class EndialogNoDrawerCocosActivity extends MyGoogleGameCocosActivity implements FullScreenExitDialog.FullScreenExitOnClickListen {
	/**
	 * Called from onCreate after the leaderboard ids are copied and before the parameter check and
	 * ad setup, so fields set here are seen by both.
	 */
	public abstract void setView();
	/**
	 * Passed to the FullScreenExitDialog constructor, which onCreate only reaches when a network
	 * is present.
	 */
	public abstract View getParentView();
	/**
	 * Read in the RuiyouSDK goon callback; a null result skips banner data loading.
	 */
	public abstract BannerView getbannerView();
	/**
	 * Receives point totals from the Tapjoy award and spend responses and from the PPEManage
	 * refreshGold callback.
	 */
	public abstract void refreshGameGold(int gamegold);
	/**
	 * Called with the current removeadsgold after a remove-ads purchase passes the balance check.
	 */
	public abstract void removeSubGold(int removeadsgold);
	/**
	 * Stays null when onCreate runs offline, which onBackPressed allows for.
	 */
	private FullScreenExitDialog fullScreenExitDialog;// 全屏退出界面
	public static String packagename;// 应用包名
	public static String inmobiid;// inmobiid
	/**
	 * A value above 0 enables MobileCore init and makes showSplashAdFirstRun and showSplashAd use
	 * a MobileCore interstitial instead of AdMob or InMobi.
	 */
	public int hasMoblieCore;// 有无开启新添广告
	/**
	 * A value above 0 registers the RuiyouSDK goon callback that loads the banner data.
	 */
	public int hasRuiyouBanner;// 有无开启ruiyou自己的banner
	public static String admobid;// admobid
	public RuiyouPre ruiyouPre;
	private IMBanner imbannerView;// inmobibannerView
	/**
	 * Any value other than 1 or -1 creates no banner and shows no AdMob or InMobi interstitial;
	 * getPriorityShowAd can replace it from remote config.
	 */
	public int priorityShowAd;// 优先显示哪种广告,1=admob,-1=inmobi;
	// 全屏广告
	public static String admocid;
	private AdView admobView;// admobview
	/**
	 * Price checked by both remove-ads dialogs; setAdmoRemovead can replace it, and being static
	 * the change applies to every instance.
	 */
	public static int removeadsgold;// 广告去除所需分数
	
	public static String appid;
	public static String key;
	public static String ppeid;
	
	public static String leaderboard_score;
	public static String leaderboard_coin;
	public static String leaderboard_level;
	
	/**
	 * Chooses at the end of onCreate between Google sign-in and the first-run splash ad.
	 */
	public boolean shouldbeloginGoogle;
	
	/**
	 * Set to 1 from the stored flag, from a server "remove" value of "1", or after a purchase;
	 * this class never sets it back to 0.
	 */
	protected int isHideAd;//0不隐藏,1隐藏

	/**
	 * Empty body with no super call, so neither this activity nor the framework's default view
	 * state saving writes anything to the bundle.
	 */
	protected void onSaveInstanceState(Bundle outState) {}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before any callback below that reads ruiyouPre is registered.
		ruiyouPre=RuiyouPre.getInstance(this);
		// These statics are copied before setView runs, so a subclass must set the leaderboard ids
		// before onCreate.
		MyGoogleGameCocosActivity.leaderboard_score=leaderboard_score;
		MyGoogleGameCocosActivity.leaderboard_coin=leaderboard_coin;
		MyGoogleGameCocosActivity.leaderboard_level=leaderboard_level;
		setView();
		// 是否去广告
		if(0!=RuiyouPre.getInstance(this).getInt("isHideAd", 0)){
			isHideAd=1;
		}
		// Only logs a warning; setup continues with whatever values are missing. priorityShowAd is
		// tested here before remote config can change it.
		if(priorityShowAd ==0
				||TextUtils.isEmpty(inmobiid)
				||hasMoblieCore==0
				||hasRuiyouBanner==0
				||removeadsgold==0
				||TextUtils.isEmpty(leaderboard_score)
				||TextUtils.isEmpty(admobid)
				||TextUtils.isEmpty(admocid)
				||TextUtils.isEmpty(appid)
				||TextUtils.isEmpty(key)
				||TextUtils.isEmpty(ppeid)){
			Log.e("", "hel:From EndialogNoDrawerActivity:没有传appid,leaderboard,removeadsgold等相关参数!");
		};
		// Registered before PPEManage.init is called below. connectSuccess flushes cached gold,
		// award first and then spend; refreshGold stores the total under
		// "no_gamegold_mode_remove_gold", the balance removeadsByLocalGold compares with the
		// price.
		PPEManage.setOffersCallBack(new OffersCallBack(){
			@Override
			public void connectSuccess() {

				// 先同步上次数据
				System.out.println("hel:synTapjoyGold...");
				synTapjoyGold(EndialogNoDrawerCocosActivity.this);
			}

			@Override
			public void refreshGold(int gamegold) {
				System.out.println("hel:refreshGameGold...");
				ruiyouPre.saveInt("no_gamegold_mode_remove_gold", gamegold);
				refreshGameGold(gamegold);

			}

		});
			//有网
			if(0!=ManagetUtil.checkNetWorkInfo(this)){
				if(hasMoblieCore>0){
					MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH",
							MobileCore.LOG_TYPE.DEBUG, new MobileCore.AD_UNITS[]{MobileCore.AD_UNITS.INTERSTITIAL,MobileCore.AD_UNITS.SLIDER});
				}
				if(isHideAd==0){
					// The purchase query runs off the main thread, so the "remove" check below
					// reads whatever value is stored at that moment, which can come from an
					// earlier launch.
					new Thread(){

						@Override
						public void run() {
							//获取广告购买结果
							String remove=RemoveRequest.getInstance(EndialogNoDrawerCocosActivity.this).getResult(((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getDeviceId(), packagename);
							ruiyouPre.saveString("remove",remove);
							ruiyouPre.saveInt("jieguo",AdViewInit.getRDate("sugar"));
						}
						
					}.start();
				}
				
				PPEManage.init(this.getApplicationContext(),appid, key, ppeid);
				
				if(hasRuiyouBanner>0){
					// Once RuiyouSDK calls goon, the subclass banner loads its data if one exists.
					RuiyouSDK.getRuiyouSDK(this).setAdgon(new RuiyouSDK.AdGoon(){
						@Override
						public void goon() {
							BannerView bv=getbannerView();
							if(bv!=null){
								bv.initData();
							}
						}
						
					});
				}
				// ruiyousdk
				RuiyouSDK.getRuiyouSDK(this).onStart();
				// 全屏退出对话框
				fullScreenExitDialog = new FullScreenExitDialog(this, getParentView());
				fullScreenExitDialog.setFullScreenExitOnClickListen(this);
				// 使用admob/inmobi广告
				if (isHideAd==0&&!"1".equals(RuiyouPre.getInstance(this).getString("remove", "0"))) {
					InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
					InMobi.initialize(this,inmobiid);
					AdViewInit.getOptimalSlotSize(this);
					// The remote value is read before the banner is chosen: 1 gives AdMob, -1
					// gives InMobi, any other value creates no banner.
					getPriorityShowAd();
					if(priorityShowAd ==1){
						admobView = AdViewInit.AdMobSet(this, findViewById(MResource.getIdByName(this, "id", "mainLay")), admobid, true);
					}else if(priorityShowAd ==-1){
						imbannerView = AdViewInit.InMobiSet(this, findViewById(MResource.getIdByName(this, "id", "mainLay")), inmobiid, true);
					}
					//设置事件监听器
					AdViewInit.setLoadCallBack(new AdViewInit.LoadCallBack(){

						@Override
						public void admobbannerLoadFail() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// admob失败换inmobi
									imbannerView = AdViewInit.InMobiSet(EndialogNoDrawerCocosActivity.this, findViewById(MResource.getIdByName(EndialogNoDrawerCocosActivity.this, "id", "mainLay")), inmobiid, false);
								}
							});
						}

						@Override
						public void inmobibannerLoadFail() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									admobView = AdViewInit.AdMobSet(EndialogNoDrawerCocosActivity.this, findViewById(MResource.getIdByName(EndialogNoDrawerCocosActivity.this, "id", "mainLay")), admobid, true);
								}
							});
						}

						@Override
						public void admobchapingLoadFail() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// admob失败换inmobi
									AdViewInit.showInmobiChapin(EndialogNoDrawerCocosActivity.this, inmobiid,false);
								}
							});
						}

						@Override
						public void inmobichapingLoadFail() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// inmobi失败换admob
									AdViewInit.showAdmobChapin(EndialogNoDrawerCocosActivity.this, admocid,false);
								}
							});
						}
						
					});
					System.out.println("HEL: AD TURN ON.");
					// The remote price is only fetched when ads are on; otherwise removeadsgold
					// keeps its field value.
					setAdmoRemovead();
				}else{
					// Persisting the flag makes later launches take the hidden path through the
					// stored check at the start of onCreate.
					isHideAd=1;
					RuiyouPre.getInstance(this).saveInt("isHideAd",1);
					System.out.println("HEL: AD TURN OFF.");
				}
		}else{
			nonetDialog();
		}
		
		//登录谷歌或显示启动广告
		if(shouldbeloginGoogle){
			loginGoogle();
		}else{
			showSplashAdFirstRun();
		}
	}
	//优先显示哪种广告,1=admob,-1=inmobi;
	public void getPriorityShowAd(){
		String t=MobclickAgent.getConfigParams(getApplicationContext(), "priorityShowAd");
		System.out.println("HEL:GET priorityShowAd: "+t);
		if(!TextUtils.isEmpty(t)){
			try {
				priorityShowAd =Integer.parseInt(t);
			} catch (Exception e) {}
		}
	}

	/**
	 * Same parsing for the remove-ads price; "500" sets the price to 500, while "abc" throws a
	 * swallowed NumberFormatException and keeps the old value.
	 */
	public  void setAdmoRemovead(){
		String t=MobclickAgent.getConfigParams(getApplicationContext(), "remove_ad");
		System.out.println("HEL:GET REMOVE AD: "+t);
		if(!TextUtils.isEmpty(t)){
			try {
				removeadsgold=Integer.parseInt(t);
			} catch (Exception e) {}
		}
	}
//设置banner可见状态
	public  void setBannerView(final Context context,final int visiable){
	runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(visiable==View.GONE){
				if(isHideAd==0){
					findViewById(MResource.getIdByName(context, "id", "adLay")).setVisibility(View.VISIBLE);
				}	
				}else{
					findViewById(MResource.getIdByName(context, "id", "adLay")).setVisibility(View.GONE);
				}
				findViewById(MResource.getIdByName(context, "id", "bannerview")).setVisibility(visiable);
				
			}
			
		});
	}
	
	@Override
    public void onBackPressed() {

		// A true result from showFullExitAd consumes the back press; false or a null dialog
		// (offline start) falls through to the default behaviour.
		if (fullScreenExitDialog!=null && fullScreenExitDialog.showFullExitAd()){
        }else
        	super.onBackPressed();
    }
	
    @Override
    protected void onResume() {
    	// Tapjoy is resumed only when online with an existing instance, while the Umeng session
    	// call always runs.
    	if (ManagetUtil.checkNetWorkInfo(this)!=0) {
    		if(TapjoyConnect.getTapjoyConnectInstance()!=null)
        	TapjoyConnect.getTapjoyConnectInstance().appResume();
		}
    	MobclickAgent.onResume(this);
		super.onResume();
	}	    
    @Override
    protected void onPause() {
    	if (ManagetUtil.checkNetWorkInfo(this)!=0) {
    		if(TapjoyConnect.getTapjoyConnectInstance()!=null)
        	TapjoyConnect.getTapjoyConnectInstance().appPause();
		}
    	MobclickAgent.onPause(this);
		super.onPause();
	}
    
    @Override
    protected void onDestroy() {
    	// Both banners can be null when the activity started offline or with ads hidden.
    	super.onDestroy();
    	if (admobView != null) {
    		admobView.destroy();
    	}
    	if (imbannerView != null) {
    		imbannerView.destroy();
    	}
    }
    
    /**
	 * 再次确认登陆
	 */
	public void loginGoogle(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				beginUserInitiatedSignIn();
			}
		});
    }
	/**
	 * 显示启动广告
	 */
	public void showSplashAdFirstRun(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isHideAd==0){
					System.out.println("hel:prepar admoinserad...");
					if(hasMoblieCore>0){
						MobileCore.init(EndialogNoDrawerCocosActivity.this, "YOUR_MOBILECORE_DEV_HASH",
								MobileCore.LOG_TYPE.DEBUG, new MobileCore.AD_UNITS[]{MobileCore.AD_UNITS.INTERSTITIAL,MobileCore.AD_UNITS.SLIDER});
							MobileCore.showInterstitial(EndialogNoDrawerCocosActivity.this, null);
					}else{
						if(priorityShowAd==1){
							AdViewInit.showAdmobChapin(EndialogNoDrawerCocosActivity.this, admocid,true);	
						}else if(priorityShowAd==-1){
							AdViewInit.showInmobiChapin(EndialogNoDrawerCocosActivity.this, inmobiid,true);
						}
					}
				}
			}
		});
	}
	
	/**
	 * 显示启动广告（同一时间只显示一次）
	 */
	public void showSplashAdFirstRunAdmob(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isHideAd==0){
					System.out.println("hel:prepar admoinserad...");
					if(ruiyouPre.getInt("admoChapinIsRunning", 0)==0){
						ruiyouPre.saveInt("admoChapinIsRunning", 1);
						if(priorityShowAd==1){
							AdViewInit.showAdmobChapin(EndialogNoDrawerCocosActivity.this, admocid,true);	
						}else if(priorityShowAd==-1){
							AdViewInit.showInmobiChapin(EndialogNoDrawerCocosActivity.this, inmobiid,true);
						}
						
					}
				}
			}
		});
	}
	/**
	 * 显示启动广告
	 */
	public void showSplashAd(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int i=ruiyouPre.getInt("splashcount", 0);
				ruiyouPre.saveInt("splashcount", ++i);
				if(AdViewInit.isShowSplash(EndialogNoDrawerCocosActivity.this,i))
					if(isHideAd==0){
						System.out.println("hel:prepar admoinserad...");
						if(hasMoblieCore>0){
							MobileCore.init(EndialogNoDrawerCocosActivity.this, "YOUR_MOBILECORE_DEV_HASH",
									MobileCore.LOG_TYPE.DEBUG, new MobileCore.AD_UNITS[]{MobileCore.AD_UNITS.INTERSTITIAL,MobileCore.AD_UNITS.SLIDER});
								MobileCore.showInterstitial(EndialogNoDrawerCocosActivity.this, null);
						}else{
							if(priorityShowAd==1){
								AdViewInit.showAdmobChapin(EndialogNoDrawerCocosActivity.this, admocid,true);	
							}else if(priorityShowAd==-1){
								AdViewInit.showInmobiChapin(EndialogNoDrawerCocosActivity.this, inmobiid,true);
							}
						}
					}
			}
		});
	}
	/**
	 * 显示广告条
	 */
	public void showAd(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(admobView != null&&isHideAd==0)
					admobView.setVisibility(View.VISIBLE);
				if (imbannerView != null&&isHideAd==0)
					imbannerView.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * 隐藏广告条
	 */
	public void hideAd(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(admobView != null)
					admobView.setVisibility(View.GONE);
				if (imbannerView != null)
					imbannerView.setVisibility(View.GONE);
			}
		});
	}
  			
  	/**
  	 * Chains the two flushes: addGold sends the cached award and then calls next, which runs
  	 * useGold(0) to send only the cached spend.
  	 */
  	private void synTapjoyGold(Context c){
  		addGold(new nextR(){

			@Override
			public void next() {
				useGold(0);
			}
			
		});
  	}
	/**
	 * 调用添加积分接口接口
	 *  
	 */
	public void addGold(final nextR next) {

		final int addGold;
		addGold=ruiyouPre.getInt("PlaneGold", 0);
		System.out.println("hel:addgold: cache: "+addGold);
		if (addGold>0) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ManagetUtil.checkNetWorkInfo(EndialogNoDrawerCocosActivity.this)!=0
							&& TapjoyConnect.getTapjoyConnectInstance()!=null) {
						TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(addGold,new TapjoyAwardPointsNotifier() {
							@Override
							public void getAwardPointsResponseFailed(
									String error) {
								Log.i("", "hel:getAwardPointsResponseFailed."+error);
								// Saving the same amount again keeps it for the next
								// connectSuccess retry.
								ruiyouPre.saveInt("PlaneGold", addGold);
								next.next();
							}

							@Override
							public void getAwardPointsResponse(String currencyName,
									int pointTotal) {
								Log.i("", "hel:Sync Award: "+currencyName+"--"+pointTotal);
								refreshGameGold(pointTotal);
								zeroGold();
								next.next();
							}
							
						});
					}else{
						Log.i("", "hel:showOffer: TapjoyConnect.getTapjoyConnectInstance() is NULL.");
						ruiyouPre.saveInt("PlaneGold", addGold);
					}
				}
			});
		}else{
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					next.next();
				}
				});
		}
	}

	/**
	 * Adds Gold to the cached award before sending: a cache of 30 plus Gold 20 sends 50, a failure
	 * stores 50 so the pending total is kept, and success zeroes the cache. A total of 0 or less
	 * only asks PPEManage to refresh points.
	 */
	public void addGold(int Gold) {

		final int addGold;
		addGold=ruiyouPre.getInt("PlaneGold", 0)+Gold;
		System.out.println("hel:addgold: cache: "+ruiyouPre.getInt("PlaneGold", 0)+";  gamegold"+Gold);
		if (addGold>0) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ManagetUtil.checkNetWorkInfo(EndialogNoDrawerCocosActivity.this)!=0
							&& TapjoyConnect.getTapjoyConnectInstance()!=null) {
						TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(addGold,new TapjoyAwardPointsNotifier() {
							@Override
							public void getAwardPointsResponseFailed(
									String error) {
								Log.i("", "hel:getAwardPointsResponseFailed."+error);
								ruiyouPre.saveInt("PlaneGold", addGold);
							}

							@Override
							public void getAwardPointsResponse(String currencyName,
									int pointTotal) {
								Log.i("", "hel:Award: "+currencyName+"--"+pointTotal);
								refreshGameGold(pointTotal);
								zeroGold();
							}
							
						});
					}else{
						Log.i("", "hel:showOffer: TapjoyConnect.getTapjoyConnectInstance() is NULL.");
						ruiyouPre.saveInt("PlaneGold", addGold);
					}
				}
			});
		}else{
			PPEManage.getTapPoints();
		}
	}
	

	/**
	 * Clears the award cache after Tapjoy has confirmed it.
	 */
	public  void zeroGold(){
		ruiyouPre.saveInt("PlaneGold",0);
	}

	/**
	 * Works like addGold(int) for spending: a cache of 10 plus Gold 5 spends 15, failure stores
	 * 15, and success zeroes "UseGold". useGold(0) flushes just the cache.
	 */
	public void useGold(int Gold) {

		final int totalGold=ruiyouPre.getInt("UseGold", 0)+Gold;
		System.out.println("hel:usegold: cache: "+ruiyouPre.getInt("UseGold", 0)+";  gamegold"+Gold);
		if (totalGold>0) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ManagetUtil.checkNetWorkInfo(EndialogNoDrawerCocosActivity.this)!=0
							&& TapjoyConnect.getTapjoyConnectInstance()!=null) {
						TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(totalGold,new TapjoySpendPointsNotifier() {
							
							@Override
							public void getSpendPointsResponseFailed(
									String error) {
								Log.i("", "hel:getSpendPointsResponseFailed."+error);
								ruiyouPre.saveInt("UseGold", totalGold);
							}
							
							@Override
							public void getSpendPointsResponse(
									String currencyName, int pointTotal) {
								Log.i("", "hel:Spend: "+currencyName+"--"+pointTotal);
								refreshGameGold(pointTotal);
								zeroUseGold();
							}
						});
					}else{
						Log.i("", "hel:spentPoints: TapjoyConnect.getTapjoyConnectInstance() is NULL.");
						ruiyouPre.saveInt("UseGold", totalGold);
					}
				}
			});
		}else{
			PPEManage.getTapPoints();
		}
	}
	/**
	 * Continuation that addGold(nextR) runs once its award step has finished.
	 */
	interface nextR{
		void next();
	}
	public  void zeroUseGold(){
		ruiyouPre.saveInt("UseGold",0);
	}
	/**
	 * gold is the caller's current balance, compared at click time with removeadsgold; for example
	 * gold 600 against a price of 500 succeeds. Success sends the server record in the background,
	 * hides ads at once and persistently, subtracts the price through removeSubGold and shows a
	 * success dialog; otherwise the no-gold dialog opens.
	 */
	public void removeads(final int gold){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomDialog.Builder builder = new CustomDialog.Builder(EndialogNoDrawerCocosActivity.this);
				builder.setLayoutRes(MResource.getIdByName(EndialogNoDrawerCocosActivity.this, "layout", "remove_info"));
				builder.setRemove_gold(removeadsgold, true);
				builder.setPositiveButton(MResource.getIdByName(EndialogNoDrawerCocosActivity.this, "drawable", "remove_ok"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            	dialog.dismiss();
                            	// The comparison is inclusive, so a balance exactly equal to the
                            	// price succeeds.
                            	if (gold>=removeadsgold) {
                            		new Thread(){
										@Override
										public void run() {
											// Runs in the background; the local hide below takes
											// effect without waiting for the server.
											RemoveRequest.getInstance(EndialogNoDrawerCocosActivity.this).setRemoveResult((((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getDeviceId()), packagename);
											
										}
								    }.start();
                            		isHideAd=1;
                            		ruiyouPre.saveInt("isHideAd", 1);
                            		hideAd();
                            		removeSubGold(removeadsgold);
                    				CustomDialog.Builder builder = new CustomDialog.Builder(EndialogNoDrawerCocosActivity.this);
                    				builder.setLayoutRes(MResource.getIdByName(EndialogNoDrawerCocosActivity.this, "layout", "removesuc"));
                    				builder.setRemove_gold(removeadsgold, false);
                    				builder.setNegativeButton(0,null);
                    				builder.setPositiveButton(MResource.getIdByName(EndialogNoDrawerCocosActivity.this, "drawable", "remove_ok"),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                	dialog.dismiss();
                                                }
                                            });
                					CustomDialog c=builder.create();
                					c.setCancelable(false);
                            		c.show();
								} else {
									showNoGoldDialog();
								}
                            }
                        });
				builder.setNegativeButton(MResource.getIdByName(EndialogNoDrawerCocosActivity.this, "drawable", "remove_no"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            	dialog.dismiss();
                            }
                        });
				 
				CustomDialog c=builder.create();
				c.setCancelable(false);
        		c.show();
			}
		});
	}
/**
 * Same flow as removeads, but the balance is the last total stored by the PPEManage refreshGold
 * callback; it defaults to 0, so before any refresh a positive price leads to the no-gold dialog.
 */
public void removeadsByLocalGold(){
	this.runOnUiThread(new Runnable() {
		@Override
		public void run() {
			CustomDialog.Builder builder = new CustomDialog.Builder(EndialogNoDrawerCocosActivity.this);
			builder.setLayoutRes(MResource.getIdByName(EndialogNoDrawerCocosActivity.this, "layout", "remove_info"));
			builder.setRemove_gold(removeadsgold, true);
			builder.setPositiveButton(MResource.getIdByName(EndialogNoDrawerCocosActivity.this, "drawable", "remove_ok"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	dialog.dismiss();
                        	if (ruiyouPre.getInt("no_gamegold_mode_remove_gold", 0)>=removeadsgold) {
                        		new Thread(){
									@Override
									public void run() {
										RemoveRequest.getInstance(EndialogNoDrawerCocosActivity.this).setRemoveResult((((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getDeviceId()), packagename);
									}
							    }.start();
                        		isHideAd=1;
                        		ruiyouPre.saveInt("isHideAd", 1);
                        		hideAd();
                        		removeSubGold(removeadsgold);
                				CustomDialog.Builder builder = new CustomDialog.Builder(EndialogNoDrawerCocosActivity.this);
                				builder.setLayoutRes(MResource.getIdByName(EndialogNoDrawerCocosActivity.this, "layout", "removesuc"));
                				builder.setRemove_gold(removeadsgold, false);
                				builder.setNegativeButton(0,null);
                				builder.setPositiveButton(MResource.getIdByName(EndialogNoDrawerCocosActivity.this, "drawable", "remove_ok"),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            	dialog.dismiss();
                                            }
                                        });
            					CustomDialog c=builder.create();
            					c.setCancelable(false);
                        		c.show();
							} else {
								showNoGoldDialog();
							}
                        }
                    });
			builder.setNegativeButton(MResource.getIdByName(EndialogNoDrawerCocosActivity.this, "drawable", "remove_no"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	dialog.dismiss();
                        }
                    });
			CustomDialog c=builder.create();
			c.setCancelable(false);
    		c.show();
		}
	});
	}
	/**
	 * OK opens the PPEManage offer wall when online and the no-network dialog otherwise; the price
	 * is passed for display only.
	 */
	public void showNoGoldDialog(){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomDialog.Builder builder = new CustomDialog.Builder(EndialogNoDrawerCocosActivity.this);
				builder.setLayoutRes(MResource.getIdByName(EndialogNoDrawerCocosActivity.this, "layout", "nogold"));
				builder.setRemove_gold(removeadsgold, false);
				builder.setPositiveButton(MResource.getIdByName(EndialogNoDrawerCocosActivity.this, "drawable", "remove_ok"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            	dialog.dismiss();
                            	if (ManagetUtil.checkNetWorkInfo(EndialogNoDrawerCocosActivity.this)!=0) {
                            		PPEManage.showOffer(EndialogNoDrawerCocosActivity.this);
								} else {
									nonetDialog();
								}
                            }
                        });
				builder.setNegativeButton(MResource.getIdByName(EndialogNoDrawerCocosActivity.this, "drawable", "remove_no"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            	dialog.dismiss();
                            }
                        });
				CustomDialog c=builder.create();
				c.setCancelable(false);
        		c.show();
			}
		});
	}
	
	/**
	 * One-button notice shown by onCreate when offline and by showNoGoldDialog; it carries a price
	 * of 0.
	 */
	public void nonetDialog(){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomDialog.Builder builder = new CustomDialog.Builder(EndialogNoDrawerCocosActivity.this);
				builder.setLayoutRes(MResource.getIdByName(EndialogNoDrawerCocosActivity.this, "layout", "nonet"));
				builder.setRemove_gold(0, false);
				builder.setNegativeButton(0,null);
				builder.setPositiveButton(MResource.getIdByName(EndialogNoDrawerCocosActivity.this, "drawable", "remove_ok"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            	dialog.dismiss();
                            }
                        });
				CustomDialog c=builder.create();
				c.setCancelable(false);
        		c.show();
			}
		});
	}
}
