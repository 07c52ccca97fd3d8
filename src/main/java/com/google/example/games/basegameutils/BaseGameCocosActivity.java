/*
 * Cocos2d-x Activity base that owns a GameHelper and forwards its Play Games client, sign-in state
 * and user-started sign-in to it.
 */
package com.google.example.games.basegameutils;

import org.cocos2dx.lib.Cocos2dxActivity;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Cocos2d-x 游戏的 Activity, 带 Google Play Games 登录
 */
public abstract class BaseGameCocosActivity extends Cocos2dxActivity implements GameHelper.GameHelperListener {
	/**
	 * This activity is both context and listener, so the concrete game must supply the two sign-in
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
