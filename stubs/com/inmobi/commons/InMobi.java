package com.inmobi.commons;

import android.app.Activity;

/** Stand-in for InMobi's SDK set-up (an ad service that cannot be had here). */
public class InMobi {
	/** No ad to fill InMobi's banners and interstitials with. */
	public static boolean noFill;

	public enum LOG_LEVEL {
		DEBUG
	}

	public static void setLogLevel(LOG_LEVEL level) {
	}

	public static void initialize(Activity activity, String appId) {
	}
}
