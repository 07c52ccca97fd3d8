package com.tapjoy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Tapjoy's offer wall and virtual currency (an offer service that cannot be had here):
 * it keeps the points balance on this device and counts the walls shown.
 * Like the service, it answers later, on the main thread.
 */
public class TapjoyConnect {
	private static TapjoyConnect instance;
	public static int offersShown;
	private final SharedPreferences points;

	private TapjoyConnect(Context context) {
		points = context.getSharedPreferences("tapjoy", Context.MODE_PRIVATE);
	}

	private static void later(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey,
			final TapjoyConnectNotifier notifier) {
		instance = new TapjoyConnect(context);
		later(new Runnable() {
			public void run() {
				// Never calls connectFail, unlike Tapjoy, which reports a failed connection.
				notifier.connectSuccess();
			}
		});
	}

	/** null until connected */
	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void appResume() {
	}

	public void appPause() {
	}

	private int balance() {
		return points.getInt("points", 0);
	}

	public void getTapPoints(final TapjoyNotifier notifier) {
		later(new Runnable() {
			public void run() {
				notifier.getUpdatePoints("gold", balance());
			}
		});
	}

	public void awardTapPoints(final int amount, final TapjoyAwardPointsNotifier notifier) {
		later(new Runnable() {
			public void run() {
				points.edit().putInt("points", balance() + amount).commit();
				notifier.getAwardPointsResponse("gold", balance());
			}
		});
	}

	public void spendTapPoints(final int amount, final TapjoySpendPointsNotifier notifier) {
		later(new Runnable() {
			public void run() {
				if (amount > balance()) {
					notifier.getSpendPointsResponseFailed("Balance too low");
				} else {
					points.edit().putInt("points", balance() - amount).commit();
					notifier.getSpendPointsResponse("gold", balance());
				}
			}
		});
	}

	public void showOffers() {
		offersShown++;
	}

	public void actionComplete(String actionId) {
	}
}
