/*
 * Carries one promoted app: name, icon and banner image addresses, store link, direct apk address,
 * package name and a top flag. RuiyouPre fills it from the JSON keys name, icon, banner, market,
 * download, package and top. The pager adapter, list adapter and OnRunDownloadService read it.
 */
package com.dalnobex.ad.model;

/**
 * 一个推广的应用
 */
public class PushModel {
	private String wallpaperName;
	private String wallpaperIconURL;
	private String wallpaperBannerPic;
	private String wallpaperDownloadURL;
	private String wallpaperServerDownloadURL;
	private String wallpaperPackageName;
	private boolean top;

	/**
	 * Leaves every string null and top false.
	 */
	public PushModel() {
	}

	/**
	 * Argument order matches the field order; RuiyouPre passes its JSON values in exactly this
	 * order, so swapping two strings would silently mix up addresses.
	 */
	public PushModel(String name, String iconURL, String bannerPic, String downloadURL, String serverDownloadURL,
			String packageName, boolean top) {
		wallpaperName = name;
		wallpaperIconURL = iconURL;
		wallpaperBannerPic = bannerPic;
		wallpaperDownloadURL = downloadURL;
		wallpaperServerDownloadURL = serverDownloadURL;
		wallpaperPackageName = packageName;
		this.top = top;
	}

	public String getWallpaperName() {
		return wallpaperName;
	}

	/** 图标地址 */
	public String getWallpaperIconURL() {
		return wallpaperIconURL;
	}

	/** 横幅大图地址, 没有则为空 */
	public String getWallpaperBannerPic() {
		return wallpaperBannerPic;
	}

	/** 商店地址 market://... */
	public String getWallpaperDownloadURL() {
		return wallpaperDownloadURL;
	}

	/** 服务器上 apk 的地址 */
	public String getWallpaperServerDownloadURL() {
		return wallpaperServerDownloadURL;
	}

	public String getWallpaperPackageName() {
		return wallpaperPackageName;
	}

	/** 置顶 */
	public boolean isTop() {
		return top;
	}
}
