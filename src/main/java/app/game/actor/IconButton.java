/*
 * Plays a frame animation from atlas regions as a scene2d actor. The owner must call play() to
 * show it and then update() every frame, because nothing in act() moves it forward. The current
 * frame comes from elapsed time times the frame rate rather than from a count of calls, so a slow
 * frame skips ahead.
 */
package app.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A frame animation from the atlas regions of one name (name_0, name_1, ...). play() starts it;
 * update(), once per rendered frame, moves it on at the frame rate. After its loop count (0 for
 * ever) it stops and hides.
 */
public class IconButton extends Actor {
	private final Array<AtlasRegion> frames;
	private float frameRate = 12, time;
	private int loopCount, frame;
	private boolean playing;

	public IconButton(TextureAtlas atlas, String path, String name) {
		frames = atlas.findRegions(name);
		// Falls back to the single plain region when there are no indexed ones.
		if (frames.size == 0)
			frames.add(atlas.findRegion(name));
		setSize(frames.first().getRegionWidth(), frames.first().getRegionHeight());
		// Stays hidden until play() is called.
		setVisible(false);
	}

	public void setLoopCount(int count) {
		loopCount = count;
	}

	/** Frames per second. */
	public void setFrameRate(int rate) {
		frameRate = rate;
	}

	public void play() {
		time = 0;
		frame = 0;
		playing = true;
		setVisible(true);
	}

	public void update() {
		if (!playing)
			return;
		time += Gdx.graphics.getDeltaTime();
		// Example: 0.5 s at 12 fps gives n = 6.
		int n = (int) (time * frameRate);
		// With 4 frames and loopCount 2, it stops once n reaches 8, after about 0.67 s at 12 fps.
		if (loopCount > 0 && n >= loopCount * frames.size) {
			playing = false;
			setVisible(false);
			return;
		}
		// Wraps n into the frame list, so with loopCount 0 it cycles without end.
		frame = n % frames.size;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		batch.draw(frames.get(frame), getX(), getY(), getWidth() * getScaleX(), getHeight() * getScaleY());
		// Resets the batch tint so that later draws are not coloured by this actor.
		batch.setColor(Color.WHITE);
	}
}
