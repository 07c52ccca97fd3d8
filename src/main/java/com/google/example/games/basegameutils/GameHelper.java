/*
 * Holds the GoogleApiClient and the listener for one activity. It reports whether a user-started
 * sign-in left the client connected.
 */
package com.google.example.games.basegameutils;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * 三个 BaseGame*Activity 共用的 Google Play Games 登录
 */
public class GameHelper {
	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final GoogleApiClient client;
	private final GameHelperListener listener;

	public GameHelper(Context context, GameHelperListener listener) {
		client = new GoogleApiClient(context);
		this.listener = listener;
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	public boolean isSignedIn() {
		return client.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		// Connected state is checked straight after connect returns, and the listener hears
		// success only if the client already reports itself connected.
		client.connect();
		if (client.isConnected())
			listener.onSignInSucceeded();
		else
			listener.onSignInFailed();
	}
}
