/*
 * Builds the level-complete panel and, in play, fills it with the result of a finished level and
 * saves progress. The constructor lays out a background, a title label, next/menu/retry buttons,
 * score and high-score labels and three hidden star images. play() slides the panel in from the
 * left, shows as many stars as the rating, and updates the labels. It then writes the stored high
 * score, best star rating and unlock keys through the game's key-value store, ending with a flush.
 * The buttons are public fields, so their listeners must be attached by other code.
 */
package var3d.net.candy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import var3d.net.center.DefaultGame;

public class GroupCompleted extends Group {

	private DefaultGame game;
	private Label title;
	public Button next;
	public Button menu;
	public Button retry;
	private Label scoreLabel;
	private Label highScoreLabel;
	/**
	 * Stars ordered left to right; play shows the first pingjia of them.
	 */
	private Image[] stars;

	public GroupCompleted(final StageGame stageGame) {
		this.game = stageGame.game;
		Image bg = game.getImage("bgcompleted");
		addActor(bg);
		setSize(bg.getWidth(), bg.getHeight());

		title = game.getLabel("");
		title.setColor(Color.valueOf("542303FF"));
		title.setPosition(270, 535);
		addActor(title);
		next = game.getButton("next", Color.LIGHT_GRAY);
		// Centred horizontally, then shifted 8 pixels right.
		next.setPosition(getWidth() / 2 - next.getWidth() / 2 + 8, 125);
		addActor(next);
		// gameData may still be null when the panel is built; play() sets the next button's
		// visibility again either way.
		if (stageGame.gameData != null) {
			if (stageGame.gameData.scene == 3
					&& stageGame.gameData.level == 48) {
				next.setVisible(false);
			}
		}
		menu = game.getButton("menu", Color.LIGHT_GRAY);
		menu.setSize(112.2f, 55);
		menu.setPosition(80, 60);
		addActor(menu);
		retry = game.getButton("retry", Color.LIGHT_GRAY);
		retry.setSize(menu.getWidth(), menu.getHeight());
		retry.setPosition(300, menu.getY());
		addActor(retry);

		scoreLabel = game.getLabel("1000");

		// Centres the label on x=360 by its preferred width; play() repeats this after changing
		// the text, because the width changes with the digits.
		scoreLabel.setPosition(360 - scoreLabel.getPrefWidth() / 2, 340);
		addActor(scoreLabel);
		highScoreLabel = game.getLabel("1000");
		highScoreLabel.setPosition(175 - highScoreLabel.getPrefWidth() / 2,
				340);
		addActor(highScoreLabel);

		stars = new Image[3];
		stars[0] = game.getImage("starbig1");
		stars[0].setPosition(96, 191);
		addActor(stars[0]);
		// Stars stay hidden until play() decides how many to show.
		stars[0].setVisible(false);
		stars[0].moveBy(-5, 0);

		stars[1] = game.getImage("starbig");
		stars[1].setPosition(204, 194);
		addActor(stars[1]);
		stars[1].setVisible(false);
		stars[1].moveBy(-5, 0);

		stars[2] = game.getImage("starbig3");
		stars[2].setPosition(308, 195);
		addActor(stars[2]);
		stars[2].setVisible(false);
		stars[2].moveBy(-5, 0);

	}

	public void play(GameData data, int pingjia) {

		game.playSound("success1");
		title.setText(data.scene + "-" + data.level);
		// Starts one panel-width off the left edge; moveTo reads getY() now, so after the 0.5s
		// delay it bounces to the horizontal centre and 20 pixels above this start.
		setPosition(-getWidth(), (game.HEIGHT - getHeight()) / 2 + 20);
		addAction(Actions
				.sequence(Actions.delay(0.5f),
						Actions.moveTo((game.WIDTH - getWidth()) / 2,
								getY() + 20, 0.6f, Interpolation.bounceOut)));

		// With pingjia = 2, stars 0 and 1 are visible and star 2 is hidden; 0 or less hides all
		// three.
		for (int i = 0; i < 3; i++) {
			stars[i].setVisible(i < pingjia);
		}
		next.setVisible(data.scene != 3 || data.level != 48);
		scoreLabel.setText(data.score + "");
		scoreLabel.setPosition(360 - scoreLabel.getPrefWidth() / 2, 340);
		// Shows whichever is larger: the new score, or the stored high score.
		highScoreLabel.setText(String.valueOf(data.score >= data.highScore ? data.score
				: data.highScore));
		highScoreLabel.setPosition(175 - highScoreLabel.getPrefWidth() / 2, 340);
		// Writes only on a strictly higher score, under a key such as "highScore2_5".
		if (data.score > data.highScore) {
			game.putVaule("highScore" + data.scene + "_" + data.level,
					data.score);
		}
		// The stored value is cast to Integer, with 0 when nothing is stored yet.
		int starRate = (Integer) game.getVaule("highStar" + data.scene + "_"
				+ data.level, 0);
		if (pingjia > starRate) {
			game.putVaule("highStar" + data.scene + "_" + data.level, pingjia);
		}
		// unlock the next level (or the first level of the next scene)
		String nextLevel = data.scene + "_" + (data.level + 1);
		// Level 48 rolls over to the next scene: for scene 2 the next key is "3_1", and "scene3"
		// is set true.
		if (data.level == 48) {
			nextLevel = (data.scene + 1) + "_1";
			game.putVaule("scene" + (data.scene + 1), true);
		}
		// -1 marks a level with no stored entry; writing 0 unlocks it without overwriting stars
		// already earned there.
		int nextStarRate = (Integer) game.getVaule("highStar" + nextLevel, -1);
		if (nextStarRate == -1) {
			game.putVaule("highStar" + nextLevel, 0);
		}
		// Flushes once so all the puts above are written together.
		game.flush();
	}
}
