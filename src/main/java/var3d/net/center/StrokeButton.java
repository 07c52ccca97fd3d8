/*
 * Makes a Button from a single up drawable with a StrokeLabel child placed on it. The label's tint
 * can be changed later through either setLabelColor overload.
 */
package var3d.net.center;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class StrokeButton extends Button{

	private StrokeLabel label;
	public StrokeButton(Drawable up,StrokeLabel label) {
		super(up);
		this.label=label;
		// x centres the label on its preferred width; y starts half its preferred height above the
		// button's middle.
		this.label.setPosition(getWidth()/2-label.getPrefWidth()/2, getHeight()/2+label.getPrefHeight()/2);
		addActor(this.label);
	}
	
	public void setLabelColor(Color color){
		label.setColor(color);
	}
	
	public void setLabelColor(float r,float g,float b,float a){
		label.setColor(r,g,b,a);
	}

}
