package org.cocos2dx.lib;

import android.app.Activity;

/** Stand-in for Cocos2d-x's activity (the engine is not rebuilt here): a plain activity. */
public class Cocos2dxActivity extends Activity {
}
