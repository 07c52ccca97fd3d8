/*
 * Base libGDX application that keeps one instance of each stage class and switches between them
 * with a slide or a fade. It also hands the stages widgets, sounds, saved values and localized
 * strings. create() must run before any other call, because it builds the preferences, asset
 * manager, font, one-pixel white texture and string bundle, and only then calls the subclass's
 * init(). Images and sounds load synchronously on first request through one AssetManager, and
 * later requests reuse the loaded asset. render() advances the running transition by moving or
 * fading the stage roots, then acts and draws the current stage.
 */
package var3d.net.center;

import java.util.HashMap;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;

/**
 * 游戏框架: 舞台切换, 图片/声音资源, 存档与多语言字符串.
 * 图片在 assets 的 image/名字.png, 声音与音乐在 sound/名字.wav, 字符串在 i18n/strings.properties.
 */
public abstract class DefaultGame implements ApplicationListener {
	/**
	 * The 480x800 design size; a slide moves each stage by a full WIDTH.
	 */
	public static final float WIDTH = 480, HEIGHT = 800, HALFWIDTH = WIDTH / 2, HALFHEIGHT = HEIGHT / 2;
	/**
	 * Values for setStage's change argument; any value other than FADEIN or FROMRIGHTTOLEFT slides
	 * the way FROMLEFTTORIGHT does, because render only tests for those two.
	 */
	public static final int FADEIN = 0, FROMRIGHTTOLEFT = 1, FROMLEFTTORIGHT = 2;
	/** 切换舞台的动画时长(秒) */
	private static final float CHANGE_TIME = 0.4f;

	public Var3dListener var3dListener;
	/**
	 * One instance per stage class, created on the first setStage for that class and kept until
	 * dispose; resize and dispose walk all of them, including stages not on screen.
	 */
	private final HashMap<Class<? extends DefaultStage>, DefaultStage> stages = new HashMap<Class<? extends DefaultStage>, DefaultStage>();
	/**
	 * stage is drawn and gets input; lastStage is the outgoing stage, drawn only during a slide
	 * and set to null when the transition ends.
	 */
	private DefaultStage stage, lastStage;
	private int change;
	/**
	 * Seconds into the current transition; setStage resets it to 0 and render counts it up to
	 * CHANGE_TIME, at which point no transition is running.
	 */
	private float changeTime = CHANGE_TIME;
	private Preferences prefs;
	private AssetManager assets;
	private BitmapFont font;
	private TextureRegion white;
	private I18NBundle bundle;
	private Object userData;

	public DefaultGame(Var3dListener var3dListener) {
		this.var3dListener = var3dListener;
	}

	public abstract void init();

	@Override
	public void create() {
		prefs = Gdx.app.getPreferences("var3d.net.candy");
		assets = new AssetManager();
		font = new BitmapFont();
		// A 1x1 white texture that getRectImage and getRectColorTextButton tint to any colour and
		// stretch to any size.
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		white = new TextureRegion(new Texture(pixmap));
		pixmap.dispose();
		bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/strings"));
		// Without this the Android back key would close the app instead of reaching the stage that
		// is the input processor.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		// Called last so the subclass's init can already use prefs, assets, font and bundle.
		init();
	}

	/** 切换到舞台 cls, 每个舞台只创建一次, 再次进入时调用它的 reStart(). */
	public void setStage(Class<? extends DefaultStage> cls, int change) {
		// If a transition is still running, both stages are snapped back to x 0 and full alpha;
		// otherwise a stage would keep a half-slid or half-faded root when it is shown again
		// later.
		if (lastStage != null)
			endChange(lastStage);
		if (stage != null)
			endChange(stage);
		lastStage = stage;
		this.change = change;
		changeTime = 0;
		DefaultStage next = stages.get(cls);
		boolean created = next == null;
		if (created) {
			try {
				// Every stage class needs a public constructor taking DefaultGame; any reflection
				// failure is rethrown unchecked.
				next = cls.getConstructor(DefaultGame.class).newInstance(this);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			stages.put(cls, next);
		}
		stage = next;
		// Input goes to the new stage at once, even while the transition is still playing.
		Gdx.input.setInputProcessor(next);
		// A stage reused from the map gets reStart(); a newly built stage has only run its
		// constructor.
		if (!created)
			next.reStart();
	}

	public DefaultStage getStage(Class<? extends DefaultStage> cls) {
		return stages.get(cls);
	}

	private void endChange(DefaultStage s) {
		s.getRoot().setX(0);
		s.getRoot().getColor().a = 1;
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (stage == null)
			return;
		// 切换动画不挂在舞台的 root 上, 舞台 clearActions() 也不会打断它
		if (changeTime < CHANGE_TIME) {
			// Clamped so p ends at exactly 1. At 60 fps (about 0.0167 s per frame) this takes 24
			// frames.
			changeTime = Math.min(CHANGE_TIME, changeTime + Gdx.graphics.getDeltaTime());
			float p = changeTime / CHANGE_TIME;
			// A fade raises only the new stage's root alpha from 0 to 1; the outgoing stage is not
			// drawn at all.
			if (change == FADEIN) {
				stage.getRoot().getColor().a = p;
			} else if (lastStage != null && lastStage != stage) {
				// For FROMRIGHTTOLEFT at p 0.25, the new root sits at 480*0.75=360 and the old one
				// at -120, so both move left; FROMLEFTTORIGHT flips both signs.
				float dir = change == FROMRIGHTTOLEFT ? WIDTH : -WIDTH;
				stage.getRoot().setX(dir * (1 - p));
				lastStage.getRoot().setX(-dir * p);
				// The outgoing stage is drawn but not acted, so its actors stay frozen, and it is
				// drawn first so the incoming stage covers it.
				lastStage.draw();
			}
			if (p == 1) {
				endChange(stage);
				if (lastStage != null && lastStage != stage)
					endChange(lastStage);
				// The outgoing stage is set to null so it is no longer drawn, and the next
				// setStage does not reset it again.
				lastStage = null;
			}
		}
		stage.act();
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// true recenters each camera; hidden stages are updated too so they are already correct
		// when shown.
		for (DefaultStage s : stages.values())
			s.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
		if (stage != null)
			stage.pause();
	}

	@Override
	public void resume() {
		if (stage != null)
			stage.resume();
	}

	@Override
	public void dispose() {
		for (DefaultStage s : stages.values())
			s.dispose();
		assets.dispose();
		font.dispose();
		// The white texture is not owned by the AssetManager, so it has to be disposed here.
		white.getTexture().dispose();
	}

	// ---------------- 图片 ----------------

	/** 图片 image/name.png 的一份私有 TextureRegion, 可以随意修改 */
	public TextureRegion getTextureRegion(String name) {
		// Each call returns a new region over the shared texture the AssetManager holds. Changing
		// the region's bounds or flip affects only this copy; disposing its texture would break
		// every user.
		return new TextureRegion(getAsset("image/" + name + ".png", Texture.class));
	}

	public Drawable getDrawable(String name) {
		return new TextureRegionDrawable(getTextureRegion(name));
	}

	public Image getImage(String name) {
		return new Image(getTextureRegion(name));
	}

	/** 按下时图片染上 down 的颜色 */
	public Button getButton(String name, Color down) {
		// The cast holds because getDrawable always builds a TextureRegionDrawable; tint returns a
		// separate drawable for the pressed state and leaves up unchanged.
		TextureRegionDrawable up = (TextureRegionDrawable) getDrawable(name);
		return new Button(up, up.tint(down));
	}

	public CheckBox getCheckbox(String unchecked, String checked) {
		return new CheckBox("", new CheckBoxStyle(getDrawable(unchecked), getDrawable(checked), font, Color.WHITE));
	}

	public TextButton getTextButton(String name, String text, Color down) {
		TextureRegionDrawable up = (TextureRegionDrawable) getDrawable(name);
		return new TextButton(text, new TextButtonStyle(up, up.tint(down), null, font));
	}

	public TextButton getRectColorTextButton(float width, float height, Color color, String text) {
		TextureRegionDrawable rect = new TextureRegionDrawable(white);
		// The pressed colour is the same colour at 70% on RGB with alpha kept, e.g. (1, 0.5, 0, 1)
		// becomes (0.7, 0.35, 0, 1); cpy() keeps mul from changing the caller's Color.
		TextButton button = new TextButton(text, new TextButtonStyle(rect.tint(color), rect.tint(color.cpy().mul(0.7f, 0.7f, 0.7f, 1)), null, font));
		button.setSize(width, height);
		return button;
	}

	public Image getRectImage(float width, float height) {
		return getRectImage(width, height, Color.WHITE);
	}

	public Image getRectImage(float width, float height, Color color) {
		Image image = new Image(white);
		image.setSize(width, height);
		image.setColor(color);
		return image;
	}

	public ScrollPane getScrollPane(Actor actor) {
		return new ScrollPane(actor);
	}

	public Group getGroup(float width, float height) {
		Group group = new Group();
		group.setSize(width, height);
		return group;
	}

	// ---------------- 文字 ----------------

	public BitmapFont getFont() {
		return font;
	}

	public Label getLabel(String text) {
		return getLabel(text, Color.WHITE);
	}

	public Label getLabel(String text, Color color) {
		return new Label(text, new LabelStyle(font, color));
	}

	public Label getLabel(String text, float fontScale) {
		Label label = getLabel(text);
		label.setFontScale(fontScale);
		return label;
	}

	public ColorLabel getColorLabel(String text) {
		return new ColorLabel(text, new LabelStyle(font, Color.WHITE));
	}

	public String getFormatString(String key, Object... args) {
		return bundle.format(key, args);
	}

	public String getInterString(String key) {
		return bundle.get(key);
	}

	public String getHeap() {
		// Heap bytes divided by 1048576 give whole megabytes, truncated.
		return "FPS:" + Gdx.graphics.getFramesPerSecond() + " Heap:" + Gdx.app.getJavaHeap() / 1048576 + "M";
	}

	// ---------------- 声音 ----------------

	private <T> T getAsset(String path, Class<T> type) {
		// finishLoadingAsset blocks until just this file is loaded, so the first request costs a
		// load and later ones are cache hits.
		if (!assets.isLoaded(path, type)) {
			assets.load(path, type);
			assets.finishLoadingAsset(path);
		}
		return assets.get(path, type);
	}

	/** 同步载入声音 sound/name.wav */
	public <T> void load(String name, Class<T> type) {
		// type chooses Sound or Music for the same sound/ path.
		getAsset("sound/" + name + ".wav", type);
	}

	public void playSound(String name) {
		// While sound is off, the sound is not even loaded.
		if (isSound())
			getAsset("sound/" + name + ".wav", Sound.class).play();
	}

	/** 音乐开关打开时循环播放, 关闭时停止 */
	public void playMusic(String name) {
		// The music is loaded even when muted, so calling playMusic after switching music off
		// stops a track that is already looping.
		Music music = getAsset("sound/" + name + ".wav", Music.class);
		music.setLooping(true);
		if (isMusic())
			music.play();
		else
			music.stop();
	}

	public boolean isSound() {
		// Defaults to true: sound and music stay on until the player turns them off.
		return prefs.getBoolean("isSound", true);
	}

	public boolean isMusic() {
		return prefs.getBoolean("isMusic", true);
	}

	public void setIsSound(boolean isSound) {
		// These setters flush at once, unlike putVaule, which waits for flush().
		prefs.putBoolean("isSound", isSound).flush();
	}

	public void setIsMusic(boolean isMusic) {
		prefs.putBoolean("isMusic", isMusic).flush();
	}

	// ---------------- 数据 ----------------

	/** 按默认值的类型读取存档, 每次都从存档文件读取 */
	@SuppressWarnings("unchecked")
	public <T> T getVaule(String key, T defValue) {
		Object value;
		// The branch follows the runtime type of defValue, so the default fixes the type read; a
		// null default, or any type not listed, reads as a String.
		if (defValue instanceof Integer)
			value = prefs.getInteger(key, (Integer) defValue);
		else if (defValue instanceof Long)
			value = prefs.getLong(key, (Long) defValue);
		else if (defValue instanceof Float)
			value = prefs.getFloat(key, (Float) defValue);
		else if (defValue instanceof Boolean)
			value = prefs.getBoolean(key, (Boolean) defValue);
		else
			value = prefs.getString(key, (String) defValue);
		// Unchecked cast: T has to match defValue's type, e.g. (int) getVaule("gold", 0) unboxes
		// an Integer.
		return (T) value;
	}

	public void putVaule(String key, Object value) {
		// Uses the same type dispatch as getVaule, so read a value back with a default of the type
		// it was written with; other objects are stored as String.valueOf text, null as "null".
		// Nothing is written out until flush().
		if (value instanceof Integer)
			prefs.putInteger(key, (Integer) value);
		else if (value instanceof Long)
			prefs.putLong(key, (Long) value);
		else if (value instanceof Float)
			prefs.putFloat(key, (Float) value);
		else if (value instanceof Boolean)
			prefs.putBoolean(key, (Boolean) value);
		else
			prefs.putString(key, String.valueOf(value));
	}

	public void putString(String key, String value) {
		prefs.putString(key, value);
	}

	public void flush() {
		prefs.flush();
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public Object getUserData() {
		return userData;
	}

	/** [min, max) 之间的随机整数 */
	public int RandomInt(int min, int max) {
		// MathUtils.random(int, int) includes both ends, so max - 1 leaves max out: RandomInt(0,
		// 3) gives 0, 1 or 2.
		return MathUtils.random(min, max - 1);
	}

	public boolean RandomTF() {
		return MathUtils.randomBoolean();
	}
}
