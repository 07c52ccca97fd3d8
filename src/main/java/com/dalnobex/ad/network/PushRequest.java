/*
 * Builds the JSON body of a promotion-list request from a market id and an app name set
 * beforehand.
 */
package com.dalnobex.ad.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务器请求推广列表: 市场与应用名
 */
public class PushRequest {
	private String marketID;
	private String appName;

	public void setMarketID(String marketID) {
		this.marketID = marketID;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String toJson() {
		try {
			// org.json drops a key whose value is null, so an unset field is left out of the body.
			return new JSONObject().put("marketID", marketID).put("appName", appName).toString();
		} catch (JSONException e) {
			// Rethrown unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}
}
