/*
 * Keeps one process-wide store over the SharedPreferences file ruiyou, and every write commits
 * before returning. It saves the server's push message as raw JSON and parses it again on each
 * read into ApplicationMsg and PushModel objects. It also holds the installed-package list as one
 * comma-joined string, the first-run marker and the current position of each ad slot.
 */
package com.dalnobex.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalnobex.ad.model.ApplicationMsg;
import com.dalnobex.ad.model.PushModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SDK 的存档, 以及服务器推送消息的解析. 推送消息的格式:
 * {"pushSwitch":1, "pushTime":"09:00,20:30", "pushTitle":"...", "pushInterval":60000,
 *  "apps":[{"name":"...", "icon":"http://...", "banner":"http://...", "market":"market://details?id=...",
 *           "download":"http://.../x.apk", "package":"...", "top":false}, ...]}
 */
public class RuiyouPre {
	private static RuiyouPre instance;
	private final SharedPreferences sp;

	private RuiyouPre(Context context) {
		sp = context.getSharedPreferences("ruiyou", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized RuiyouPre getInstance(Context context) {
		if (instance == null)
			instance = new RuiyouPre(context.getApplicationContext());
		return instance;
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void saveInt(String key, int value) {
		// commit writes to disk before returning, so the value survives an immediate process exit.
		sp.edit().putInt(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void saveString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void savePushMsg(String json) {
		saveString("pushmsg", json);
	}

	public void saveMsgUpdate(boolean update) {
		sp.edit().putBoolean("msgupdate", update).commit();
	}

	/** 推送消息, 没有或无法解析时为 null */
	public ApplicationMsg getPushMessage() {
		// Parsed again from the saved string on every call, so each caller gets new objects.
		String msg = getString("pushmsg", null);
		if (msg == null)
			return null;
		try {
			JSONObject json = new JSONObject(msg);
			// A missing or malformed apps array throws and makes the whole message null. Missing
			// fields inside each app fall back to an empty string or false.
			JSONArray apps = json.getJSONArray("apps");
			List<PushModel> list = new ArrayList<PushModel>();
			for (int i = 0; i < apps.length(); i++) {
				JSONObject a = apps.getJSONObject(i);
				list.add(new PushModel(a.optString("name"), a.optString("icon"), a.optString("banner"),
						a.optString("market"), a.optString("download"), a.optString("package"), a.optBoolean("top")));
			}
			return new ApplicationMsg(list, json.optInt("pushSwitch"), json.optString("pushTime"),
					json.optString("pushTitle"), json.optInt("pushInterval"));
		} catch (JSONException e) {
			return null;
		}
	}

	/** 推广列表, 没有时为空列表 */
	public List<PushModel> getPushModelList() {
		ApplicationMsg msg = getPushMessage();
		// An empty, modifiable list when there is no usable message, so callers can loop without a
		// null check.
		return msg == null ? new ArrayList<PushModel>() : msg.getWallpaperModelList();
	}

	/** 还没有记下第一次连接服务器的日期 */
	public boolean isFirstRun() {
		// True while selfserver is 0 or unset; storing any other number under that key, for
		// instance through savePushDate, ends first-run mode.
		return getInt("selfserver", 0) == 0;
	}

	public void savePushDate(String key, int date) {
		saveInt(key, date);
	}

	/** 已安装的推广应用 */
	public List<String> getInstalledList() {
		String list = getString("installed", "");
		// Arrays.asList is fixed-size, so it is copied into an ArrayList that
		// saveIntoInstalledList can add to. For example, a,b becomes [a, b], and an empty string
		// becomes [].
		return new ArrayList<String>(TextUtils.isEmpty(list) ? new ArrayList<String>() : Arrays.asList(list.split(",")));
	}

	public void saveIntoInstalledList(String packageName) {
		List<String> list = getInstalledList();
		// Adds only names not yet present, so the stored string holds no duplicates.
		if (!list.contains(packageName)) {
			list.add(packageName);
			saveString("installed", TextUtils.join(",", list));
		}
	}

	public int getExitFullPosition() {
		// Each slot's position starts at 0 until something is saved for it.
		return getInt("exitfullposition", 0);
	}

	public void saveExitFullPosition(int position) {
		saveInt("exitfullposition", position);
	}

	public int getBannerPosition() {
		return getInt("bannerposition", 0);
	}

	public void saveBannerPositon(int position) {
		saveInt("bannerposition", position);
	}

	public int getFloatPosition() {
		return getInt("floatposition", 0);
	}

	public void saveFloatPositon(int position) {
		saveInt("floatposition", position);
	}

	public int getLeftPosition() {
		return getInt("leftposition", 0);
	}

	public void saveLeftPositon(int position) {
		saveInt("leftposition", position);
	}
}
