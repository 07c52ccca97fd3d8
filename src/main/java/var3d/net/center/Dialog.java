/*
 * Builds a full-screen modal dialog: a 60% black overlay with a centred root group holding a
 * background, a title, a wrapped message and a row of buttons. Call setBackground first, because
 * the title, message and button table all take their positions from the root's size. show()
 * disables touch on every top-level actor in the stage, then adds the dialog on top. close() turns
 * touch back on for the dialog's siblings and removes the dialog. Clicking any button added
 * through addButtons also closes it.
 */
package var3d.net.center;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class Dialog extends Group {
	private Image bg;
	private Group root = new Group();
	private Array<Actor> buttons = new Array<Actor>();
	private Table table = new Table();
	private boolean isShow = false;
	public DefaultGame game;
	public Label messege,title;
	

	/**
	 * 一个带有遮罩(做动画有奇效),标题,文字Label,一系列Button 的Dialog
	 */
	public Dialog(DefaultGame game) {
		// The overlay covers the whole logical screen, so touches outside the panel land on it and
		// not on the disabled actors beneath.
		this.setSize(game.WIDTH, game.HEIGHT);
		this.game = game;
		Image black = game.getRectImage(game.WIDTH, game.HEIGHT);
		black.setColor(0, 0, 0, 0.6f);
		addActor(black);
		addActor(root);
		this.messege = game.getLabel("");
		this.title = game.getLabel("");
	}

	public boolean isShow() {
		return isShow;
	}

	public void setBackground(Image bg) {
		this.bg = bg;
		// Index 0 keeps the background behind the title, message and table, whatever order they
		// were added in.
		root.addActorAt(0, bg);
		root.setSize(bg.getWidth(), bg.getHeight());
		root.setPosition(game.HALFWIDTH-bg.getWidth()/2, game.HALFHEIGHT-bg.getHeight()/2);
		// A centred origin makes the scale animations in show() grow the panel from its middle.
		root.setOrigin(root.getWidth() / 2, root.getHeight() / 2);
		table.setY(5);
		// The button table fills the bottom 30% of the panel, raised 5 units. The message sits
		// just above it, and the title is at 85% of the height.
		table.setSize(root.getWidth(), root.getHeight() * 0.3f);
		root.addActor(table);
		refush();
	}
	public Group getRoot(){
		return root;
	}

	public void setTitle(String text) {
		title.setText(text);
		title.setWidth(root.getWidth());
		title.setAlignment(Align.center);
		title.setY(root.getHeight() * 0.85f);
		root.addActor(title);
	}

	public void setMessege(String msg) {
		messege.setText(msg);
		messege.setWrap(true);
		messege.setAlignment(Align.center);
		messege.setBounds(10, root.getHeight() * 0.3f + 5, root.getWidth() - 20, root.getHeight() * 0.5f);
		messege.setText(msg);
		root.addActor(messege);
	}

	public void setBackground(String bgName) {
		Image bg = game.getImage(bgName);
		setBackground(bg);
	}

	public void addButtons(Actor... newButton) {
		for (Actor actor : newButton) {
			// The cast means each argument must be a Button; any other actor throws
			// ClassCastException.
			buttons.add((Button) actor);
			table.add(actor);
			actor.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					close();
				}
			});
		}
		refush();
	}

	public void close() {
		// getParent() is used here, so close must run only while the dialog is attached. Any
		// sibling that was disabled before show is re-enabled as well.
		for (Actor actor : getParent().getChildren())
			actor.setTouchable(Touchable.enabled);
		remove();
		isShow = false;
	}

	public void show(DefaultStage stage, Action action) {
		for (Actor actor : stage.getRoot().getChildren())
			actor.setTouchable(Touchable.disabled);
		setTouchable(Touchable.enabled);
		root.addAction(action);
		stage.addActor(this);
		isShow = true;
	}

	public void show(DefaultStage stage) {
		for (Actor actor : stage.getRoot().getChildren())
			actor.setTouchable(Touchable.disabled);
		setTouchable(Touchable.enabled);
		// The default entrance starts the panel at scale 0 and bounces it to full size over 0.5 s.
		root.setScale(0);
		root.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.bounceIn));
		stage.addActor(this);
		isShow = true;
	}

	private void refush() {
		// The minimum width is 40 plus each button's width plus 10. For example, two 100-wide
		// buttons need 40 + 110 + 110 = 260. A narrower panel, its background and its table are
		// widened to that width, then the panel is re-centred.
		float allWidth = 10 * 4;
		for (Actor btn : buttons)
			allWidth += btn.getWidth() + 10;
		if (root.getWidth() < allWidth) {
			root.setWidth(allWidth);
			if (bg != null)
				bg.setWidth(allWidth);
			table.setWidth(allWidth);
		}
		root.setPosition(game.HALFWIDTH-root.getWidth()/2, game.HALFHEIGHT-root.getHeight()/2);
	}
}
