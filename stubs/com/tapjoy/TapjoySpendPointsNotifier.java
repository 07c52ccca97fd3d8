package com.tapjoy;

/** Stand-in for Tapjoy's spend notifier (an offer service that cannot be had here). */
public interface TapjoySpendPointsNotifier {
	void getSpendPointsResponse(String currencyName, int pointTotal);

	void getSpendPointsResponseFailed(String error);
}
