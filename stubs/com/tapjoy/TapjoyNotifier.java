package com.tapjoy;

/** Stand-in for Tapjoy's balance notifier (an offer service that cannot be had here). */
public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
