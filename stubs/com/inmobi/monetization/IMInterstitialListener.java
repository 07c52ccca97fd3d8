package com.inmobi.monetization;

/** Stand-in for InMobi's full-screen ad listener (an ad service that cannot be had here). */
public interface IMInterstitialListener {
	void onInterstitialLoaded(IMInterstitial interstitial);

	void onInterstitialFailed(IMInterstitial interstitial);

	void onDismissInterstitialScreen(IMInterstitial interstitial);
}
