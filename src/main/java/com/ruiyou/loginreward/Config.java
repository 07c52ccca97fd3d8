package com.ruiyou.loginreward;

public class Config {
	/** 游戏的方向: 0 横屏, 1 竖屏 */
	public static int screenOrientation;
	/** 这次登录奖励的金币, 今天已领过时为 0 */
	public static int receive_gold;
}
