/*
 * Handles two broadcasts. On boot completion it starts the SDK through RuiyouSDK.onStart. When a
 * package is added, it records the package name in RuiyouPre's installed list and sets the
 * message-update flag, but only for names not already in the list.
 */
package com.dalnobex.ad.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnobex.ad.edndialog.RuiyouSDK;
import com.dalnobex.ad.util.RuiyouPre;

import java.util.List;

/**
 * boot 开机启动 
 * 应用安装
 *
 */
public class RuiyouRecever extends BroadcastReceiver {
	static final String action_boot = "android.intent.action.BOOT_COMPLETED";
	static final String action_appadd="android.intent.action.PACKAGE_ADDED";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(action_boot)) {
			RuiyouSDK.getRuiyouSDK(context).onStart();
		}else if (intent.getAction().equals(action_appadd)){
			RuiyouPre pre = RuiyouPre.getInstance(context);
			List<String> oldList = pre.getInstalledList();
			// The data string has the form "package:<name>", and substring(8) drops the
			// eight-character "package:" prefix; for example, "package:com.x.y" becomes "com.x.y".
			String packageName = intent.getDataString().substring(8);
			// Skips names already in the list, so a reinstall neither duplicates the entry nor
			// raises the update flag again.
			if(!oldList.contains(packageName)){
				pre.saveIntoInstalledList(packageName);
				pre.saveMsgUpdate(true);
			}
		}
	}

}
