package com.umeng.analytics;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for Umeng's analytics and online parameters (a service that cannot be had here). The
 * online parameters are a local setting, the asset umeng_online_config.properties; a value saved in
 * the preferences "umeng_online_config" takes its place.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/** The parameter's value, "" when it has none. */
	public static String getConfigParams(Context context, String key) {
		Properties setting = new Properties();
		try {
			InputStream in = context.getAssets().open("umeng_online_config.properties");
			setting.load(in);
			in.close();
		} catch (IOException e) {
		}
		return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).getString(key,
				setting.getProperty(key, ""));
	}
}
