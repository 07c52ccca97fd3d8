/*
 * Activity base for plain Android games that owns a GameHelper and passes its Play Games sign-in
 * calls through to it.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * 普通 Android 游戏的 Activity, 带 Google Play Games 登录
 */
public abstract class BaseGameActivity extends Activity implements GameHelper.GameHelperListener {
	/**
	 * Built with this as both context and listener, so subclasses must implement onSignInSucceeded
	 * and onSignInFailed.
	 */
	private final GameHelper gameHelper = new GameHelper(this, this);

	public GoogleApiClient getApiClient() {
		return gameHelper.getApiClient();
	}

	public boolean isSignedIn() {
		return gameHelper.isSignedIn();
	}

	public void beginUserInitiatedSignIn() {
		gameHelper.beginUserInitiatedSignIn();
	}
}
