package com.inmobi.monetization;

import android.app.Activity;
import android.view.View;

import com.inmobi.commons.InMobi;

/**
 * Stand-in for InMobi's banner (an ad service that cannot be had here): it shows nothing; a load
 * succeeds, or fails while InMobi.noFill is set; like the service, it answers later, on the main thread.
 */
public class IMBanner extends View {
	public static final int INMOBI_AD_UNIT_320X50 = 15;
	public static final int INMOBI_AD_UNIT_728X90 = 11;
	private IMBannerListener listener;

	public IMBanner(Activity activity, String appId, int slotSize) {
		super(activity);
	}

	public void setIMBannerListener(IMBannerListener listener) {
		this.listener = listener;
	}

	public void loadBanner() {
		post(new Runnable() {
			public void run() {
				if (InMobi.noFill)
					listener.onBannerRequestFailed(IMBanner.this);
				else
					listener.onBannerRequestSucceeded(IMBanner.this);
			}
		});
	}

	public void destroy() {
	}
}
