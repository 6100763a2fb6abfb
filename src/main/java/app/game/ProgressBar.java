/*
 * Draws a cropped copy of its bar region whose width follows the progress, so the bar shortens
 * instead of squashing.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A stat bar: the left part of its region, as long as the progress (0..1) says. It adds itself to
 * the given group at (x, y).
 */
public class ProgressBar extends Actor {
	private final TextureRegion bar;
	private final TextureRegion shown;
	private float progress = 1;

	public ProgressBar(Group parent, TextureRegion bar, float x, float y) {
		this.bar = bar;
		// A separate region, so cropping it leaves the source bar's bounds intact for every later
		// resize.
		shown = new TextureRegion(bar);
		setBounds(x, y, bar.getRegionWidth(), bar.getRegionHeight());
		parent.addActor(this);
	}

	/** Values outside 0..1 are clamped. */
	public void setProgress(float progress) {
		this.progress = Math.max(0, Math.min(1, progress));
		// The width rounds to whole pixels: a 200-pixel bar at 0.37 shows 74.
		shown.setRegion(bar.getRegionX(), bar.getRegionY(), Math.round(bar.getRegionWidth() * this.progress),
				bar.getRegionHeight());
	}

	public float getProgress() {
		return progress;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// At progress 0 the rounded width is 0 and nothing is drawn.
		if (shown.getRegionWidth() == 0)
			return;
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		batch.draw(shown, getX(), getY(), shown.getRegionWidth() * getScaleX(), getHeight() * getScaleY());
		batch.setColor(Color.WHITE);
	}
}
