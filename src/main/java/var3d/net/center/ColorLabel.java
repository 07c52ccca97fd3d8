/*
 * Plain scene2d Label subclass that passes text and style through unchanged.
 */
package var3d.net.center;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/** 任务面板上的文字 */
public class ColorLabel extends Label {

	public ColorLabel(CharSequence text, LabelStyle style) {
		super(text, style);
	}
}
