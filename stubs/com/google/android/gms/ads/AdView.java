package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for AdMob's banner (an ad service that cannot be had here): it shows nothing; a load
 * succeeds, or fails while noFill is set; like the service, it answers later, on the main thread.
 */
public class AdView extends View {
	/** No ad to fill AdMob's banners and interstitials with. */
	public static boolean noFill;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		post(new Runnable() {
			public void run() {
				if (noFill)
					listener.onAdFailedToLoad(3);
				else
					listener.onAdLoaded();
			}
		});
	}

	public void destroy() {
	}
}
