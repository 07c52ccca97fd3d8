/*
 * Draws two white labels at 0.6 font scale at fixed offsets below and left of the actor's
 * position: value at (-22,-15) and num at (-59,-13). Both texts are pushed into the labels on each
 * draw from the last setValue call.
 */
package var3d.net.center;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class TA_TextActor extends Actor {
	private String num;
	private String value;
	private Label label, labelNum;

	public TA_TextActor(DefaultGame game) {
		label = game.getLabel("0", Color.WHITE);
		label.setFontScale(0.6f);

		labelNum = game.getLabel("0", Color.WHITE);
		labelNum.setFontScale(0.6f);

		// Both texts start empty, so nothing shows until the first setValue, not the "0" the
		// labels were built with.
		setValue("","");
	}

	public void setValue(String value, String num) {
		this.value = value;
		this.num = num;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		label.setPosition(getX()-22, getY()-15);
		label.setText(value);
		label.draw(batch, parentAlpha);

		labelNum.setPosition(getX()-59, getY()-13);
		labelNum.setText(num);
		labelNum.draw(batch, parentAlpha);
	}
}
