package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AdMob's full-screen ad (an ad service that cannot be had here): it counts how often it
 * is shown and closes at once; a load fails while AdView.noFill is set. It answers later, on the main thread.
 */
public class InterstitialAd {
	public static int shown;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (AdView.noFill)
					listener.onAdFailedToLoad(3);
				else
					listener.onAdLoaded();
			}
		});
	}

	public void show() {
		shown++;
		// AdMob closes only when the user dismisses the ad.
		listener.onAdClosed();
	}
}
