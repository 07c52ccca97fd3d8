package com.inmobi.monetization;

/** Stand-in for InMobi's banner listener (an ad service that cannot be had here). */
public interface IMBannerListener {
	void onBannerRequestSucceeded(IMBanner banner);

	void onBannerRequestFailed(IMBanner banner);
}
