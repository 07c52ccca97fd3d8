/*
 * Starts one headless libGDX application per JVM, with a mocked GL20 and a mocked 480 by 800
 * display. Before each test it wipes the preferences, resets the static Config state, seeds the
 * random generator and builds a fresh Game. Subclasses drive the game through act, which steps the
 * current stage one frame at a time, and through find and click, which locate actors by the
 * texture they draw and call their click listeners directly. The current stage is read by
 * reflection from DefaultGame's private stage field, so every helper follows whichever stage the
 * game last switched to.
 */
package var3d.net.candy;

import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.BeforeClass;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import var3d.net.center.DefaultGame;
import var3d.net.center.DefaultStage;
import var3d.net.center.Var3dListener;

/**
 * Runs the game on libGDX's headless backend; a Mockito GL20 stands in for the graphics device.
 * Preferences live in target/prefs and start empty.
 */
public abstract class GameTestBase {
	/**
	 * Held relative to the user's home directory, against which the headless backend resolves its
	 * preferences directory; tests reopen the files on disk through it.
	 */
	protected static String prefsDir;
	protected Game game;
	protected Preferences prefs;

	@BeforeClass
	public static void startHeadless() {
		// Gdx.app is static and outlives a test class, so the backend and its mocks are built only
		// by the first class run in the JVM.
		if (Gdx.app != null)
			return;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = prefsDir = Paths.get(System.getProperty("user.home"))
				.relativize(Paths.get("target/prefs").toAbsolutePath()).toString();
		// The backend only supplies Gdx.app, the files and the preferences here; each test creates
		// its Game and steps it itself.
		new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		// Assigned after the backend is built, so these mocks are what Gdx.gl and Gdx.graphics
		// hold while the tests run.
		Gdx.gl = Gdx.gl20 = deviceGL();
		// a 480 x 800 screen whose frames last 1/30 s
		Gdx.graphics = mock(Graphics.class);
		when(Gdx.graphics.getWidth()).thenReturn(480);
		when(Gdx.graphics.getHeight()).thenReturn(800);
		// act depends on this: 30 frames make one second of game time.
		when(Gdx.graphics.getDeltaTime()).thenReturn(1 / 30f);
	}

	/** Stands in for the graphics device: shaders "compile", every generated id is 1, every name "a". */
	public static GL20 deviceGL() {
		// Every GL20 call runs this answer, so any IntBuffer argument receives 1 at index 0, which
		// generated ids and status queries read back.
		return mock(GL20.class, invocation -> {
			for (Object arg : invocation.getArguments())
				if (arg instanceof IntBuffer)
					((IntBuffer) arg).put(0, 1);
			Class<?> type = invocation.getMethod().getReturnType();
			// Returns of void, boolean, float and any object other than String fall back to
			// Mockito's defaults.
			return type == int.class ? 1 : type == String.class ? "a" : RETURNS_DEFAULTS.answer(invocation);
		});
	}

	/** Lets the current stage run for the given seconds of game time. */
	protected void act(float seconds) {
		// The frame count is rounded up when it is not whole; 0.05 s gives 1.5 and runs 2 frames.
		// current() is read again on every frame, so a stage switch during the run is followed.
		for (int i = 0; i < seconds * 30; i++)
			current().act();
	}

	@Before
	public void newGame() {
		prefs = Gdx.app.getPreferences("var3d.net.candy");
		// Clearing and then flushing empties both the in-memory values and the file, so nothing
		// carries over from an earlier test.
		prefs.clear();
		prefs.flush();
		// Config is static and outlives any Game, so it is reset before the new game reads it.
		Config.isClick = true;
		Config.setLife(5);
		// A fixed seed makes board fills repeat, which tests that expect a given piece at a given
		// cell rely on.
		MathUtils.random.setSeed(1);
		game = start(null);
	}

	protected Game start(Var3dListener listener) {
		// create is called by hand because the backend runs only the empty adapter; null stands
		// for a platform without a listener, and tests that check platform calls pass a mock.
		Game g = new Game(listener);
		g.create();
		return g;
	}

	protected DefaultStage current() {
		return field(game, DefaultGame.class, "stage");
	}

	/** A private field of owner, declared in type. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, Class<?> type, String name) {
		try {
			// getDeclaredField finds only fields declared on type itself, which is why type is
			// passed apart from owner.
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			// A reflection failure fails the test as an assertion, with no checked exception to
			// declare.
			throw new AssertionError(e);
		}
	}

	/** The first actor under root showing picture name (an Image, a Button or a CheckBox). */
	protected Actor find(Group root, String name) {
		// Matching is by Texture, so in child order the first actor drawing anything from the same
		// texture as name is returned.
		Texture texture = game.getTextureRegion(name).getTexture();
		for (Actor actor : root.getChildren()) {
			Drawable d = actor instanceof Image ? ((Image) actor).getDrawable()
					: actor instanceof CheckBox ? ((CheckBox) actor).getStyle().checkboxOff
							: actor instanceof Button ? ((Button) actor).getStyle().up : null;
			if (d instanceof TextureRegionDrawable && ((TextureRegionDrawable) d).getRegion().getTexture() == texture)
				return actor;
			// A Button is also a Group, but its children are not searched, so the button itself is
			// returned rather than an image inside it.
			if (actor instanceof Group && !(actor instanceof Button)) {
				Actor found = find((Group) actor, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	protected Actor find(String name) {
		return find(current().getRoot(), name);
	}

	@SuppressWarnings("unchecked")
	protected <T extends Actor> T find(Class<T> type) {
		// Only the root's direct children are checked, unlike the search by picture name.
		for (Actor actor : current().getActors())
			if (type.isInstance(actor))
				return (T) actor;
		return null;
	}

	/** Runs the click listeners of actor as a tap on it does. */
	public static void click(Actor actor) {
		// clicked is called with a bare event at 0,0, and touchDown and touchUp never run, so
		// listeners that are not ClickListeners are skipped.
		for (EventListener listener : actor.getListeners())
			if (listener instanceof ClickListener)
				((ClickListener) listener).clicked(new InputEvent(), 0, 0);
	}

	protected void click(String name) {
		Actor actor = find(name);
		if (actor == null)
			throw new AssertionError("no " + name + " on " + current().getName());
		click(actor);
	}
}
