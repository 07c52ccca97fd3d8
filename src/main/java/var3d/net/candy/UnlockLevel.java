/*
 * Builds a slide-in unlock panel as a group sized to its "unlock" background image, with three
 * identical purchase buttons down the right edge and a close button near the top-right corner. The
 * buttons are public so the owning screen can attach its own listeners. Calling play() puts the
 * panel off the left edge and then slides it to the horizontal centre with a bounce.
 */
package var3d.net.candy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import var3d.net.center.DefaultGame;

public class UnlockLevel extends Group {
    private DefaultGame game;
    private Image bg;
    public Button buy1,buy2,buy3,close;
    public UnlockLevel(DefaultGame game)
    {
        this.game=game;
        bg=game.getImage("unlock");
        addActor(bg);
        setSize(bg.getWidth(), bg.getHeight());
        buy1=game.getButton("buy3", Color.DARK_GRAY);
        buy1.setPosition(getWidth()-buy1.getWidth()-40,251);
        addActor(buy1);
        buy2=game.getButton("buy3", Color.DARK_GRAY);
        buy2.setPosition(getWidth()-buy2.getWidth()-40, 155);
        addActor(buy2);
        buy3=game.getButton("buy3", Color.DARK_GRAY);
        buy3.setPosition(getWidth()-buy3.getWidth()-40, 67);
        addActor(buy3);
        close=game.getButton("close", Color.DARK_GRAY);
        close.setPosition(getWidth()-close.getWidth()*2/3-30, getHeight()-close.getHeight()-10);
        addActor(close);
    }

    public void play()
    {
        // The start x of minus the panel width minus half the close button width keeps the whole
        // panel out of view, including any part of the close button past the right edge. The y
        // value centres the panel vertically and stays fixed while it slides.
        setPosition(-getWidth()-close.getWidth()/2,(game.HEIGHT-getHeight())/2);
        addAction(Actions.sequence(Actions.delay(0.5f),Actions.moveTo((game.WIDTH-getWidth())/2, getY(), 0.6f, Interpolation.bounceOut)));
    }
}
