/*
 * libGDX Activity base that owns a GameHelper and hands its Play Games client, sign-in state and
 * user-started sign-in calls over to it.
 */
package com.google.example.games.basegameutils;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * libGDX 游戏的 Activity, 带 Google Play Games 登录
 */
public abstract class BaseGameLibgdxActivity extends AndroidApplication implements GameHelper.GameHelperListener {
	/**
	 * The helper reports sign-in results back to this activity, whose subclass must implement both
	 * callbacks.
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
