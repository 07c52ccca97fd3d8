/*
 * Floats a small icon ad that slides in from the right, with a close control that fades the whole
 * view out. It picks one stored ad by an index saved in RuiyouPre, shows that ad's icon and, when
 * tapped, opens its market link. Each load advances and saves the index, so the next FloatView
 * shows the following ad. The close and icon click handlers are attached only after the slide-in
 * ends.
 */
package com.dalnobex.ad.edndialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnobex.ad.model.PushModel;
import com.dalnobex.ad.service.AsyncImageLoader;
import com.dalnobex.ad.service.DownloadService;
import com.dalnobex.ad.util.MResource;
import com.dalnobex.ad.util.ManagetUtil;
import com.dalnobex.ad.util.RuiyouPre;

import java.util.List;

public class FloatView extends FrameLayout {

	private RuiyouPre ruiyouPre;
	public int lIST_POSITION = 0;
	/**
	 * Cleared once the view has been closed; after that, icon taps are ignored.
	 */
	private boolean clickable = true;
	private Context context;
	public ImageView image;
	public List<PushModel> pushModelList;
	private LinearLayout closelayout;
	private TextView tv;
	/**
	 * Multiplier from ManagetUtil.getDisplayInfo; the slide distance is 40 times this value.
	 */
	private float density;
	private PushModel pushModel;

	public FloatView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		density = ManagetUtil.getDisplayInfo(context);
		View view = LayoutInflater
				.from(context)
				.inflate(
						MResource.getIdByName(context, "layout", "float_view"),
						null);
		closelayout = (LinearLayout) view.findViewById(MResource.getIdByName(
				context, "id", "closelayout"));
		image = (ImageView) view.findViewById(MResource.getIdByName(context,
				"id", "image"));
		tv = (TextView) view.findViewById(MResource.getIdByName(context, "id",
				"tv"));
		this.addView(view);
		initData();
		// Without ads nothing is loaded and the view just goes GONE.
		if (pushModelList == null || pushModelList.size() < 1) {
			setVisibility(View.GONE);
		} else {
			loadFloatAd();
		}

	}

	private void initData() {
		ruiyouPre = RuiyouPre.getInstance(context);
		lIST_POSITION = ruiyouPre.getFloatPosition();
		pushModelList = ruiyouPre.getPushModelList();

		// Resets a saved index past the end, e.g. 5 with three ads becomes 0.
		if (pushModelList != null && lIST_POSITION > pushModelList.size() - 1) {
			lIST_POSITION = 0;
		}
	}

	private void loadFloatAd() {
		// Starts 40*density to the right and moves into place over one second; setFillAfter keeps
		// the end position.
		TranslateAnimation anim = new TranslateAnimation(40 * density, 0, 0, 0);
		anim.setDuration(1000);
		anim.setFillAfter(true);
		startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// tv is only visible during the slide-in.
				tv.setVisibility(View.GONE);
				closelayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
						alphaAnimation.setDuration(600);  
						// setFillAfter keeps the view fully transparent after the fade.
						alphaAnimation.setFillAfter(true);  
						startAnimation(alphaAnimation);
						alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								// Once faded, the icon and close control are hidden and taps are
								// refused even if the view still receives them.
								clickable = false;
								layout(480, 50, -100, 700);
								if (closelayout != null) {
									closelayout.setVisibility(View.GONE);
								}
								if (image != null) {
									image.setVisibility(View.GONE);
									image.setClickable(false);
								}
							}
						});
					}
				});
				// Always true here, since loadFloatAd runs only for a non-empty list.
				if (pushModelList.size() > 0) {

					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {

							if (pushModelList != null) {
								image.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										System.out.println("hel:floatview clickable "+ clickable);
										if (clickable&& pushModel != null
												&& (!TextUtils.isEmpty(pushModel.getWallpaperDownloadURL()))
												&& pushModel.getWallpaperDownloadURL().toLowerCase().contains("market://")) {
											DownloadService.downGooglePlayFile(context, pushModel.getWallpaperDownloadURL());
										}
									}
								});

								AsyncImageLoader asyncImageLoader = AsyncImageLoader.getImgInstance(context);
								Drawable cacheImage = asyncImageLoader.loadDrawable(pushModelList.get(lIST_POSITION).getWallpaperIconURL(), new AsyncImageLoader.ImageCallback() {
											@Override
											public void imageLoaded(Drawable imageDrawable,String imageUrl) {
												image.setBackgroundDrawable(imageDrawable);
											}
										});

								// A cached icon shows at once; otherwise a loading drawable stays
								// until the callback supplies the loaded one.
								if (cacheImage != null) {
									image.setBackgroundDrawable(cacheImage);
								} else {
									image.setBackgroundResource(MResource
											.getIdByName(context, "drawable",
													"loading"));
								}
								pushModel = pushModelList.get(lIST_POSITION);
								// Wraps to 0 after the last ad, and the index is saved for the
								// next FloatView.
								lIST_POSITION++;
								if (lIST_POSITION > pushModelList.size() - 1) {
									lIST_POSITION = 0;
								}
								ruiyouPre.saveFloatPositon(lIST_POSITION);
							}

						}
					});
				}
			}
		});

	}
}
