/*
 * Gathers static helpers used by the ad code. They cover network state, screen size and density,
 * and local date and time strings for daily and timed checks. They also post notifications, rename
 * and install files in the download folder, and build three-button dialogs.
 */
package com.dalnobex.ad.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ManagetUtil {

	/** 网络状态: 0 没有网络, 否则为 1 + 网络类型 */
	public static int checkNetWorkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// The + 1 keeps TYPE_MOBILE, whose value is 0, apart from no connection; Wi-Fi (type 1)
		// returns 2.
		return info != null && info.isConnected() ? info.getType() + 1 : 0;
	}

	public static float getDisplayInfo(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 今天, 如 20140521 */
	public static int getDate() {
		// Uses the default time zone. Because the digits run year, month, day, equal values mean
		// the same day and a larger value is a later day.
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
	}

	/** 当前时刻, 如 20:30, 与推送时间 pushTime 比较 */
	public static String getTime() {
		// The 24-hour, zero-padded form compares as plain text with entries such as 09:00.
		return new SimpleDateFormat("HH:mm").format(new Date());
	}

	public static void showNotification(Context context, String title, PendingIntent intent) {
		// Tapping the notification runs the given intent and also removes it because of
		// auto-cancel.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_more).setContentTitle(title)
				.setContentIntent(intent).setAutoCancel(true).getNotification();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(title.hashCode(),
				notification);
	}

	/** 下载目录里的文件改名 */
	public static boolean renameFile(String oldName, String newName) {
		// Both names are taken inside Const.DOWNLOAD_PATH; renameTo reports failure as false
		// rather than throwing.
		return new File(Const.DOWNLOAD_PATH, oldName).renameTo(new File(Const.DOWNLOAD_PATH, newName));
	}

	/** 安装下载目录里的 apk */
	public static void installedAPK(Context context, String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Const.DOWNLOAD_PATH, fileName)),
				"application/vnd.android.package-archive");
		// Needed when context is not an Activity, since starting an activity from another context
		// requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean findFiles(String dir, String fileName) {
		return new File(dir, fileName).exists();
	}

	public static boolean SDExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static Dialog createNormalDialog(Context context, String title, String message, String negative,
			OnClickListener negativeListener, String neutral, OnClickListener neutralListener, String positive,
			OnClickListener positiveListener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setNegativeButton(negative, negativeListener).setNeutralButton(neutral, neutralListener)
				.setPositiveButton(positive, positiveListener).create();
	}

	/** 建立下载与图片缓存目录 */
	public static void initFile() {
		// mkdirs also creates missing parents; existing folders are left alone, and the results
		// are not checked.
		new File(Const.DOWNLOAD_PATH).mkdirs();
		new File(Const.IMAGE_PATH).mkdirs();
	}
}
