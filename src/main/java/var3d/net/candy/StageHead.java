/*
 * Runs the title screen. init loads the game's sound effects, starts the "bg" music and builds the
 * buttons. The play button switches to StageMenu, the toggles store the music and sound settings,
 * and the love, share, rate, remove-ads and back actions go to game.var3dListener only when that
 * listener is non-null. A pulsing shop icon and a google button open overlay groups. Both overlays
 * are created once, near the end of init, and are added or removed on each click. A desktop-only
 * button opens StageEdit. reStart syncs the toggles and the remove-ads button again when the stage
 * is shown anew. buyCallBack sets back the purchase flag that the Shop's buy buttons clear.
 */
package var3d.net.candy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import var3d.net.center.DefaultGame;
import var3d.net.center.DefaultStage;

public class StageHead extends DefaultStage {
	private Google googleGroup;
	private CheckBox music;
	private Button removeadsBtn;
	private Shop shopGroup;
	private CheckBox sound;
	
	public StageHead(DefaultGame game) {
		super(game);
	}

	@Override
	public void init() {
		game.load("bomb_blast", Sound.class);
		game.load("boxmove", Sound.class);
		game.load("brickthrow", Sound.class);
		game.load("button_down", Sound.class);
		game.load("candy_land", Sound.class);
		game.load("candyspgrow1", Sound.class);
		game.load("effect_hyper", Sound.class);
		game.load("fail1", Sound.class);
		game.load("finaltry", Sound.class);
		game.load("fruit_arrive", Sound.class);
		game.load("great", Sound.class);
		game.load("iceboom", Sound.class);
		game.load("lockboom", Sound.class);
		game.load("nomatch", Sound.class);
		game.load("notswap", Sound.class);
		game.load("warningmove", Sound.class);
		game.load("warningtime", Sound.class);
		game.load("thunder", Sound.class);
		game.load("success1", Sound.class);
		game.load("stonebreak", Sound.class);
		
		// Music starts before the screen is built, so the title screen plays "bg" from the start.
		game.playMusic("bg");
		
		Image bg = game.getImage("startbg");
		addActor(bg);
		
		Button play = game.getButton("play", Color.LIGHT_GRAY);
		play.setPosition((game.WIDTH - play.getWidth()) / 2, 213);
		addActor(play);
		play.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.playSound("button_down");
				game.setStage(StageMenu.class, game.FROMRIGHTTOLEFT);
			}
		});
		
		music = game.getCheckbox("music02", "music01");
		music.setSize(48, 50);
		// The box starts from the stored setting, so it matches what the game is already doing.
		music.setChecked(game.isMusic());
		music.setPosition(game.WIDTH - 100, game.HEIGHT - 122);
		addActor(music);
		music.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// The box's checked state at click time becomes the new setting. playMusic("bg")
				// is then called again with the same track.
				game.setIsMusic(music.isChecked());
				game.playMusic("bg");
			}
		});
		
		sound = game.getCheckbox("sound02", "sound01");
		sound.setSize(48, 50);
		sound.setChecked(game.isSound());
		sound.setPosition(game.WIDTH - 150, game.HEIGHT - 122);
		addActor(sound);
		sound.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.setIsSound(sound.isChecked());
			}
		});
		
		Button love = game.getButton("love", Color.LIGHT_GRAY);
		love.setSize(48, 50);
		love.setPosition(game.WIDTH - 200, game.HEIGHT - 122);
		addActor(love);
		love.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (game.var3dListener != null) game.var3dListener.giveLove();
			}
		});
		
		Button share = game.getButton("share", Color.LIGHT_GRAY);
		share.setSize(48, 50);
		share.setPosition(game.WIDTH - 252, game.HEIGHT - 122);
		addActor(share);
		share.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (game.var3dListener != null) game.var3dListener.share();
			}
		});
		
		Button rate = game.getButton("rate", Color.LIGHT_GRAY);
		rate.setSize(48, 50);
		rate.setPosition(game.WIDTH - 303, game.HEIGHT - 122);
		addActor(rate);
		rate.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (game.var3dListener != null) game.var3dListener.rate();
			}
		});
		
		removeadsBtn = game.getButton("removeads", Color.LIGHT_GRAY);
		removeadsBtn.setPosition(0, game.HEIGHT - removeadsBtn.getHeight());
		addActor(removeadsBtn);
		removeadsBtn.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (game.var3dListener != null) game.var3dListener.removeAds();
			}
		});
		// This check runs once here and again in reStart. The button is only ever hidden, never
		// shown again.
		if (game.var3dListener != null && game.var3dListener.isHideRemoveadsBtn()) {
			removeadsBtn.setVisible(false);
		}
		
		Image shop = game.getImage("shopguang");
		shop.setPosition(game.WIDTH - shop.getWidth() - 5, game.HEIGHT / 2 + 18);
		addActor(shop);
		addScaleActions(shop);
		shop.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.playSound("button_down");
				// Each overlay opener first clears the root's actions, then adds the group and
				// gives it focus. The listener uses shopGroup, which is assigned only further down
				// in init, so a click works only after init has finished.
				getRoot().clearActions();
				addActor(shopGroup);
				setFocus(shopGroup);
			}
		});
		
		Button google = game.getButton("google", Color.LIGHT_GRAY);
		google.setPosition(game.WIDTH - google.getWidth() - 30, shop.getY() - google.getHeight() - 10);
		addActor(google);
		google.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.playSound("button_down");
				getRoot().clearActions();
				// googleGroup.play() runs each time before the group is added, so it runs on every
				// opening.
				googleGroup.play();
				addActor(googleGroup);
				setFocus(googleGroup);
			}
		});
		
		TextButton edit = game.getRectColorTextButton(50, 30, Color.ORANGE, "关卡编辑");
		addActor(edit);
		edit.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.setStage(StageEdit.class, game.FROMRIGHTTOLEFT);
			}
		});
		// The edit button is shown only when the app runs on the Desktop backend.
		edit.setVisible(Gdx.app.getType() == Application.ApplicationType.Desktop);
		
		// The name "StageHead" is passed to the Shop and sent along with every pay call made from
		// this screen.
		shopGroup = new Shop(game, "StageHead");
		shopGroup.play.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.playSound("button_down");
				getRoot().clearActions();
				removeFocus();
				shopGroup.remove();
			}
		});
		
		googleGroup = new Google(game);
		// Each ranking, achievement and close button first closes the overlay through googleback,
		// then calls the matching listener method.
		googleGroup.scorerank.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				googleback();
				if (game.var3dListener != null) game.var3dListener.startScoreRank();
			}
		});
		googleGroup.levelrank.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				googleback();
				if (game.var3dListener != null) game.var3dListener.startLevelRank();
			}
		});
		googleGroup.coinrank.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				googleback();
				if (game.var3dListener != null) game.var3dListener.startCoinRank();
			}
		});
		googleGroup.achieve.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				googleback();
				if (game.var3dListener != null) game.var3dListener.startAchievement();
			}
		});
		googleGroup.close.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				googleback();
			}
		});
		
		// Any exception from login or gold setup is printed, so init still completes and the
		// screen stays usable.
		try {
			if (game.var3dListener != null) {
				game.var3dListener.loginGoogle();
				game.var3dListener.initGold();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets Config.isClick back to true whatever issuc says, which lets the Shop's buy buttons
	 * start another purchase.
	 */
	public void buyCallBack(boolean issuc) {
		Config.isClick = true;
	}
	
	/**
	 * Mirrors the shop's close path: sound, clear root actions, remove focus, then detach the
	 * overlay.
	 */
	private void googleback() {
		game.playSound("button_down");
		getRoot().clearActions();
		removeFocus();
		googleGroup.remove();
	}

	private void addScaleActions(Actor actor) {
		// The origin is centred, so scaling grows and shrinks around the middle rather than the
		// bottom-left corner.
		actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
		
		ScaleToAction act1 = Actions.scaleTo(1.1f, 1.1f, 0.5f);
		ScaleToAction act2 = Actions.scaleTo(0.9f, 0.9f, 0.5f);
		
		// One cycle takes 1 s: 0.5 s up to 1.1, then 0.5 s down to 0.9. Actions.forever repeats
		// it, and the first cycle starts from the actor's current scale.
		SequenceAction act3 = Actions.sequence(act1, act2);
		
		actor.addAction(Actions.forever(act3));
	}

	@Override
	public void reStart() {
		game.playMusic("bg");
		music.setChecked(game.isMusic());
		sound.setChecked(game.isSound());
		if (game.var3dListener != null && game.var3dListener.isHideRemoveadsBtn()) {
			removeadsBtn.setVisible(false);
		}
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void back() {
		if (game.var3dListener != null) game.var3dListener.esc();
	}

	@Override
	public void changing(float width, float height) {

	}

	@Override
	public void resume() {
		
	}

	/**
	 * Hides the remove-ads button. Nothing in this class shows it again.
	 */
	public void hideRemoveadsBtn() {
		removeadsBtn.setVisible(false);
	}
}
