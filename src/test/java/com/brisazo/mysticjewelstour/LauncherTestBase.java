package com.brisazo.mysticjewelstour;

import static org.robolectric.Shadows.shadowOf;
import static var3d.net.candy.GameTestBase.field;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import var3d.net.candy.Game;
import var3d.net.candy.GameTestBase;

/**
 * Starts AndroidLauncher under Robolectric. The SDK's singletons start afresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherTestBase.DeviceGL.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public abstract class LauncherTestBase {
	protected AndroidLauncher launcher;
	protected Game game;

	/** Stands in for the device's answer that it has OpenGL ES 2.0. */
	@Implements(AndroidGraphics.class)
	public static class DeviceGL {
		@Implementation
		protected boolean checkGL20() {
			return true;
		}
	}

	@Before
	public void startLauncher() throws Exception {
		// These SDK singletons are static, so they are nulled by reflection; each test then builds
		// them afresh against its own application.
		for (String[] singleton : new String[][] { { "com.dalnobex.ad.util.RuiyouPre", "instance" },
				{ "com.dalnobex.ad.edndialog.RuiyouSDK", "ruiyouSDK" },
				{ "com.google.example.games.basegameutils.RemoveRequest", "instance" },
				{ "com.dalnobex.ad.service.AsyncImageLoader", "Instance" }, { "com.tapjoy.TapjoyConnect", "instance" } }) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		// Runs the work the launcher's start posted to the main looper.
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the game's create() on this thread, as the GL thread would, with a stand-in for the
	 * graphics device; every sound "plays" for a second.
	 */
	protected void startGame() throws Exception {
		// Set before create(), which already builds a texture.
		Gdx.gl = Gdx.gl20 = GameTestBase.deviceGL();
		// Every media source reports 1000 ms, so music and sound setup finish without real files.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The launcher keeps its game in a private field.
		Field field = AndroidLauncher.class.getDeclaredField("game");
		field.setAccessible(true);
		game = (Game) field.get(launcher);
		game.create();
		idle();
	}

	/** Runs the activity the launcher started for a result, and hands its answer back to the launcher. */
	@SuppressWarnings("unchecked")
	protected Intent answer() throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
		// Only create() runs, so the started activity must set its result by then.
		Activity activity = Robolectric.buildActivity(type, started.intent).create().get();
		shadowOf(launcher).receiveResult(started.intent, shadowOf(activity).getResultCode(),
				shadowOf(activity).getResultIntent());
		idle();
		// Returns the request intent, not the result, so callers can check what was asked for.
		return started.intent;
	}
}
