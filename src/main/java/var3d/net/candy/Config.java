/*
 * Holds the game's shared constants and one static life counter with its timestamp; this is
 * process-wide state seen by every caller. Gold amounts and purchase codes are plain constants.
 * Raising the life count caps it at LIFE_MAX_TIME and lowering it stops at 0. addLife, subLife and
 * setLifeTime also write the new value to game storage under "lifevalue" or "lifetimevalue" and
 * flush it at once.
 */
package var3d.net.candy;

import var3d.net.center.DefaultGame;

public class Config {
	public static final int LIFE_TIME = 60 * 10000;
	public static final int LIFE_INIT_TIME = 5;
	public static final int LIFE_MAX_TIME = 10;
	public static final int GOLD5000 = 5000;
	public static final int GOLD11000 = 11000;
	public static final int GOLD23000 = 23000;
	public static final int GOLD50000 = 50000;
	public static final int GOLD100000 = 100000;
	public static final int GOLD220000 = 220000;
	public static final int GOLD500000 = 500000;
	public static final int GOLD1100000 = 1100000;
	public static final int GOLD1600000 = 1600000;

	/**
	 * Purchase codes run from 1 to 26 with no gaps or repeats, so each one names exactly one
	 * purchase.
	 */
	public static final int PAYLEVEL48 = 1;
	public static final int PAYLEVEL96 = 2;
	public static final int PAYLEVEL144 = 3;
	public static final int PAY30MLINSHI = 4;
	public static final int PAY60MLINSHI = 5;
	public static final int PAY5M = 6;
	public static final int PAY10M = 7;
	public static final int PAY30SLINSHI = 8;
	public static final int PAY60SLINSHI = 9;
	public static final int PAY5S = 10;
	public static final int PAY10S = 11;
	public static final int PAYXIAOLIBAO = 12;
	public static final int PAYDALIBAO = 13;
	public static final int PAYREMOVEADS = 14;
	public static final int PAYGOLD5000 = 15;
	public static final int PAYGOLD11000 = 16;
	public static final int PAYGOLD23000 = 17;
	public static final int PAYGOLD50000 = 18;
	public static final int PAYGOLD100000 = 19;
	public static final int PAYGOLD220000 = 20;
	public static final int PAYGOLD500000 = 21;
	public static final int PAYGOLD1100000 = 22;
	public static final int PAYGOLD1600000 = 23;
	public static final int PAYLOVE = 24;
	public static final int PAYFUHUO = 25;
	public static final int PAYLOVEMAX = 26;

	/**
	 * Static, so every caller shares one count; it starts at 0 until setLife or addLife changes
	 * it.
	 */
	private static int life;
	private static long liftTime;

	public static int getLife() {
		return life;
	}

	/**
	 * Adds li and then caps the result, for example life 8 plus addLife(5) gives 13, which is
	 * stored as 10; there is no lower bound here.
	 */
	public static void addLife(int li, DefaultGame game) {
		life = life + li;
		if (life > LIFE_MAX_TIME) {
			life = LIFE_MAX_TIME;
		}
		game.putVaule("lifevalue", life);
		game.flush();
		System.out.println("hel: addLife:" + life);
	}

	/**
	 * Takes one life each call; at 0 it stays 0 but still rewrites and flushes the stored value.
	 */
	public static void subLife(DefaultGame game) {
		life = life - 1;
		if (life < 0) {
			life = 0;
		}
		game.putVaule("lifevalue", life);
		game.flush();
		System.out.println("hel: subLife:" + life);
	}

	/**
	 * Caps at LIFE_MAX_TIME like addLife, but writes nothing to game storage, and a value below 0
	 * is kept as given.
	 */
	public static void setLife(int life1) {
		life = life1;
		if (life >= LIFE_MAX_TIME) {
			life = LIFE_MAX_TIME;
		}
		System.out.println("hel: setLife:" + life);
	}

	public static long getLiftTime() {
		return liftTime;
	}

	/**
	 * Stores lt unchecked, then persists and flushes it, so memory and storage hold the same
	 * value.
	 */
	public static void setLifeTime(long lt, DefaultGame game) {
		liftTime = lt;
		game.putVaule("lifetimevalue", liftTime);
		game.flush();
		System.out.println("hel: setLiftTime:" + liftTime);
	}

	public static boolean isClick = true;

}
