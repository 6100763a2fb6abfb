/*
 * offset is the strip's scroll in pixels from the top of digit 0 and always stays within 0..10
 * cells. act advances it while spinning, setSpinning(false) snaps it to a whole digit, and draw
 * cuts the window out of the strip at that offset. It wraps to the top when the window runs past
 * the 9.
 */
package app.game.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * One reel of a counter: a frame with one digit showing through it. The strip holds the digits
 * 0..9 from top to bottom, one cell each. A spinning reel rolls through the digits; a dimmed one
 * is drawn grey.
 */
public class SpinReel extends Actor {
	/** Cells per second while spinning. */
	static final float SPEED = 12;

	/**
	 * window is reused on every draw to hold the visible slice of the strip.
	 */
	private final TextureRegion strip, frame, window = new TextureRegion();
	private final float cell;
	private float offset;
	private boolean spinning;

	public SpinReel(TextureRegion strip, TextureRegion frame) {
		this.strip = strip;
		this.frame = frame;
		// The strip is assumed to hold exactly ten equal cells.
		cell = strip.getRegionHeight() / 10f;
		setSize(frame.getRegionWidth(), frame.getRegionHeight());
	}

	public void place(float x, float y) {
		setPosition(x, y);
	}

	public void addTo(Group group) {
		group.addActor(this);
	}

	public void setDimmed(boolean dimmed) {
		if (dimmed)
			setColor(0.5f, 0.5f, 0.5f, 1);
		else
			setColor(1, 1, 1, 1);
	}

	/** Stopping leaves the digit that shows most. */
	public void setSpinning(boolean spinning) {
		this.spinning = spinning;
		if (!spinning)
			offset = Math.round(offset / cell) % 10 * cell;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (spinning)
			offset = (offset + SPEED * cell * delta) % (10 * cell);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Color c = getColor();
		// The actor colour tints the frame and the digits, which is how setDimmed turns them grey.
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		batch.draw(frame, getX(), getY(), getWidth(), getHeight());
		// The part of the strip under the window; past the 9 it goes on with the 0.
		float x = getX() + (getWidth() - strip.getRegionWidth()) / 2, y = getY() + (getHeight() - cell) / 2;
		// With cell 20, a strip of 200 and offset 190, first is 10: rows 190..199 fill the upper
		// half and the code below fills the lower 10 rows from the top of the strip.
		int top = (int) offset, first = Math.min((int) cell, strip.getRegionHeight() - top);
		window.setRegion(strip, 0, top, strip.getRegionWidth(), first);
		batch.draw(window, x, y + cell - first, strip.getRegionWidth(), first);
		if (first < (int) cell) {
			window.setRegion(strip, 0, 0, strip.getRegionWidth(), (int) cell - first);
			batch.draw(window, x, y, strip.getRegionWidth(), (int) cell - first);
		}
		// The batch tint is restored so later actors are not drawn grey.
		batch.setColor(Color.WHITE);
	}
}
