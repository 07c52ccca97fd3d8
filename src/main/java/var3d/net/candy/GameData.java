/*
 * Holds one level's settings and the running state of a play, which reStart clears for a new
 * attempt.
 */
package var3d.net.candy;

public class GameData {
	public String type;
	public int brickMax;
	public int level;
	public int scene;
	public int parameter;
	public int target;
	public int[] fruits;
	public int extParameter;// 第三参数,闯关参数1
	public int comeOut = 0;// 已出块.
	public int brick;// 移动块.
	public boolean isFruit;// 摆放水果状态.
	boolean isBonus = false;// 出现bouns

	public int score, highScore;// 当关卡积分.最高积分
	public int[] fruitsFinsh;// 完成的水果

	/**
	 * Resets only per-attempt progress; level settings, target, fruits and highScore are kept.
	 */
	public void reStart() {
		comeOut = 0;
		fruitsFinsh = null;
		brick = 0;
		score = 0;
		isBonus = false;
		isFruit = false;
	}

}
