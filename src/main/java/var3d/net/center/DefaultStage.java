/*
 * Abstract base for each game screen: a Stage whose StretchViewport stretches the game's logical
 * WIDTH by HEIGHT area to fill the window. The constructor ends by calling the subclass's init(),
 * which runs before the subclass's own field initializers, so values assigned there can be
 * overwritten by those initializers. setFocus and removeFocus switch touch handling for top-level
 * actors, the Back and Del keys go to back(), and an optional overlay draws game.getHeap() on top
 * of each frame.
 */
package var3d.net.center;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public abstract class DefaultStage extends Stage {
    private Image fpsBg;
    private String name="";
    private boolean isShowFps=false;
    public DefaultGame game;


    public DefaultStage(final DefaultGame game)
    {
        super(new StretchViewport(game.WIDTH,game.HEIGHT));
        // Passing true centres the camera on the logical area, so drawing starts from the right
        // origin before any resize.
        getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        this.game=game;
        name=getClass().getName();
        // Keeps only the simple class name, so a class named a.b.GameStage gives "GameStage".
        name=name.substring(name.lastIndexOf(".")+1);
        init();
    }

    public String getName()
    {
        return name;
    }

    public void showFps(boolean isShowFps)
    {
        // The overlay only draws after this call, because this builds its background: a black
        // strip 30 units high across the full logical width.
        fpsBg=game.getRectImage(game.WIDTH, 30, Color.BLACK);
        this.isShowFps=isShowFps;
    }

    public abstract void init();
    public abstract void pause();
    public abstract void resume();
    public abstract void reStart();


    public abstract void changing(float width, float height);

    public void setFocus(Actor focusActor)
    {
        // Every top-level actor loses touch first. Only focusActor gets it back and is moved to
        // the top. With null, nothing is touchable until removeFocus is called.
        for(Actor a:getActors())
            a.setTouchable(Touchable.disabled);
        if(focusActor!=null)
        {
            focusActor.setTouchable(Touchable.enabled);
            pop(focusActor);
        }
    }

    public void removeFocus()
    {
        for(Actor a:getActors())
            a.setTouchable(Touchable.enabled);
    }

    /**
     * Alignment: 21 centers the actor, 23 centers it horizontally, 22 centers it vertically.
     * */
    public void addActor(Actor actor,int Alignment)
    {
        // Centring uses game.HALFWIDTH and HALFHEIGHT. Only an actor whose class is exactly Label
        // is measured by its preferred size; every other actor, subclasses included, uses width
        // times scale. For example, a 100-wide actor at scale 2 with HALFWIDTH 240 gets x = 240 -
        // 100 = 140.
        addActor(actor);
        switch (Alignment)
        {
            case 21:
                addActor(actor);
                boolean isLabel= actor.getClass().getName().equals(Label.class.getName());
                float width=isLabel ? ((Label)actor).getPrefWidth():actor.getWidth()*actor.getScaleX();
                float height=isLabel ? ((Label)actor).getPrefHeight(): actor.getHeight()*actor.getScaleY();

                actor.setPosition(game.HALFWIDTH-width/2,
                        game.HALFHEIGHT-height/2);
                break;
            case 23:
                addActor(actor);
                boolean isLabel_h= actor.getClass().getName().equals(Label.class.getName());
                float width_h=isLabel_h ? ((Label)actor).getPrefWidth():actor.getWidth()*actor.getScaleX();
                actor.setPosition(game.HALFWIDTH-width_h/2,actor.getY());
                break;
            case 22:
                addActor(actor);
                boolean isLabel_v= actor.getClass().getName().equals(Label.class.getName());
                float height_v=isLabel_v ? ((Label)actor).getPrefHeight():actor.getHeight()*actor.getScaleY();
                actor.setPosition(actor.getX(),game.HALFHEIGHT-height_v/2);
                break;
            default:
                break;
        }

    }

    public void pop(Actor actor)
    {
        // Removing and re-adding moves the actor to the end of the child list, so it is drawn last
        // and gets hit tests first.
        actor.remove();
        addActor(actor);
    }

    @Override
    public boolean keyDown(int keycode) {


        if (keycode == Input.Keys.BACK || keycode == Input.Keys.DEL) {
                back();
        }

        // The method returns false even after back() runs, so the key event is never marked as
        // handled.
        return false;
    }

    @Override
    public void draw() {
        super.draw();
        if(isShowFps)
        {
            // super.draw() has already ended the batch, so the overlay opens its own begin/end.
            // Drawing it afterwards keeps it above every actor. The 0.5 parent alpha makes the
            // strip half transparent, and the text is drawn at y 30 because the font draws down
            // from that top line.
            getBatch().begin();
            fpsBg.draw(getBatch(),0.5f);
            game.getFont().setColor(Color.WHITE);
            game.getFont().draw(getBatch(), game.getHeap(),0,30);
            getBatch().end();
        }

    }

    public abstract void back();
}
