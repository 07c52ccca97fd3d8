/*
 * Plays a sprite sheet as a looping frame animation. One clock, stateTime, is advanced by act and
 * drives both parts: act counts finished loops to hide the actor or fire a one-shot action, and
 * draw picks the current frame. Nothing advances until play is called.
 */
package var3d.net.center;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

/** 播放一张 cols x rows 的帧动画图, 从左到右, 从上到下 */
public class AnimationActor extends Actor {
	private final TextureRegion[] frames;
	private float frameTime = 0.08f;
	private float stateTime;
	private boolean isPlay;
	private int hideCount;
	private int runCount;
	private RunnableAction runnable;

	public AnimationActor(TextureRegion sheet, int cols, int rows) {
		// Cell size uses integer division, so leftover pixels at the right and bottom edges are
		// dropped.
		TextureRegion[][] cells = sheet.split(sheet.getRegionWidth() / cols, sheet.getRegionHeight() / rows);
		frames = new TextureRegion[cols * rows];
		for (int i = 0; i < frames.length; i++)
			frames[i] = cells[i / cols][i % cols];
		setSize(frames[0].getRegionWidth(), frames[0].getRegionHeight());
	}

	public void setFrameTime(float frameTime) {
		this.frameTime = frameTime;
	}

	/** 播放 count 遍后停下并隐藏, 替换之前的设置 */
	public void addEndHiddenActions(int count) {
		hideCount = count;
	}

	/** 播放 count 遍后执行一次 action */
	public void setRunnableAction(int count, RunnableAction action) {
		runCount = count;
		runnable = action;
	}

	/** 从第一帧开始播放并显示 */
	public void play() {
		stateTime = 0;
		isPlay = true;
		setVisible(true);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (!isPlay)
			return;
		stateTime += delta;
		// Counts finished loops. With frameTime 0.08 and 10 frames a loop lasts 0.8 s, so
		// stateTime 1.7 gives count 2.
		int count = (int) (stateTime / (frameTime * frames.length));
		// A hideCount of 0 means the animation never hides itself.
		if (hideCount > 0 && count >= hideCount) {
			isPlay = false;
			setVisible(false);
		}
		// A runCount of 0 fires on the first act after play.
		if (runnable != null && count >= runCount) {
			RunnableAction action = runnable;
			// Cleared before running, so the action fires only once and may install a new one.
			runnable = null;
			action.run();
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// The frame index wraps with modulo, so the sheet keeps looping.
		batch.draw(frames[(int) (stateTime / frameTime) % frames.length], getX(), getY(), getWidth(), getHeight());
	}
}
