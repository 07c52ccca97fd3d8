/*
 * Builds a full-screen pause overlay: a 70% black layer, a centred panel, resume/retry/menu
 * buttons and sound/music toggle checkboxes. The controls are public, so their listeners are
 * attached by other code. play() sets the two checkboxes from the game's current sound and music
 * state.
 */
package var3d.net.candy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import var3d.net.center.DefaultGame;

public class GroupStop extends Group {
	private DefaultGame game;
	public Button resume;
	public Button retry;
	public Button menu;
	public CheckBox sound;
	public CheckBox music;

	public GroupStop(DefaultGame game) {
		this.game = game;
		// Covers the whole screen, so the game behind is dimmed while paused.
		Image black = game.getRectImage(game.WIDTH, game.HEIGHT);
		black.setColor(0, 0, 0, 0.7f);
		addActor(black);
		Image bg = game.getImage("bgpaused");
		bg.setPosition(game.HALFWIDTH - bg.getWidth() / 2, game.HALFHEIGHT
				- bg.getHeight() / 2);
		addActor(bg);
		// The group's size matches the screen, not the panel image.
		setSize(game.WIDTH, game.HEIGHT);
		
		resume = game.getButton("resume", Color.LIGHT_GRAY);
		resume.setPosition(173, 458);
		addActor(resume);
		
		retry = game.getButton("retry", Color.LIGHT_GRAY);
		retry.setPosition(173, 372);
		addActor(retry);
		
		menu = game.getButton("menu", Color.LIGHT_GRAY);
		menu.setPosition(173, 290);
		addActor(menu);
		
		sound = game.getCheckbox("sound02", "sound01");
		sound.setPosition(150, 206);
		addActor(sound);
		
		music = game.getCheckbox("music02", "music01");
		music.setPosition(277, 206);
		addActor(music);
		
	}

	/**
	 * Sets the toggles from the game state each time it is called, so they match settings that may
	 * have changed since the last pause.
	 */
	public void play() {

		sound.setChecked(game.isSound());
		music.setChecked(game.isMusic());
	}
}
