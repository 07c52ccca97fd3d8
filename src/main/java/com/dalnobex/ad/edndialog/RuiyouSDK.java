/*
 * Starts the ad SDK. onStart picks the push server URL from the device language and remote config,
 * fetches ad data on a background thread, prepares files and starts the download and notification
 * services. Fetched JSON is saved through RuiyouPre, and an optional AdGoon callback is told when
 * new data arrives. On a first run it also records which pushed apps are already installed.
 */
package com.dalnobex.ad.edndialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.dalnobex.ad.model.PushModel;
import com.dalnobex.ad.network.Constants;
import com.dalnobex.ad.network.HttpConnectWrapper;
import com.dalnobex.ad.network.PushRequest;
import com.dalnobex.ad.service.DownloadService;
import com.dalnobex.ad.service.NotifyService;
import com.dalnobex.ad.service.OnRunDownloadService;
import com.dalnobex.ad.util.Const;
import com.dalnobex.ad.util.MResource;
import com.dalnobex.ad.util.ManagetUtil;
import com.dalnobex.ad.util.RuiyouPre;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RuiyouSDK {
	private static RuiyouSDK ruiyouSDK = null;
	private Context context;
	private RuiyouPre preferences;
	private AdGoon adgon;
	public AdGoon getAdgon() {
		return adgon;
	}

	public void setAdgon(AdGoon adgon) {
		this.adgon = adgon;
	}
	
	private RuiyouSDK(Context context) {
		this.context = context;
		preferences=RuiyouPre.getInstance(context);
	}
	/**
	 * The context from the first call is kept for the singleton's lifetime, and contexts passed
	 * later are ignored.
	 */
	public static synchronized RuiyouSDK getRuiyouSDK(Context context) {
		if (ruiyouSDK == null)
			ruiyouSDK = new RuiyouSDK(context);
		return ruiyouSDK;
	}
	/**
	 * initCost runs first so that Constants.URL and Const.isDownOnServer are set before
	 * connectServer's thread posts its request.
	 */
	public RuiyouSDK onStart() {
		initCost();
		connectServer();
		downImageServer();
		ManagetUtil.initFile();
		startNotyServer();
		return ruiyouSDK;
	}

	public void saveInstalledList() {
		try {
			List<PackageInfo> packageInfos = context.getPackageManager()
					.getInstalledPackages(0);
			List<String> local_pkgInfoNoSys = new ArrayList<String>();
			for (int i = 0; i < packageInfos.size(); i++) {
				PackageInfo packageInfo = packageInfos.get(i);
				// Keeps packages whose FLAG_SYSTEM bit is clear, meaning apps that are not system
				// apps.
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					local_pkgInfoNoSys.add(packageInfo.packageName);
				}
			}
			List<PushModel> pushList = preferences.getPushModelList();
			if (pushList == null || pushList.size() == 0)
				return;
			for (PushModel pm : pushList) {
				// Only pushed package names found among those apps are saved. Any exception ends
				// the scan without saving the remaining entries.
				if (local_pkgInfoNoSys.contains(pm.getWallpaperPackageName())) {
					preferences.saveIntoInstalledList(pm
							.getWallpaperPackageName());
				}
			}
		} catch (Exception e) {}
	}
	
	private void connectServer(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The fetch runs before the first-run check, so saveInstalledList can compare
				// against data that getPush just stored.
				getPush();
				if(preferences.isFirstRun()){
					RuiyouPre.getInstance(context).savePushDate("selfserver", ManagetUtil.getDate());
					saveInstalledList();
				}
			}
		}).start();
	}
	
	private void downImageServer(){
		Intent intent=new Intent(context, OnRunDownloadService.class);
		context.startService(intent);
	}
	
	private void startNotyServer(){
		Intent intent=new Intent(context, NotifyService.class);
		context.startService(intent);
		context.startService(new Intent(context, DownloadService.class));
	}
	
	private void initCost(){
		Log.v("","ln:"+Locale.getDefault().getLanguage());
		String path;
		// Both branches start from the same default and switch to the language-specific config
		// value when it is non-empty.
		if(Locale.getDefault().getLanguage().contains("zh")){  //中文
			Constants.URL="http://203.0.113.10/adsdk/PushServlet?action=";
			 path=MobclickAgent.getConfigParams(context, "getcnpath");
			 if(!TextUtils.isEmpty(path)){
				 Constants.URL=path;
			 }
		}else{
			Constants.URL="http://203.0.113.10/adsdk/PushServlet?action=";
			path=MobclickAgent.getConfigParams(context, "getenpath");
			if(!TextUtils.isEmpty(path)){
				 Constants.URL=path;
			 }
		}
		Log.i("", "hel:"+Constants.URL);
		 path=MobclickAgent.getConfigParams(context, "OpenDownOnServer");
	     // Set to true only when the config value is exactly "yes". An empty value or any other
	     // text gives false.
	     Const.isDownOnServer=TextUtils.isEmpty(path)?false:path.equals("yes")?true:false;
	}
	
	private void getPush() {
		// A network check result of 0 skips the fetch, and the stored data stays as it was.
		if (ManagetUtil.checkNetWorkInfo(context) == 0)
			return;
		HttpConnectWrapper connect = new HttpConnectWrapper(context);
		PushRequest pushRequest = new PushRequest();
		pushRequest.setMarketID("GM");
		String appName=MResource.getMeteDate(context, "RU_APP");
		pushRequest.setAppName(appName);
		try {
			String json = connect.httpPost("getData", pushRequest.toJson()
					.getBytes(), null);
			Log.v("", "RU tojson:"+pushRequest.toJson());
			Log.v("", "RU:"+json);
			// Replies that are empty, or that contain HTML or XML in any letter case, are dropped
			// without touching the stored data.
			if (TextUtils.isEmpty(json)
					|| json.toUpperCase().contains("HTML")
					|| json.toUpperCase().contains("XML"))
				return;
			preferences.savePushMsg(json);
			// The update flag and the callback mark fresh data. adgon stays null until setAdgon is
			// called, hence the check.
			preferences.saveMsgUpdate(true);
			if(adgon!=null)adgon.goon();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	interface AdGoon{
		public void goon();
	}
}
