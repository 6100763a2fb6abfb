/*
 * Makes the shield loop its frames at 0.08 s each, so isDone always returns false for it.
 */
package app.game.actor.item;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Template of the shield drawn around a shielded role; its frames loop.
 */
public class ShieldItem extends ParticleItem {
	public ShieldItem(TextureAtlas atlas, String path, String name) {
		super(atlas, path, name);
		loop = true;
		frameDuration = 0.08f;
	}
}
