package app.game.actor.item;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Template of a glowing halo: its frames loop while the owner keeps it.
 */
public class HaloItem extends ParticleItem {
	public HaloItem(TextureAtlas atlas, String path, String name) {
		super(atlas, path, name);
		loop = true;
		frameDuration = 0.1f;
	}
}
