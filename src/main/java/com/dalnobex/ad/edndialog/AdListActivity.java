/*
 * Shows the stored list of promoted apps and, when a row is tapped, opens the app's Play Store
 * page or downloads its APK from a server. onCreate reads the pushed message from RuiyouPre, moves
 * isTop entries forward with sort, and hands the list to WallpaperItemAdapter. onItemClick records
 * the tapped position, which downloadAPK and the re-download listener later pass to
 * DownloadService. If the APK file already exists, a three-button dialog appears; it is held in a
 * field so onDestroy can dismiss it.
 */
package com.dalnobex.ad.edndialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dalnobex.ad.model.ApplicationMsg;
import com.dalnobex.ad.model.PushModel;
import com.dalnobex.ad.service.DownloadService;
import com.dalnobex.ad.service.WallpaperItemAdapter;
import com.dalnobex.ad.util.Const;
import com.dalnobex.ad.util.MResource;
import com.dalnobex.ad.util.ManagetUtil;
import com.dalnobex.ad.util.RuiyouPre;

import java.util.ArrayList;
import java.util.List;

public class AdListActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView wallpaperlistview;
	private List<PushModel> wallpaperModelList;
	private WallpaperItemAdapter wallpaperItemAdapter;
	private int position;
	private Dialog dialog;
	private RuiyouPre prefence;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Resources are looked up by name through MResource, so the host app must contain a layout
		// with exactly this name.
		setContentView(MResource.getIdByName(this, "layout", "market_activity"));
		prefence = RuiyouPre.getInstance(this);
		MobclickAgent.updateOnlineConfig(this);
		initView();
		instanceData();
		if (MobclickAgent.getConfigParams(this, "admob_id").equals("")) {
		}
	}

	private void initView() {
		wallpaperlistview = (ListView) findViewById(MResource.getIdByName( this, "id", "wallpaperlistview"));
		wallpaperlistview.setOnItemClickListener(this);
	}

	/**
	 * An absent message or an empty list closes the activity; instanceView still runs afterwards
	 * with whatever list is held.
	 */
	private void instanceData() {
		wallpaperModelList = new ArrayList<PushModel>();
		ApplicationMsg amsg = prefence.getPushMessage();
		if (amsg != null) {
			wallpaperModelList = amsg.getWallpaperModelList();
		}
		if (wallpaperModelList == null || wallpaperModelList.size() == 0) {
			finish();
		} else {
			wallpaperModelList = sort(wallpaperModelList);
		}
		instanceView();

	}

	/**
	 * Works in place on the given list and returns that same list. Each inner pass swaps a top
	 * item with its left neighbour, so top items drift to the front; e.g. [A, B, T] becomes [A, T,
	 * B] on the first pass and [T, A, B] on the second. Two adjacent top items also swap, so their
	 * order among themselves is not kept.
	 */
	public List<PushModel> sort(List<PushModel> arr) {
		PushModel a;
		for (int i = 0; i < arr.size() - 1; i++)
			for (int j = 1; j < (arr.size() - i); j++) {
				if (arr.get(j).isTop()) {
					a = arr.get(j - 1);
					arr.set(j - 1, arr.get(j));
					arr.set(j, a);
				}
			}
		return arr;
	}

	private void instanceView() {
		wallpaperItemAdapter = new WallpaperItemAdapter(this, wallpaperModelList, wallpaperlistview);
		wallpaperlistview.setAdapter(wallpaperItemAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Checked before anything else, so with no SD card even the Play Store route is blocked.
		if (!ManagetUtil.SDExist()) {
			Toast.makeText(this,getResources().getString(MResource.getIdByName(this, "string", "wallpaperMarket_sdNoExsist")), Toast.LENGTH_SHORT).show();
			return;
		}
		// Kept in a field because netutralListener reads it later; it holds the most recently
		// tapped row.
		this.position = position;
		final PushModel wallpaperModel = (PushModel) parent.getItemAtPosition(position);
		if (wallpaperModel != null) {
			downloadAPK(wallpaperModel);
		}
	}

	private void downloadAPK(final PushModel wallpaperModel) {
		try {
			// With the Play Store app present, the market details page for the package opens and
			// no server download happens.
			if (checkAPP("com.android.vending")) {
				DownloadService.downGooglePlayFile(this,"market://details?id="+ wallpaperModel.getWallpaperPackageName());
			} else {
				// 通过服务器判断是否可以下载
				if (!Const.isDownOnServer || TextUtils.isEmpty(wallpaperModel.getWallpaperServerDownloadURL())) {
					return;
				}
				// Only one server download runs at a time: a non-empty DownloadService.download
				// makes the tap do nothing.
				if (DownloadService.download.size() != 0) {
					return;
				}
				// The file is looked for as the package name plus ".apk" in Const.DOWNLOAD_PATH,
				// the same name installedAPK is given.
				if (ManagetUtil.findFiles(Const.DOWNLOAD_PATH, wallpaperModel.getWallpaperPackageName() + ".apk")) {
					dialog = ManagetUtil.createNormalDialog(this, "","The application has been downloaded!","Cancle", new cancelListener(),"Download it again!", new netutralListener(wallpaperModel),"Install", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									ManagetUtil.installedAPK(AdListActivity.this,wallpaperModel.getWallpaperPackageName() + ".apk");
								}
							});
					dialog.show();
				} else {
					DownloadService.downNewFile(position, wallpaperModel);
				}
			}
		} catch (Exception e) {
			// Any exception from the Play Store or download calls ends here with a short toast
			// instead of crashing.
			Toast.makeText(this, "Download fails, please check back later!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * @检测是否安装app
	 * @param packagename
	 * @return
	 */
	public boolean checkAPP(String packagename) {
		// A null or empty name counts as not installed, without asking PackageManager.
		if (packagename == null || "".equals(packagename)) {
			return false;
		}
		try {
			// Finding the info at all is the test; only NameNotFoundException is caught, as the
			// not-installed case.
			getPackageManager().getApplicationInfo(packagename,PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so a dialog still showing does not outlive its window.
        if (dialog != null) {
            dialog.dismiss();
        }
        wallpaperModelList=null;
        wallpaperItemAdapter=null;
    }
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	class cancelListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * The neutral button: downloads again over the existing file, using the position stored at the
	 * last tap.
	 */
	class netutralListener implements android.content.DialogInterface.OnClickListener {
		PushModel pushModel;
		public netutralListener(PushModel pushModel) {
			this.pushModel=pushModel;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			DownloadService.downNewFile(position, pushModel);

		}
	}
}
