/*
 * Keeps static state for one app's Tapjoy session: the offers callback and the action id given to
 * init. Every call after init looks up the shared TapjoyConnect instance and does nothing while
 * that instance is missing. Results such as the point total reach the game only through
 * OffersCallBack.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Context;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyNotifier;

/**
 * Tapjoy 的积分墙与点数 (游戏的金币)
 */
public class PPEManage {
	/**
	 * One shared receiver; set it before init so the connect notice is not missed, and a null
	 * value drops all notices.
	 */
	private static OffersCallBack offersCallBack;
	private static String ppeid;

	public static void setOffersCallBack(OffersCallBack callBack) {
		offersCallBack = callBack;
	}

	/** 连接 Tapjoy, 连上后通知 connectSuccess */
	public static void init(Context context, String appid, String key, String ppeid) {
		// Stored for ppe, which reports this id as the completed action.
		PPEManage.ppeid = ppeid;
		TapjoyConnect.requestTapjoyConnect(context, appid, key, new TapjoyConnectNotifier() {
			public void connectSuccess() {
				if (offersCallBack != null)
					offersCallBack.connectSuccess();
			}

			// A failed connection is ignored, so calls that need the instance keep doing nothing.
			public void connectFail() {
			}
		});
	}

	/** 取 Tapjoy 的点数, 通过 refreshGold 交给游戏 */
	public static void getTapPoints() {
		TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
		if (tapjoy != null)
			tapjoy.getTapPoints(new TapjoyNotifier() {
				// The running total is what the game receives as its gold, not the change since
				// the last call.
				public void getUpdatePoints(String currencyName, int pointTotal) {
					if (offersCallBack != null)
						offersCallBack.refreshGold(pointTotal);
				}

				public void getUpdatePointsFailed(String error) {
				}
			});
	}

	public static void showOffer(Activity activity) {
		if (TapjoyConnect.getTapjoyConnectInstance() != null)
			TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}

	/** 过了一关: 完成 Tapjoy 的按参与付费 (PPE) 动作 */
	public static void ppe(int score, int level, Activity activity) {
		// Score, level and activity do not affect the report; only the id stored by init is sent.
		if (TapjoyConnect.getTapjoyConnectInstance() != null)
			TapjoyConnect.getTapjoyConnectInstance().actionComplete(ppeid);
	}
}
