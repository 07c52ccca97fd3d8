/*
 * Moves its target along a parabola that starts where the target is when the action begins. Each
 * frame the position is computed directly from elapsed time rather than added step by step.
 */
package var3d.net.center;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * 抛物线飞出: 水平速度 speedX (像素/秒), 重力 gravity (像素/秒²),
 * 向上的初速度 speedY (十像素/秒), 持续 duration 秒.
 */
public class ParabolaAction extends TemporalAction {
	private final float speedX, gravity, speedY;
	private float startX, startY;

	public ParabolaAction(float speedX, float gravity, float speedY, float duration) {
		super(duration);
		this.speedX = speedX;
		this.gravity = gravity;
		// Scaled by ten to match the unit in the class comment.
		this.speedY = speedY * 10;
	}

	@Override
	protected void begin() {
		startX = target.getX();
		startY = target.getY();
	}

	@Override
	protected void update(float percent) {
		float t = percent * getDuration();
		// Example: speedX 100, speedY 5 (so 50), gravity 200, t 0.5 gives x + 50 and y + 25 - 25,
		// back at the start height.
		target.setPosition(startX + speedX * t, startY + speedY * t - gravity * t * t / 2);
	}
}
