/*
 * Finds resources of the host app by type and name, and reads string meta-data from the
 * application manifest entry.
 */
package com.dalnobex.ad.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 按名字取应用包里的资源 id, 让 SDK 不依赖 R 类
 */
public class MResource {

	public static int getIdByName(Context context, String className, String name) {
		// getIdentifier returns 0 when no resource matches, and callers pass that on unchanged.
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}

	/** AndroidManifest.xml 中 application 的 meta-data */
	public static String getMeteDate(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Null when the application has no meta-data at all, when the key is absent, or
			// (below) when the package lookup fails.
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
