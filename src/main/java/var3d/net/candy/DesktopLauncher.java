/*
 * Starts the game on the desktop through the LWJGL3 backend, in a fixed portrait window with its
 * own title.
 */
package var3d.net.candy;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** 桌面版入口: 480 x 800 的窗口, 没有 Var3dListener (显示关卡编辑按钮) */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Mystic Jewels Tour");
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new Game(null), config);
	}
}
