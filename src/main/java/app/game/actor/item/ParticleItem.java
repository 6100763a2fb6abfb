/*
 * Holds an effect's frames and timing as a template and answers two questions: which frame to show
 * at a given time, and whether a one-time run is over. The subclasses change only the frame time,
 * loop and motion values. Both constructors end by registering the template in Effects.templates
 * under its key.
 */
package app.game.actor.item;

import app.game.data.Effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * Template of an effect that plays its frames once where it is created (blood, spark, disappear).
 * It registers itself in Effects.templates under its name; Effect.create takes its frames from
 * it. The frames are the atlas regions of that name (indexed name_0, name_1, ...), or the one
 * plain region.
 */
public class ParticleItem extends Actor {
	public String name, path;
	public Array<AtlasRegion> frames;
	/** Seconds per frame. */
	public float frameDuration = 0.05f;
	/** Plays the frames over and over while it lives. */
	public boolean loop;
	/** Start speed up (px per update), pull down per update, alpha lost per update. */
	public float vy, gravity, fade;

	public ParticleItem(TextureAtlas atlas, String path, String name) {
		this(atlas, path, name, name);
	}

	/** Frames of regionName, registered under key. */
	ParticleItem(TextureAtlas atlas, String path, String regionName, String key) {
		this.path = path;
		this.name = key;
		frames = atlas.findRegions(regionName);
		// Used only when there are no indexed regions.
		if (frames.size == 0 && atlas.findRegion(regionName) != null)
			frames.add(atlas.findRegion(regionName));
		// With no region at all, the frame list stays empty, the actor keeps a size of 0 and draw
		// shows nothing.
		if (frames.size > 0)
			setSize(frames.first().getRegionWidth(), frames.first().getRegionHeight());
		Effects.templates.put(key, this);
	}

	/** The frame shown t seconds after the start. */
	public TextureRegion frameAt(float t) {
		// Example: t = 0.23 s at 0.05 s per frame gives i = 4.
		int i = (int) (t / frameDuration);
		// A looping effect wraps around, so i 7 of 5 frames shows frame 2. A one-time effect holds
		// its last frame.
		return frames.get(loop ? i % frames.size : Math.min(i, frames.size - 1));
	}

	/** True once a one-time effect has shown its last frame. */
	public boolean isDone(float t) {
		// Example: 5 frames at 0.05 s end at t = 0.25.
		return !loop && t >= frames.size * frameDuration;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The template itself shows only its first frame; animation comes from callers of frameAt.
		if (frames.size > 0)
			GunItem.drawFitted(this, batch, parentAlpha, frames.first(), 0);
	}
}
