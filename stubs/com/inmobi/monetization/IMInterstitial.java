package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.commons.InMobi;

/**
 * Stand-in for InMobi's full-screen ad (an ad service that cannot be had here): it is shown and
 * closes at once; a load fails while InMobi.noFill is set. It answers later, on the main thread.
 */
public class IMInterstitial {
	private IMInterstitialListener listener;

	public IMInterstitial(Activity activity, String appId) {
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	public void loadInterstitial() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (InMobi.noFill)
					listener.onInterstitialFailed(IMInterstitial.this);
				else
					listener.onInterstitialLoaded(IMInterstitial.this);
			}
		});
	}

	public void show() {
		// InMobi dismisses only when the user closes the screen.
		listener.onDismissInterstitialScreen(this);
	}
}
