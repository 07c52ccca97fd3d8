package com.google.android.gms.ads;

/** Stand-in for AdMob's ad listener (an ad service that cannot be had here). */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
