package var3d.net.candy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import var3d.net.center.ColorLabel;
import var3d.net.center.DefaultGame;

public class GroupMission extends Group {

	private Image fruit;
	private ColorLabel labf;
	private Image zuankuai;

	private Image[] title = new Image[3];
	private DefaultGame game;
	private ColorLabel lab1;
	private ColorLabel lab2;
	private ColorLabel lab3;

	public GroupMission(DefaultGame game) {

		this.game = game;
		Image bg = game.getImage("goalplate");
		addActor(bg);
		setSize(bg.getWidth(), bg.getHeight());
		Button play = game.getButton("playx", Color.LIGHT_GRAY);

		play.setPosition((bg.getWidth() - play.getWidth()) / 2, 60);
		addActor(play);
		play.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				GroupMission.this.game.playSound("button_down");
			}
		});
		TextureRegion region = game.getTextureRegion("num7");
		// Splits the region into 33x33 tiles and keeps only the first row; the loop then uses the
		// first three tiles.
		TextureRegion[] regions = region.split(33, 33)[0];
		for (int i = 0; i < 3; i++) {
			title[i] = new Image(regions[i]);
			// Rows are 60 pixels apart: y = 310, 250 and 190.
			title[i].setPosition(65, 340 - i * 60 - 30);
			addActor(title[i]);
		}

		lab1 = game.getColorLabel("");
		lab1.setPosition(title[0].getRight(), title[0].getY());
		addActor(lab1);

		lab2 = game.getColorLabel("");
		lab2.setPosition(title[1].getRight(), title[1].getY());
		addActor(lab2);

		lab3 = game.getColorLabel("");
		lab3.setPosition(title[2].getRight(), title[2].getY());
		addActor(lab3);

	}

	public void play(GameData data, boolean isExt) {

		RunnableAction end = Actions.run(new Runnable() {
			public void run() {
				GroupMission.this.game.playSound("boxmove");
			}
		});
		// The sound fires 0.5s in, as the slide begins; both actions run side by side.
		addAction(Actions.delay(0.5f, end));

		setPosition(-getWidth(), (game.HEIGHT - getHeight()) / 2);
		addAction(Actions
				.sequence(Actions.delay(0.5f),
						Actions.moveTo((game.WIDTH - getWidth()) / 2, getY(),
								0.6f, Interpolation.bounceOut)));
		String lab1Text = game.getFormatString("lab1", data.target);
		lab1.setText(lab1Text);

		if (data.isFruit) {
			if (zuankuai != null) {
				zuankuai.remove();
			}

			// Creates the fruit image and its label on first use only; later calls just update the
			// text and re-add them.
			if (fruit == null) {
				fruit = game.getImage("fruitlabel");
				fruit.setSize(176, 23);
				fruit.setPosition(200, 252);
				labf = game.getColorLabel(game.getFormatString("labf",
						data.fruits[0], data.fruits[1], data.fruits[2]));
				labf.setFontScale(0.7f);
				labf.setPosition(225, 245);
			}
			// Set again on every call, because the label is created only once with the first
			// level's counts.
			labf.setText(game.getFormatString("labf", data.fruits[0],
					data.fruits[1], data.fruits[2]));
			addActor(labf);
			String lab2Text = game.getInterString("lab22");
			lab2.setText(lab2Text);
			addActor(fruit);
		} else {
			String lab2Text = game.getFormatString("lab2", data.brickMax);
			lab2.setText(lab2Text);
			// addActor on an existing child moves it to the end of the child list, so lab2 is
			// drawn above the other children.
			addActor(lab2);
			if (zuankuai == null) {
				zuankuai = game.getImage("brick1");
				zuankuai.setPosition(230, 250);
				zuankuai.setSize(30, 30);
			}
			addActor(zuankuai);
			// labf is created together with fruit, so it is non-null whenever fruit is.
			if (fruit != null) {
				fruit.remove();
				labf.remove();
			}

		}
		String unit;
		// Any type other than "move" is labelled as seconds.
		if (data.type.equals("move")) {
			unit = "moves";
		} else {
			unit = "seconds";
		}
		// Shows the base allowance and its extension as text, e.g. parameter 20 and extParameter 5
		// give "20+5"; without the extension it reads "20+0".
		if (isExt) {
			String lab3Text = game.getFormatString("lab3", data.parameter + "+"
					+ data.extParameter, unit);
			lab3.setText(lab3Text);
		} else {
			String lab3Text = game.getFormatString("lab3", data.parameter
					+ "+0", unit);
			lab3.setText(lab3Text);
		}
	}
}
