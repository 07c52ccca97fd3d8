package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Google Play services' client (a sign-in service that cannot be had here):
 * connecting always signs the player in.
 */
public class GoogleApiClient {
	private boolean connected;

	public GoogleApiClient(Context context) {
	}

	public void connect() {
		connected = true;
	}

	public boolean isConnected() {
		return connected;
	}
}
