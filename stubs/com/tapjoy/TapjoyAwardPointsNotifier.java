package com.tapjoy;

/** Stand-in for Tapjoy's award notifier (an offer service that cannot be had here). */
public interface TapjoyAwardPointsNotifier {
	void getAwardPointsResponse(String currencyName, int pointTotal);

	void getAwardPointsResponseFailed(String error);
}
