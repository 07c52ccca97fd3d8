/*
 * Prefetches images for the promotion list saved in RuiyouPre. It asks the shared AsyncImageLoader
 * for every app's icon and banner with no callback, so the results only fill the loader's cache
 * for later use by the adapters.
 */
package com.dalnobex.ad.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalnobex.ad.model.PushModel;
import com.dalnobex.ad.util.RuiyouPre;

/**
 * 启动时在后台下载推广的图标与横幅图片, 存进图片缓存
 */
public class OnRunDownloadService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final AsyncImageLoader loader = AsyncImageLoader.getImgInstance(this);
		// Reads the stored list on each start; with no stored or parsable message the list is
		// empty and nothing is requested.
		for (PushModel model : RuiyouPre.getInstance(this).getPushModelList()) {
			loader.loadDrawable(model.getWallpaperIconURL(), null);
			loader.loadDrawable(model.getWallpaperBannerPic(), null);
		}
		// Stops only if no newer start came in, and START_NOT_STICKY keeps the system from
		// restarting it after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
