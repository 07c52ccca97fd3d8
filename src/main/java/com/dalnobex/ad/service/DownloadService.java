/*
 * Downloads APK files in the background and shows their progress in the status bar. All state is
 * static, and onCreate sets the context, NotificationManager and handler, so the service must be
 * created before downNewFile is called. downNewFile records the id in the progress map, posts an
 * ongoing notification and queues downFile on a five-thread pool. The worker streams into a ".tmp"
 * file and messages MyHandler on the main thread. MyHandler refreshes the notification for what 3,
 * renames the file and starts the install for what 2, and removes the entry for what 4. The map
 * also blocks duplicates: an id cannot start again until its entry is removed.
 */
package com.dalnobex.ad.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dalnobex.ad.edndialog.AdListActivity;
import com.dalnobex.ad.model.PushModel;
import com.dalnobex.ad.util.Const;
import com.dalnobex.ad.util.ManagetUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadService extends Service {
	/**
	 * Static and set to this service in onCreate. The static download methods use it for intents,
	 * PendingIntents and toasts.
	 */
	public static Context context = null;// 用于启动Notification后台下载apk
	private static NotificationManager nm = null;
	/**
	 * All downloads share this one Notification. Each downNewFile call replaces it, and later
	 * progress updates for any id reuse the newest object.
	 */
	private static Notification notification = null;
	/**
	 * When true, the copy loop stops after its current read and the temporary file is deleted
	 * instead of being reported as complete.
	 */
	private static boolean cancelUpdate = false;
	private static MyHandler myHandler = null;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The fields are assigned only when one of them is missing, so a recreated service keeps
		// the earlier values while all three stay set.
		if (nm == null || myHandler == null || context == null) {
			nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			// onCreate runs on the main thread, so MyHandler handles its messages there. That lets
			// worker threads touch notifications and toasts through it.
			myHandler = new MyHandler(Looper.myLooper(), this);
			context = this;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private static ExecutorService executorService = Executors.newFixedThreadPool(5); // 创建一个线程池
	/** 用于保存应用下载进度 */
	public static Map<Integer, Integer> download = new ConcurrentHashMap<Integer, Integer>();

	/**
	 * 加入下载队列并开始下载
	 * 
	 * @param notificationId
	 * @param pushModel
	 */
	public static void downNewFile(final int notificationId, PushModel pushModel) {
		// A second request for an id whose download is still running is ignored.
		if (!download.containsKey(notificationId)) {
			notification = new Notification();
			// 设置下载过程中，状态栏的通知图标
			notification.icon = android.R.drawable.stat_sys_download;
			// 设置下载过程中，状态栏通知的标题
			notification.tickerText = "\"" + pushModel.getWallpaperName() + "\"Start The Download";
			// 设置要发出通知的时间
			notification.when = System.currentTimeMillis();

			notification.defaults = Notification.DEFAULT_LIGHTS;
			// 下载过程中通知常驻且不可清除
			notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

			Intent intent = new Intent(context, AdListActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

			notification.setLatestEventInfo(context, "\"" + pushModel.getWallpaperName() + "\"Downloading", "0%",
					contentIntent);
			// Seeds the progress at 0 before the worker starts, so the loop always has a base to
			// compare against.
			download.put(notificationId, 0);
			nm.notify(notificationId, notification);// 将下载任务添加到任务栏中
			Toast.makeText(context, pushModel.getWallpaperName() + " is downloading...", Toast.LENGTH_SHORT).show();

			downFile(pushModel.getWallpaperServerDownloadURL(), notificationId, pushModel.getWallpaperPackageName(),
					pushModel.getWallpaperName());
		}
	}

	/**
	 * Opens the URL with a VIEW intent, and any failure, such as no matching activity, is
	 * swallowed.
	 */
	public static void downGooglePlayFile(Context paramcontext, String url) {
		try {
			Uri localUri = Uri.parse(url);
			Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
			paramcontext.startActivity(localIntent);
		} catch (Exception e) {

		}
	}

	/***
	 * 开启新线程下载文件
	 * 
	 * @param path
	 * @param notificationId
	 * @param wallpaperApkName
	 * @param wallpaperName
	 */
	private static void downFile(final String path, final int notificationId, final String wallpaperApkName,
			final String wallpaperName) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// Any old .apk is deleted first, so an .apk appears only after the rename on
				// success.
				File apkfile = new File(Const.DOWNLOAD_PATH, wallpaperApkName + ".apk");
				if (apkfile.exists()) {// 如果文件已存在，则删除文件
					apkfile.delete();
				}
				File tmpFile = null;
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(path);

					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// Used to work out the percent. For example, with a length of 2048, after 1024
					// bytes the progress is (1024/2048.0)*100 = 50.
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fos = null;
					BufferedOutputStream bos = null;
					BufferedInputStream bis = null;
					if (is != null) {

						File file = new File(Const.DOWNLOAD_PATH);
						// mkdir creates only the last directory, so the parent of DOWNLOAD_PATH
						// must already exist.
						if (!file.exists() && !file.isDirectory()) {
							file.mkdir();
						}
						tmpFile = new File(Const.DOWNLOAD_PATH, wallpaperApkName + ".tmp");
						if (tmpFile.exists()) {// 如果文件已存在，则删除文件
							tmpFile.delete();
						}
						tmpFile.createNewFile();
						int i;
						long count = 0;

						bis = new BufferedInputStream(is);
						fos = new FileOutputStream(tmpFile);
						bos = new BufferedOutputStream(fos);
						byte[] buffer = new byte[1024];

						// The cancel flag is checked after every 1024-byte read, so a cancel takes
						// effect within one buffer.
						while ((i = bis.read(buffer)) != -1 && !cancelUpdate) {
							bos.write(buffer, 0, i);
							count += i;

							// 通知状态栏下载进度
							int precent = (int) ((count / (double) length) * 100); // 当前下载段占总长度的百分比
							// 监控下载进度，变化值超过1一次才更新
							if ((precent - download.get(notificationId)) >= 1) {
								download.put(notificationId, precent);
								// For what 3, arg1 carries the id. The handler reads the percent
								// from the map rather than from obj.
								Message message = myHandler.obtainMessage(3, precent); // 更新状态
								Bundle bundle = new Bundle();
								bundle.putString("apkName", wallpaperApkName);
								bundle.putString("appName", wallpaperName);
								message.setData(bundle);
								message.arg1 = notificationId;
								// 发送消息
								myHandler.sendMessage(message);
							}
						}
						bos.flush();
						bos.close();
						fos.flush();
						fos.close();
						is.close();
						bis.close();
					}
					// The success message passes the temp file. The handler works on the names in
					// the bundle and renames ".tmp" to ".apk".
					if (!cancelUpdate) {
						Message message = myHandler.obtainMessage(2, tmpFile); // 下载成功
						message.arg1 = notificationId;
						Bundle bundle = new Bundle();
						bundle.putString("apkName", wallpaperApkName);
						bundle.putString("appName", wallpaperName);
						message.setData(bundle);
						myHandler.sendMessage(message);
					} else {
						tmpFile.delete();
					}
				} catch (ClientProtocolException e) {
					if (tmpFile != null && tmpFile.exists()) {
						tmpFile.delete();
					}
					Message message = myHandler.obtainMessage(4, "\"" + wallpaperName
							+ "\"Download failed: network exception!"); // 下载失败
					message.arg1 = notificationId;
					myHandler.sendMessage(message);
				} catch (IOException e) {
					if (tmpFile != null && tmpFile.exists()) {
						tmpFile.delete();
					}
					Message message = myHandler
							.obtainMessage(4, "\"" + wallpaperName + "\"Download failed: file tranfer exception"); // 下载失败
					message.arg1 = notificationId;
					myHandler.sendMessage(message);
				} catch (Exception e) {
					if (tmpFile != null && tmpFile.exists()) {
						tmpFile.delete();
					}
					Message message = myHandler
							.obtainMessage(4, "\"" + wallpaperName + "\"Download Failed," + e.getMessage()); // 下载失败
					message.arg1 = notificationId;
					myHandler.sendMessage(message);
				}
			}
		});
	}

	/***
	 * 用于刷新状态栏，和下载状态
	 */
	class MyHandler extends Handler {
		/**
		 * The context is the service that created this handler. Toasts and the installer launch
		 * use it.
		 */
		private Context context;

		public MyHandler(Looper loop, Context c) {
			super(loop);
			context = c;
		}

		/**
		 * Handles the worker's messages. For what 2 it renames the file, briefly shows 100%,
		 * cancels the notification and starts the install. For what 3 it shows the percent stored
		 * in the map. For what 0 and 4 it shows obj as a toast and drops the entry, and what 4
		 * also cancels the notification.
		 */
		public void handleMessage(Message msg) {
			Intent intent = new Intent(context, AdListActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 0:
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					// 删除下载队列相应节点
					download.remove(msg.arg1);
					break;
				// The completed text goes to the status bar with notify and is cancelled straight
				// away by the calls below. The progress entry is removed before the install
				// starts.
				case 2:
					// 重命名临时文件
					ManagetUtil.renameFile(msg.getData().getString("apkName") + ".tmp", msg.getData()
							.getString("apkName") + ".apk");
					notification.setLatestEventInfo(DownloadService.this, "\"" + msg.getData().getString("appName")
							+ "\"Download Complete!", "100%", contentIntent);
					nm.notify(msg.arg1, notification);
					// 取消通知，删除下载队列相应节点
					download.remove(msg.arg1);
					nm.cancel(msg.arg1);

					// 安装文件
					ManagetUtil.installedAPK(context, msg.getData().getString("apkName") + ".apk");
					break;
				case 3: // 更新状态
					// The percent comes from the map and not from msg.obj, so the status bar shows
					// the latest value even if earlier messages are still queued.
					notification.setLatestEventInfo(DownloadService.this, "\"" + msg.getData().getString("appName")
							+ "\"Downloading", download.get(msg.arg1) + "%", contentIntent);
					nm.notify(msg.arg1, notification);
					break;
				case 4:
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					// 取消通知，删除下载队列相应节点
					download.remove(msg.arg1);

					nm.cancel(msg.arg1);
					break;
				}
			}
		}
	}
}
