/*
 * Lightweight actor that draws one Sprite from an array and can cycle through the array as frames.
 * While isPlay is true, act adds delta to stateTime and steps to the next frame each time duration
 * passes, wrapping to 0 after the last frame. Before every draw, draw copies the actor's colour,
 * position, scale, size and rotation onto the current sprite.
 */
package var3d.net.center;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TA_Actor extends Actor {

	protected int currentFrame;
	protected float stateTime;
	protected float duration = 0.033f;
	protected boolean isPlay;
	protected float aplha = 1;
	/**
	 * There is one slot by default for bindTextureRegion; setAllSprite swaps in a frame array.
	 */
	protected Sprite[] allSprite = new Sprite[1];

	protected TA_Actor() {
	}

	// ------------添加资源--------------//
	public TA_Actor(TextureRegion tr) {
		this();
		this.bindTextureRegion(tr);
	}
	
	/**
	 * 通过此方法设置的image功能相当于一个Image类,这里不是用Image类,是九这个比较轻量级
	 * */
	protected void bindTextureRegion(TextureRegion tr) {
		allSprite[0] = new Sprite(tr);
		setWidth(allSprite[0].getRegionWidth());
		setHeight(allSprite[0].getRegionHeight());
		isPlay = false;
	}

	// -------------组件接口-------------
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (!isVisible())
			return null;
		// The test uses the local bounds rectangle only, ignoring the touchable argument.
		if (x >= 0 && x <= getWidth() && y >= 0
				&& y <= getHeight()) {
			return this;
		}
		return null;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (isPlay) {
		    // 计时器以时间差形式增加运行时间
		    stateTime += delta;
		    if (stateTime >= duration)
		    {
		    	// Subtracting instead of zeroing keeps the leftover time, but at most one frame is
		    	// advanced per call. With duration 0.033 and delta 0.1, stateTime is left at 0.067
		    	// and the next call advances again.
		    	stateTime -= duration;
		    	if(currentFrame<allSprite.length-1)
					currentFrame ++;
				else
					currentFrame = 0;
			}
		}
		if (!isVisible())
			return;

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (!isVisible())
			return;
		// Sprite state is separate from the actor, so it is copied every frame. currentFrame must
		// stay below allSprite.length, because it indexes the array directly.
		allSprite[currentFrame].setColor(getColor());
		allSprite[currentFrame].setPosition(getX(), getY());
		allSprite[currentFrame].setScale(getScaleX(), getScaleY());
		allSprite[currentFrame].setSize(getWidth(), getHeight());
		allSprite[currentFrame].setRotation(getRotation());
		allSprite[currentFrame].draw(batch, parentAlpha);
	}

	// ------------组件属性--------------//
	public void setDuration(float besetFrame) {
		this.duration =  besetFrame;
	}

	public int getCurrentFrame() {
		return currentFrame;
	}

	public void setCurrentFrame(int currentFrame) {
		this.currentFrame = currentFrame;
	}

	public Sprite[] getAllSprite() {
		return allSprite;
	}

	public void setAllSprite(Sprite[] allSprite) {
		this.allSprite = allSprite;
	}

	public float getDuration() {
		return duration;
	}

	public boolean isPlay() {
		return isPlay;
	}

//------------组件操作--------------//
	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}
	
}
