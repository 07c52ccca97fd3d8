/*
 * Supplies a ViewPager with one ImageView page per promoted app in the given list. Each page shows
 * the app's banner image, or its icon when there is no banner, fetched through AsyncImageLoader.
 * Tapping a page opens the app's store link through DownloadService.
 */
package com.dalnobex.ad.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnobex.ad.model.PushModel;
import com.dalnobex.ad.service.AsyncImageLoader;
import com.dalnobex.ad.service.DownloadService;
import com.dalnobex.ad.util.MResource;

import java.util.List;

/**
 * 侧边栏里翻页的推广图片, 点击打开商店页
 */
public class AdLeftViewPagerAdapter extends PagerAdapter {
	private final Context context;
	private final List<PushModel> list;

	public AdLeftViewPagerAdapter(Context context, List<PushModel> list, ViewPager viewPager) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final PushModel model = list.get(position);
		final ImageView image = new ImageView(context);
		// An empty or null banner falls back to the icon URL.
		String url = TextUtils.isEmpty(model.getWallpaperBannerPic()) ? model.getWallpaperIconURL()
				: model.getWallpaperBannerPic();
		// A non-null return is shown at once. Otherwise the loading placeholder stays until this
		// callback sets the fetched image on this page's own view.
		Drawable cache = AsyncImageLoader.getImgInstance(context).loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				image.setBackgroundDrawable(imageDrawable);
			}
		});
		if (cache != null)
			image.setBackgroundDrawable(cache);
		else
			image.setBackgroundResource(MResource.getIdByName(context, "drawable", "loading"));
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!TextUtils.isEmpty(model.getWallpaperDownloadURL())
						&& model.getWallpaperDownloadURL().toLowerCase().contains("market://"))
					DownloadService.downGooglePlayFile(context, model.getWallpaperDownloadURL());
			}
		});
		// The pager requires the page to be attached here, and destroyItem detaches it again.
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
