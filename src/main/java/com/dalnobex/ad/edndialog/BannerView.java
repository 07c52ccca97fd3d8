/*
 * Shows one promoted app's banner image at a time and opens its market link on a tap. Only entries
 * with a banner picture are kept. A stored index picks which one shows, and each load advances it
 * and saves it under "bannerNum", so the ads rotate across loads. Hiding and showing go through an
 * animated setVisibility, which loads the next banner each time the view becomes visible.
 */
package com.dalnobex.ad.edndialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalnobex.ad.model.PushModel;
import com.dalnobex.ad.service.AsyncImageLoader;
import com.dalnobex.ad.service.DownloadService;
import com.dalnobex.ad.util.MResource;
import com.dalnobex.ad.util.RuiyouPre;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout {

	private RuiyouPre ruiyouPre;
	/**
	 * Index of the next banner within pushModelList, the filtered list, not within the full stored
	 * list.
	 */
	public int lIST_POSITION = 0;

	private Context context;
	public List<PushModel> pushModelList;
	public ImageView view;
	/**
	 * The ad currently on screen; clicks act on it.
	 */
	private PushModel pushmodel;

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initData();

		view = new ImageView(context);
		/* 控件设置背景图片 */
		int padding = context.getResources().getDimensionPixelSize(MResource.getIdByName(context, "dimen", "bannerpadding"));
		setPadding(padding, padding, padding, padding);
		addView(view, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		setBackgroundResource(MResource.getIdByName(context, "drawable",
				"bannerbg"));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pushmodel == null) {
					return;
				}
				if ((!TextUtils.isEmpty(pushmodel.getWallpaperDownloadURL()))&& pushmodel.getWallpaperDownloadURL().toLowerCase().contains("market://")) {
					DownloadService.downGooglePlayFile(context,pushmodel.getWallpaperDownloadURL());
				}
			}
		});

		loadBannerAd();
		if (pushModelList == null || pushModelList.size() <= 0) {
			// super is called to skip the animated override and hide the view at once.
			super.setVisibility(View.GONE);
		}

	}

	public void initData() {
		ruiyouPre = RuiyouPre.getInstance(context);
		lIST_POSITION = ruiyouPre.getInt("bannerNum", 0);
		pushModelList = new ArrayList<PushModel>();
		List<PushModel> temp = ruiyouPre.getPushModelList();
		if (temp != null && temp.size() > 0) {
			for (PushModel pushModel : temp) {
				if (!TextUtils.isEmpty(pushModel.getWallpaperBannerPic())) {
					pushModelList.add(pushModel);
				}
			}
		}
		// Resets a stale index, e.g. a saved 4 with three banners becomes 0. With no banners the
		// index stays 0.
		if (lIST_POSITION > pushModelList.size() - 1) {
			lIST_POSITION = 0;
		}
	}

	private void loadBannerAd() {
		
		if (pushModelList.size() > 0) {

			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (pushModelList != null) {

						AsyncImageLoader imgLoader = AsyncImageLoader.getImgInstance(context);
						Drawable cacheImage = imgLoader.loadDrawable(pushModelList.get(lIST_POSITION).getWallpaperBannerPic(), new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,String imageUrl) {
								view.setBackgroundDrawable(imageDrawable);
							}
						});
						// A cached image is shown at once; otherwise a loading drawable fills in
						// until the callback sets the real one.
						if (cacheImage != null) {
							view.setBackgroundDrawable(cacheImage);
						} else {
							view.setBackgroundResource(MResource.getIdByName(context, "drawable", "loading"));
						}
						pushmodel = pushModelList.get(lIST_POSITION);
						// Advances circularly and persists: with three banners, showing index 2
						// saves 0, so the next load starts at the first.
						lIST_POSITION++;
						if (lIST_POSITION > pushModelList.size() - 1) {
							lIST_POSITION = 0;
						}
						ruiyouPre.saveInt("bannerNum", lIST_POSITION);
					}
				}
			});
		}

	}

	@Override
	public void setVisibility(int visibility) {
		Log.v("", "hel:view" + visibility);
		int animationid = MResource.getIdByName(context, "anim", "push_in");

		// VISIBLE and any other value use push_in; only GONE uses push_out.
		switch (visibility) {
		case View.VISIBLE:
			animationid = MResource.getIdByName(context, "anim", "push_in");
			break;
		case View.GONE:
			animationid = MResource.getIdByName(context, "anim", "push_out");
			break;
		default:
			animationid = MResource.getIdByName(context, "anim", "push_in");
			break;
		}

		// Repeating the current state returns early, so the animation does not replay and no
		// banner is loaded.
		if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
			return;
		}

		if (visibility == View.GONE && getVisibility() == View.GONE) {
			return;
		}

		if (visibility == View.VISIBLE) {
			// Each time the view is shown again, it moves on to the next banner.
			loadBannerAd();
		}

		Animation anim = AnimationUtils.loadAnimation(context, animationid);
		startAnimation(anim);
		super.setVisibility(visibility);
	}
}
