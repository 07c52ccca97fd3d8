package var3d.net.candy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

/** The editor's Swing dialogs need a display (Xvfb in CI). */
public class StageEditTest extends GameTestBase {
	/** Gdx.files.internal finds sceneS/mapL.txt in the working directory before the classpath. */
	private final File maps = new File("scene1");

	@After
	public void removeMaps() {
		// The file goes first; File.delete removes only an empty directory.
		new File(maps, "map49.txt").delete();
		maps.delete();
	}

	/** Taps the editor's cell, which it draws at y = 580 - row * 58. */
	private void select(StageEdit edit, int cell) {
		// Touch y counts down from the top of the 800-high screen. Cell 9 (row 1, column 1): x = 8
		// + 58 + 29 = 95, y = 800 - (580 - 58 + 29) = 249.
		int x = 8 + cell % 8 * 58 + 29, y = 800 - (580 - cell / 8 * 58 + 29);
		edit.touchDown(x, y, 0, 0);
		edit.touchUp(x, y, 0, 0);
	}

	private static <T extends Component> List<T> all(Container root, Class<T> type, List<T> found) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				all((Container) c, type, found);
		}
		return found;
	}

	/** Waits for a window on screen that holds a component of the type. */
	private static <T extends Component> T await(Class<T> type) throws InterruptedException {
		// Gives up after 200 × 50 ms, about 10 s.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				// Windows that are no longer showing are skipped, so dialogs already closed are
				// not picked again.
				List<T> found = w.isShowing() ? all(w, type, new ArrayList<T>()) : new ArrayList<T>();
				if (!found.isEmpty())
					return found.get(0);
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window with a " + type.getSimpleName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aBoardBuiltInTheEditorIsSavedAndPlayedByTheGame() throws Exception {
		// The directory must exist before the file chooser can select it; removeMaps deletes it.
		maps.mkdir();
		game.setStage(StageHead.class, Game.FROMRIGHTTOLEFT);
		game.setStage(StageEdit.class, Game.FROMRIGHTTOLEFT);
		final StageEdit edit = (StageEdit) current();
		edit.keyDown(Keys.NUM_1); // a piece before any tap goes to the marked cell
		select(edit, 0);
		edit.keyDown(Keys.X); // no cell here
		select(edit, 9);
		edit.keyDown(Keys.NUM_6); // a brick under a random piece
		edit.keyDown(Keys.NUM_0);
		edit.keyDown(Keys.F); // random pieces everywhere else

		edit.keyDown(Keys.M);
		final Container mode = await(JTextField.class).getParent();
		// The dialogs are Swing components, so they are filled in on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = all(mode, JTextField.class, new ArrayList<JTextField>());
			fields.get(0).setText("time");
			fields.get(1).setText("50");
			fields.get(2).setText("5000");
			fields.get(3).setText("2"); // text, read back as a number when the map is saved
			all(mode, JButton.class, new ArrayList<JButton>()).get(0).doClick();
		});

		// S opens the chooser and the name dialog and waits on them, so it runs on its own thread
		// while this one answers them.
		Thread save = new Thread(() -> edit.keyDown(Keys.S));
		save.start();
		final JFileChooser chooser = await(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(maps.getAbsoluteFile());
			chooser.approveSelection();
		});
		final JOptionPane name = await(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> {
			name.setInputValue("map49");
			name.setValue(JOptionPane.OK_OPTION);
		});
		// Bounded, so a dialog left open cannot hang the test.
		save.join(10000);

		GameData level = new GameData();
		level.scene = 1;
		level.level = 49;
		game.setUserData(level);
		game.setStage(StageGame.class, Game.FROMRIGHTTOLEFT);
		StageGame stage = (StageGame) current();
		assertEquals("time", stage.gameData.type);
		assertEquals(50, stage.labelparams);
		assertEquals(5000, stage.gameData.target);
		assertEquals(2, stage.gameData.fruits[0]);
		// Cell 0 was marked with X, so its box is hidden.
		assertFalse(((Array<Image>) field(stage, StageGame.class, "allBoxs")).get(0).isVisible());
		HashMap<String, Array<Image>> candys = field(stage, StageGame.class, "allCandys");
		// The brick sits at the bottom of cell 9's stack, under the random piece.
		assertEquals("brick1", candys.get("9").first().getUserObject());
		assertEquals("candy0", candys.get("71").first().getUserObject());
	}
}
