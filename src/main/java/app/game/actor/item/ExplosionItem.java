/*
 * Gives an explosion a frame time of 0.06 s instead of 0.05 s. loop stays false, so the frames
 * play once.
 */
package app.game.actor.item;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Template of an explosion (grenades, rockets): its frames play once.
 */
public class ExplosionItem extends ParticleItem {
	public ExplosionItem(TextureAtlas atlas, String path, String name) {
		super(atlas, path, name);
		frameDuration = 0.06f;
	}
}
