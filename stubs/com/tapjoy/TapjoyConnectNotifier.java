package com.tapjoy;

/** Stand-in for Tapjoy's connect notifier (an offer service that cannot be had here). */
public interface TapjoyConnectNotifier {
	void connectSuccess();

	void connectFail();
}
