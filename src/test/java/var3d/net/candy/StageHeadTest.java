/*
 * Checks the title screen: the game opens on it, Backspace without a platform listener leaves it
 * in place, and play leads to the chapter map. The shop and second panels open and close, and the
 * music and sound switches are written to the preferences file on disk.
 */
package var3d.net.candy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;

public class StageHeadTest extends GameTestBase {

	@Test
	public void gameStartsOnTheTitleScreenAndPlayLeadsToTheChapterMap() {
		assertTrue(current() instanceof StageHead);
		current().keyDown(Input.Keys.DEL); // Backspace without a listener (the desktop) does nothing
		assertTrue(current() instanceof StageHead);

		click("play");
		assertTrue(current() instanceof StageMenu);
	}

	@Test
	public void musicAndSoundSwitchesAreStoredAndHoldAcrossARestart() {
		click("music02");
		click("sound02");
		assertFalse(game.isMusic());
		assertFalse(game.isSound());

		// A fresh HeadlessPreferences reads the file again, so the assertions see what was flushed
		// rather than the game's in-memory copy.
		HeadlessPreferences onDisk = new HeadlessPreferences("var3d.net.candy", prefsDir);
		assertFalse(onDisk.getBoolean("isMusic", true));
		assertFalse(onDisk.getBoolean("isSound", true));
	}

	@Test
	public void shopAndGooglePanelsOpenAndClose() {
		click("shopguang");
		Shop shop = find(Shop.class);
		assertNotNull(shop);
		click(shop.play);
		assertNull(find(Shop.class));

		click("google");
		Google google = find(Google.class);
		assertNotNull(google);
		click(google.close);
		assertNull(find(Google.class));
	}
}
