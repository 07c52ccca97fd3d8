package com.ironsource.mobilcore;

import android.app.Activity;

/** Stand-in for MobileCore (an ad service that cannot be had here): its interstitials close at once. */
public class MobileCore {
	public enum LOG_TYPE {
		DEBUG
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
		if (callback != null)
			callback.onConfirmation();
	}
}
