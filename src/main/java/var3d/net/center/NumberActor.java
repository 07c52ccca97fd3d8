/*
 * Draws a decimal integer as a row of digit images cut from one sheet. setNumber and setFontSize
 * both recompute size as digit count times digit size, so they can be called in either order.
 */
package var3d.net.center;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** 用一张 0 到 9 横排的数字图画出一个整数, 大小随数字位数变化 */
public class NumberActor extends Actor {
	private final TextureRegion[] digits;
	private String number = "";
	private float fontWidth, fontHeight;

	public NumberActor(TextureRegion sheet) {
		// The first row is cut into ten equal cells, so a cell's index equals its digit.
		digits = sheet.split(sheet.getRegionWidth() / 10, sheet.getRegionHeight())[0];
		setFontSize(digits[0].getRegionWidth(), digits[0].getRegionHeight());
	}

	/** 每个数字画出来的大小 */
	public void setFontSize(float width, float height) {
		fontWidth = width;
		fontHeight = height;
		// The number starts empty, so the width is 0 until setNumber is called.
		setSize(number.length() * fontWidth, fontHeight);
	}

	public void setNumber(int value) {
		number = String.valueOf(value);
		setSize(number.length() * fontWidth, fontHeight);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		for (int i = 0; i < number.length(); i++)
			batch.draw(digits[number.charAt(i) - '0'], getX() + i * fontWidth, getY(), fontWidth, fontHeight);
	}
}
