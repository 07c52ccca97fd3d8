/*
 * Places AdMob or InMobi banners into the view named adLay inside a host view. It also loads AdMob
 * or InMobi interstitials that show themselves as soon as they arrive. On a failure with fallback
 * set, it tells the shared LoadCallBack so the caller can try the other network. The static
 * callback and InMobi slot size are shared by every call, and getOptimalSlotSize must run before
 * InMobiSet for the size to apply.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalnobex.ad.util.MResource;
import com.dalnobex.ad.util.ManagetUtil;
import com.dalnobex.ad.util.RuiyouPre;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Random;

/**
 * AdMob 与 InMobi 的横幅和全屏 (插屏) 广告. fallback 为 true 时, 载入失败就通过 LoadCallBack
 * 请求换另一家.
 */
public class AdViewInit {
	/** 全屏广告每几次机会显示一次 */
	private static final int SPLASH_EVERY = 3;
	/**
	 * One shared receiver; each set replaces the last, and while it is null failures are only
	 * cleaned up.
	 */
	private static LoadCallBack loadCallBack;
	/**
	 * Stays 320x50 until getOptimalSlotSize picks another size.
	 */
	private static int slotSize = IMBanner.INMOBI_AD_UNIT_320X50;

	public interface LoadCallBack {
		void admobbannerLoadFail();

		void inmobibannerLoadFail();

		void admobchapingLoadFail();

		void inmobichapingLoadFail();
	}

	public static void setLoadCallBack(LoadCallBack callBack) {
		loadCallBack = callBack;
	}

	/** 按屏幕宽度选 InMobi 横幅的大小 */
	public static void getOptimalSlotSize(Activity activity) {
		// Width in dp is pixels divided by density. For example, 1536 px at 2.0 gives 768, which
		// is 728 or more, so the 728x90 unit is used; 1080 px at 3.0 gives 360, so the 320x50 unit
		// is used.
		slotSize = ManagetUtil.getDisplayWidth(activity) / ManagetUtil.getDisplayInfo(activity) >= 728
				? IMBanner.INMOBI_AD_UNIT_728X90 : IMBanner.INMOBI_AD_UNIT_320X50;
	}

	/** host 里的广告区 adLay */
	private static ViewGroup adArea(Activity activity, View host) {
		// The host must contain a ViewGroup with the id adLay, because every caller adds its ad
		// straight into it.
		return (ViewGroup) host.findViewById(MResource.getIdByName(activity, "id", "adLay"));
	}

	public static AdView AdMobSet(Activity activity, View host, String adUnitId, final boolean fallback) {
		final ViewGroup area = adArea(activity, host);
		final AdView adView = new AdView(activity);
		adView.setAdUnitId(adUnitId);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// The failed view is taken out first so the area is empty for the other network's
				// banner.
				area.removeView(adView);
				if (fallback && loadCallBack != null)
					loadCallBack.admobbannerLoadFail();
			}
		});
		area.addView(adView);
		// Loading starts only after the view is in the area, which is where the listener removes
		// it from on failure.
		adView.loadAd();
		return adView;
	}

	public static IMBanner InMobiSet(Activity activity, View host, String appId, final boolean fallback) {
		final ViewGroup area = adArea(activity, host);
		IMBanner banner = new IMBanner(activity, appId, slotSize);
		banner.setIMBannerListener(new IMBannerListener() {
			public void onBannerRequestSucceeded(IMBanner banner) {
			}

			public void onBannerRequestFailed(IMBanner banner) {
				// This banner argument is the failed banner passed in by InMobi, which is removed
				// from the same area.
				area.removeView(banner);
				if (fallback && loadCallBack != null)
					loadCallBack.inmobibannerLoadFail();
			}
		});
		area.addView(banner);
		banner.loadBanner();
		return banner;
	}

	/** 全屏广告关了或没载入时, 可以再显示下一个 */
	private static void chapinEnd(Activity activity) {
		// Clearing admoChapinIsRunning lets a later interstitial go ahead; AdMob and InMobi both
		// use this flag on failure and on close.
		RuiyouPre.getInstance(activity).saveInt("admoChapinIsRunning", 0);
	}

	public static void showAdmobChapin(final Activity activity, String adUnitId, final boolean fallback) {
		final InterstitialAd ad = new InterstitialAd(activity);
		ad.setAdUnitId(adUnitId);
		ad.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Shown as soon as it loads, whatever the screen is doing by then.
				ad.show();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				chapinEnd(activity);
				if (fallback && loadCallBack != null)
					loadCallBack.admobchapingLoadFail();
			}

			@Override
			public void onAdClosed() {
				chapinEnd(activity);
			}
		});
		ad.loadAd();
	}

	public static void showInmobiChapin(final Activity activity, String appId, final boolean fallback) {
		IMInterstitial ad = new IMInterstitial(activity, appId);
		ad.setIMInterstitialListener(new IMInterstitialListener() {
			public void onInterstitialLoaded(IMInterstitial ad) {
				ad.show();
			}

			public void onInterstitialFailed(IMInterstitial ad) {
				chapinEnd(activity);
				if (fallback && loadCallBack != null)
					loadCallBack.inmobichapingLoadFail();
			}

			public void onDismissInterstitialScreen(IMInterstitial ad) {
				chapinEnd(activity);
			}
		});
		ad.loadInterstitial();
	}

	/** 第 count 次机会是否显示全屏广告 */
	public static boolean isShowSplash(Activity activity, int count) {
		// Counts 0, 3 and 6 show an ad and 1, 2, 4 and 5 do not; negative multiples of three also
		// count.
		return count % SPLASH_EVERY == 0;
	}

	/** 由名字与日期得到的当天的随机数, 0 到 99 */
	public static int getRDate(String name) {
		// The seed depends on name and today's date only, so the same name gives the same number
		// all day and usually a new one the next day.
		return new Random(name.hashCode() * 31L + ManagetUtil.getDate()).nextInt(100);
	}
}
