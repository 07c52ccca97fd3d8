/*
 * Fakes outlined text by drawing the label's text eight times in the stroke colour, each copy
 * shifted strokeWidth in one of the eight neighbouring directions, then once in its own colour on
 * top. Width and height are held at the measured glyph bounds times the font scale, and
 * getPrefWidth/getPrefHeight return them, so layouts use the text size. draw temporarily changes
 * the shared BitmapFont's colour and scale and then puts them back.
 */
package var3d.net.center;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * 该类用于实现描边字体,相对BitmapFont的描边而言,这个效果不是最好的,不过也不是太差,这里大量运用
 * 函数时间.尽量少用改类!!
 */
public class StrokeLabel extends Label {

	private float strokeWidth = 1;
	private Color strokeColor = new Color(Color.BLACK);
	/**
	 * The arrays work in pairs: index i gives the offset (dxs[i], dys[i]), four diagonals first,
	 * then right, left, up and down.
	 */
	private float[] dxs = { 1, 1, -1, -1, 1, -1, 0, 0 };
	private float[] dys = { 1, -1, 1, -1, 0, 0, 1, -1 };
	
	BitmapFont font;
	GlyphLayout bounds = new GlyphLayout();
	private final Color fontColor = new Color();
	
	public StrokeLabel(CharSequence text, LabelStyle style) {
		super(text, style);
		font=style.font;
		setStyle(style);
		bounds.setText(font, text);
		setWidth(bounds.width);
		setHeight(bounds.height);
	}
	
	public StrokeLabel(CharSequence text, LabelStyle style, float strokeWidth,
			Color strokeColor) {
		this(text, style);
		font = style.font;
		this.strokeWidth = strokeWidth;
		this.strokeColor = new Color(strokeColor);
	}

	@Override
	public void setText(CharSequence newText) {
		super.setText(newText);
		bounds.setText(font, newText);
		setWidth(bounds.width*getFontScaleX());
		setHeight(bounds.height*getFontScaleY());
	}

	@Override
	public void setFontScale(float s) {
		super.setFontScale(s);
		bounds.setText(font, getText());
		setWidth(bounds.width*getFontScaleX());
		setHeight(bounds.height*getFontScaleY());
	}
	
	@Override
	public float getPrefWidth() {
		return getWidth();
	}


	@Override
	public float getPrefHeight() {
		return getHeight();
	}
	
	public void setStrokeWidth(float width) {
		this.strokeWidth = width;
	}

	public void setStrokeColor(Color color) {
		// Both setters keep the label's current alpha, not the passed colour's alpha.
		this.strokeColor = new Color(color.r, color.g, color.b, getColor().a);
	}

	public void setStrokeColor(float r, float g, float b) {
		this.strokeColor = new Color(r, g, b, getColor().a);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The stroke alpha follows the label's alpha times the parent's, so the outline fades with
		// the text.
		strokeColor.a = getColor().a * parentAlpha;
		float fs=font.getScaleY(), fsx=font.getScaleX();
		// The font is shared, so its scale and colour are saved here and restored at the end.
		// Otherwise other users of the same BitmapFont would draw in the stroke colour and this
		// scale.
		fontColor.set(font.getColor());
		font.setColor(strokeColor);
		font.getData().setScale(getFontScaleY());
		for (int i = 0; i < dxs.length; i++) {
			// Every pass, including the fill at the end, is raised by strokeWidth, so the outline
			// stays centred on the fill.
			font.draw(batch, getText(), getX() + dxs[i] * strokeWidth, getY()
					+ dys[i] * strokeWidth+strokeWidth);
		}
		font.setColor(getColor().r, getColor().g, getColor().b, getColor().a
				* parentAlpha);
		font.draw(batch, getText(), getX(), getY()+strokeWidth);
		font.getData().setScale(fsx, fs);
		font.setColor(fontColor);
	}

}
