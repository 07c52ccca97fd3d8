/*
 * Asks a server whether a device has bought ad removal, and records such a purchase there. Both
 * calls send a JSON body with deviceId and packageName to the Umeng online parameter removepath
 * followed by the action name. They block on HttpConnectWrapper, so they belong off the UI thread.
 */
package com.google.example.games.basegameutils;

import android.content.Context;

import com.dalnobex.ad.network.HttpConnectWrapper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 在服务器上查询与记录这台设备买了去广告. 服务器地址是友盟在线参数 removepath.
 */
public class RemoveRequest {
	private static RemoveRequest instance;
	private final Context context;

	private RemoveRequest(Context context) {
		// Keeps the application context, so the singleton does not pin an Activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized RemoveRequest getInstance(Context context) {
		if (instance == null)
			instance = new RemoveRequest(context);
		return instance;
	}

	/** "1": 这台设备已去广告; 否则 "0" */
	public String getResult(String deviceId, String packageName) {
		// Only a reply of exactly 1 after trimming counts; an error, a null reply or any other
		// text gives 0.
		return "1".equals(post("getRemove", deviceId, packageName)) ? "1" : "0";
	}

	public void setRemoveResult(String deviceId, String packageName) {
		// The reply, and any failure, are ignored.
		post("setRemove", deviceId, packageName);
	}

	/** 服务器的回答, 连不上时为 null */
	private String post(String action, String deviceId, String packageName) {
		try {
			String body = new JSONObject().put("deviceId", deviceId).put("packageName", packageName).toString();
			// If removepath comes back null, httpPost uses Constants.URL instead.
			return new HttpConnectWrapper(context).httpPost(action, body.getBytes("UTF-8"),
					MobclickAgent.getConfigParams(context, "removepath")).trim();
		} catch (Exception e) {
			// Any failure, including JSON building, encoding or network errors, becomes null.
			return null;
		}
	}
}
