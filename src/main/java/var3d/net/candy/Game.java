/*
 * Starts the game by showing StageHead with a fade-in transition.
 */
package var3d.net.candy;

import var3d.net.center.DefaultGame;
import var3d.net.center.Var3dListener;

public class Game extends DefaultGame {

	public Game(Var3dListener varListener) {
		super(varListener);
	}

	@Override
	public void init() {
		setStage(StageHead.class, FADEIN);
	}
}
