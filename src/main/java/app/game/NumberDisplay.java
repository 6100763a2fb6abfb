/*
 * Splits one digit strip into ten equal regions once and redraws the current value digit by digit
 * each frame, moving x back by the text width for the chosen alignment.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Align;

/**
 * A whole number drawn with digit images. The region is a strip of the ten digits 0..9 side by
 * side, all of one width. align says where the number sits against its x: 1 centred on it, 16
 * ending at it, otherwise (8) starting at it.
 */
public class NumberDisplay extends Actor {
	private final TextureRegion[] digits = new TextureRegion[10];
	private final int align;
	private String text = "0";

	public NumberDisplay(TextureRegion strip, int align) {
		this.align = align;
		// Integer width per digit: a 255-pixel strip gives 25, and its last 5 pixels are never
		// drawn.
		int w = strip.getRegionWidth() / 10;
		for (int i = 0; i < 10; i++)
			digits[i] = new TextureRegion(strip, i * w, 0, w, strip.getRegionHeight());
		setSize(w, strip.getRegionHeight());
	}

	public void setValue(int value) {
		// Negatives show as 0; the width follows the digit count, so 1234 with 25-pixel digits is
		// 100 wide.
		text = Integer.toString(Math.max(0, value));
		setWidth(text.length() * digits[0].getRegionWidth());
	}

	/** Shows the whole part. */
	public void setValue(float value) {
		setValue((int) value);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		float w = digits[0].getRegionWidth() * getScaleX(), h = digits[0].getRegionHeight() * getScaleY();
		float x = getX();
		// Three 20-pixel digits at x 100 start at 70 when centred and at 40 when right-aligned.
		if (align == Align.center)
			x -= text.length() * w / 2;
		else if (align == Align.right)
			x -= text.length() * w;
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		for (int i = 0; i < text.length(); i++)
			batch.draw(digits[text.charAt(i) - '0'], x + i * w, getY(), w, h);
		batch.setColor(Color.WHITE);
	}
}
