package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's full-screen ad (an ad service that cannot be had here): it counts how often it
 * is shown and closes at once; a load fails while AdView.noFill is set.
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
		if (AdView.noFill)
			listener.onAdFailedToLoad(3);
		else
			listener.onAdLoaded();
	}

	public void show() {
		shown++;
		listener.onAdClosed();
	}
}
