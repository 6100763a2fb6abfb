/*
 * Builds a trail whose frames can come from a region name other than the key it registers under.
 * It uses 0.04 s frames and loses 0.08 alpha per update.
 */
package app.game.actor.item;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Template of the trail a bullet leaves: the frames of regionName, kept under key (the smoke
 * frames as "tail"); it stays where it is left and fades quickly.
 */
public class TrailItem extends ParticleItem {
	public TrailItem(TextureAtlas atlas, String path, String regionName, String key) {
		super(atlas, path, regionName, key);
		frameDuration = 0.04f;
		fade = 0.08f;
	}
}
