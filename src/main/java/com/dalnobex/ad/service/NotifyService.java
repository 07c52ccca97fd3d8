/*
 * Shows a push notification using settings that RuiyouPre stores. A daemon Timer posts to a
 * Handler every minute and checks connectivity, the push switch, and whether the current time text
 * appears in the stored push time. A screen-on receiver also shows the notification, at most once
 * per date value saved under "pushdate". When no message is stored or the switch is off, the timer
 * task is cancelled and the service stops itself.
 */
package com.dalnobex.ad.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.dalnobex.ad.edndialog.AdListActivity;
import com.dalnobex.ad.model.ApplicationMsg;
import com.dalnobex.ad.util.MResource;
import com.dalnobex.ad.util.ManagetUtil;
import com.dalnobex.ad.util.RuiyouPre;

import java.util.Timer;
import java.util.TimerTask;

public class NotifyService extends Service {
	/** 定时器 */
	private Timer mTimer = new Timer(true);
	private TimerTask mTimerTask;
	private RuiyouPre preferences;
	/**
	 * Moves each timer tick from the Timer thread onto the thread that built the service, where
	 * checkPush shows toasts and notifications.
	 */
	private Handler handle = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			checkPush();
			return false;
		}
	});

	@Override
	public void onCreate() {
		super.onCreate();
		mTimerTask = new TimerTask() {
			public void run() {
				handle.sendEmptyMessage(0);
			}
		};
		preferences = RuiyouPre.getInstance(getApplicationContext());
		ApplicationMsg msg = preferences.getPushMessage();
		// The first delay is 0 unless this is the first run and a message is stored, in which case
		// the stored push interval is used as the delay in milliseconds.
		int pushInterval = 0;
		if (preferences.isFirstRun() && msg != null) {
			pushInterval = msg.getPushInterval();
		}

		// After the first delay, the task repeats every 60000 ms, once a minute.
		mTimer.schedule(mTimerTask, pushInterval, 60000);
		IntentFilter mScreenOnFilter = new IntentFilter();
		// 增加监听屏幕开、关事件
		mScreenOnFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mScreenOnFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mScreenReceiver, mScreenOnFilter);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	private void checkPush() {
		if (ManagetUtil.checkNetWorkInfo(getApplicationContext()) == 0) {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							MResource.getIdByName(getApplicationContext(),
									"string", "wallpaperMarket_network0")),
					Toast.LENGTH_SHORT).show();
		} else {
			ApplicationMsg msg = preferences.getPushMessage();
			if (msg != null && msg.getPushSwitch() == 1) {// 推送开关打开
				String time = msg.getPushTime();
				// Fires whenever the getTime text appears anywhere in the pushTime string, so the
				// notification repeats on every tick for as long as that match holds.
				if (time.indexOf(ManagetUtil.getTime()) > -1) {// 推送时间
					String pushtitle = msg.getPushTitle();// 推送内容
					showNotification(pushtitle);// 通知栏实现推送
				}
			} else {
				mTimerTask.cancel();
				stopSelf();
			}
		}
	}

	private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Together the two tests accept only ACTION_SCREEN_ON; screen-off events fall through.
			if (!Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)
					&& Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action)) {
				RuiyouPre pre = RuiyouPre.getInstance(context);
				// "pushdate" defaults to 0. It is saved after either branch, so only the first
				// screen-on with a new date value acts.
				if (ManagetUtil.getDate() != pre.getInt("pushdate", 0)) {
					ApplicationMsg msg = preferences.getPushMessage();
					if (msg != null && msg.getPushSwitch() == 1) {// 推送开关打开
						String pushtitle = msg.getPushTitle();// 推送内容
						showNotification(pushtitle);// 通知栏实现推送
					} else {
						mTimerTask.cancel();
						stopSelf();
					}
					pre.saveInt("pushdate", ManagetUtil.getDate());
				}
			}
		}
	};

	/**
	 * Checks the network again and shows the offline toast instead of a notification when there is
	 * no connection.
	 */
	private void showNotification(String pushtitle) {
		if (ManagetUtil.checkNetWorkInfo(NotifyService.this) == 0) {
			Toast.makeText(
					NotifyService.this,
					getResources().getString(
							MResource.getIdByName(NotifyService.this, "string",
									"wallpaperMarket_network0")), Toast.LENGTH_SHORT).show();
		} else {
			Intent notificationIntent = new Intent(NotifyService.this,
					AdListActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(
					NotifyService.this, 0, notificationIntent, 0);
			ManagetUtil.showNotification(NotifyService.this, pushtitle,
					contentIntent);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver and cancels the timer, so no tick or screen event reaches a
		// destroyed service.
		unregisterReceiver(mScreenReceiver);
		mTimer.cancel();
		super.onDestroy();
	}
}
