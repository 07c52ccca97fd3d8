package com.brisazo.mysticjewelstour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.widget.RelativeLayout;

import var3d.net.candy.StageHead;

public class AndroidLauncherTest extends LauncherTestBase {

	@Test
	public void theLauncherHostsTheGameView() throws Exception {
		RelativeLayout view = (RelativeLayout) launcher.findViewById(R.id.gameviewLay);
		assertEquals(1, view.getChildCount());
		startGame();
		assertTrue(game.getStage(StageHead.class) != null);
		assertEquals(1200, (int) game.getVaule("gold", 0)); // first run: 1000 and the daily login reward
	}
}
