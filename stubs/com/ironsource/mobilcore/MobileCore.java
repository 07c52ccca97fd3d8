package com.ironsource.mobilcore;

import android.app.Activity;

/** Stand-in for MobileCore (an ad service that cannot be had here): it counts the interstitials shown. */
public class MobileCore {
	public static int shown;

	public enum LOG_TYPE {
		DEBUG, PRODUCTION
	}

	public enum AD_UNITS {
		INTERSTITIAL, SLIDER
	}

	public interface CallbackResponse {
		void onConfirmation();
	}

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... units) {
	}

	public static void showInterstitial(Activity activity, CallbackResponse callback) {
		shown++;
		if (callback != null)
			callback.onConfirmation();
	}
}
