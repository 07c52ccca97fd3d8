/*
 * Wraps an activity's own layout in a drawer layout whose left panel carries a paging strip of
 * promoted apps. setContentView must be called first: it sets the context and root view the other
 * methods use, inflates the given layout into content_frame, and returns the root for the caller
 * to install. The strip holds the isTop ads, padded up to three pages with other ads taken from a
 * rotating index saved in RuiyouPre. A Timer moves the strip through its first three pages every
 * three seconds until the activity finishes.
 */
package com.dalnobex.ad.edndialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnobex.ad.adapter.AdLeftViewPagerAdapter;
import com.dalnobex.ad.model.PushModel;
import com.dalnobex.ad.util.MResource;
import com.dalnobex.ad.util.RuiyouPre;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DrawerLayoutMain extends View {
	private Context context;
	private View view;
	private RuiyouPre ruiyouPre;
	private List<PushModel> pushModelList;
	public int lIST_POSITION = 0;
	private List<PushModel> viewpagerList;
	private List<PushModel> normalList;
	/**
	 * Filled by getNormalList as a side effect; holds only ads marked as top.
	 */
	private List<PushModel> TopList;
	private LinearLayout leftlayout;
	public DrawerLayout drawer_layout;
	private MyTimerTask mTimerTask;
	private Timer mTimer;
	private ViewPager viewpager;
	private TextView ad_name;
	private AdLeftViewPagerAdapter adLeftViewPagerAdapter;
	/**
	 * Next page the timer will show, cycling 0, 1, 2.
	 */
	private int autoScrollPage;
	private LeftMenuPop leftMenuPop;

	public DrawerLayoutMain(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public View setContentView(Context context2, int activityContentViewId) {
		this.context = context2;
		view = LayoutInflater.from(context)
				.inflate(MResource.getIdByName(context2, "layout", "main_view"), null);
		viewpager = (ViewPager) view.findViewById(MResource.getIdByName(context2, "id", "viewpager"));
		ad_name = (TextView) view.findViewById(MResource.getIdByName(context2, "id", "ad_name"));
		LayoutInflater.from(context).inflate(activityContentViewId, (FrameLayout) view.findViewById(MResource.getIdByName(context2, "id", "content_frame")));
		drawer_layout = (DrawerLayout) view.findViewById(MResource.getIdByName(context2, "id", "drawer_layout"));
		// Locked closed, so swiping does not open the drawer; openMenu opens it from code.
		drawer_layout
				.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		leftlayout = (LinearLayout) view.findViewById(MResource.getIdByName(context2, "id", "leftlayout"));
		initData();
		// With no stored ads, no timer starts and the strip is hidden.
		if (pushModelList != null && pushModelList.size() > 0) {
			refresh();
		} else {
			viewpager.setVisibility(View.GONE);
		}

		return view;
	}

	public void showLeftMenuBtn() {
		FrameLayout frameLayout = (FrameLayout) view.findViewById(MResource.getIdByName(context, "id", "content_frame"));
		leftMenuPop = new LeftMenuPop(context, frameLayout, this);

	}

	public void dismiss() {
		// leftMenuPop is set only in showLeftMenuBtn, which has to run first.
		leftMenuPop.dismiss();
	}

	public int getWidths() {
		return leftlayout.getWidth();
	}

	public void openMenu() {
		drawer_layout.openDrawer(Gravity.LEFT);
	}

	public void closeMenu() {
		drawer_layout.closeDrawers();
	}

	private void initData() {
		viewpagerList = new ArrayList<PushModel>();
		pushModelList = new ArrayList<PushModel>();
		normalList = new ArrayList<PushModel>();
		ruiyouPre = RuiyouPre.getInstance(context);
		pushModelList = ruiyouPre.getPushModelList();
		if (pushModelList != null && pushModelList.size() > 0) {
			normalList = getNormalList(pushModelList);
		}
	}

	/**
	 * Copies the list, moves its top entries into TopList, and returns the rest; the argument
	 * itself is not changed.
	 */
	private List<PushModel> getNormalList(List<PushModel> pushModelList2) {
		List<PushModel> List = new ArrayList<PushModel>();
		List.addAll(pushModelList2);
		TopList = new ArrayList<PushModel>();
		for (int i = 0; i < List.size(); i++) {
			if (List.get(i).isTop()) {
				TopList.add(List.get(i));
			}
		}
		List.removeAll(TopList);
		return List;
	}

	private void refresh() {
		mTimerTask = new MyTimerTask();
		mTimer = new Timer();
		// First run at once, then every 3000 ms.
		mTimer.schedule(mTimerTask, 0, 30 * 100);

		lIST_POSITION = ruiyouPre.getLeftPosition();

		if (lIST_POSITION > normalList.size() - 1) {
			lIST_POSITION = 0;
		}
		// With three or fewer top ads, they come first and the remaining slots are filled from
		// normalList. E.g. one top ad, five others and a saved index of 4 give top, normal[4],
		// normal[0], and 1 is saved.
		if (TopList.size() <= 3) {
			viewpagerList.clear();
			for (int i = 0; i < TopList.size(); i++) {
				viewpagerList.add(TopList.get(i));
			}
			for (int i = 0; i < 3 - TopList.size(); i++) {
				// With normalList empty, nothing is added and the index stays 0, so only the top
				// ads show.
				if (lIST_POSITION < normalList.size()) {
					viewpagerList.add(normalList.get(lIST_POSITION));
				}
				lIST_POSITION++;
				if (lIST_POSITION > normalList.size() - 1) {
					lIST_POSITION = 0;
				}
			}
			ruiyouPre.saveLeftPositon(lIST_POSITION);

		} else {
			// More than three top ads means all of them are shown and the saved index is left
			// untouched.
			viewpagerList = TopList;
		}

		// The list has at least one entry here, since refresh runs only when the stored list is
		// non-empty.
		ad_name.setText(viewpagerList.get(0).getWallpaperName());
		adLeftViewPagerAdapter = new AdLeftViewPagerAdapter(context,
				viewpagerList, viewpager);
		viewpager.setAdapter(adLeftViewPagerAdapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Only pages 0 to 2 update the name; further pages keep the previous one.
				for (int k = 0; k < 3; k++) {
					if (arg0 == k&& viewpagerList.size() > k) {
						ad_name.setText(viewpagerList.get(k).getWallpaperName());
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the timer thread; a finishing activity stops the timer for good.
			if (((Activity) context).isFinishing()) {
				mTimer.cancel();
				return;
			}
			if (autoScrollPage > 2) {
				autoScrollPage = 0;
			}
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// With fewer than three pages, ViewPager clamps the index to its last page.
					viewpager.setCurrentItem(autoScrollPage);
					autoScrollPage++;
				}
			});
		}
	}

}
