/*
 * Gives the puff 0.08 s frames. It rises 0.6 px per update with no gravity and loses 0.02 alpha
 * per update, 50 updates for a full fade.
 */
package app.game.actor.item;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Template of a smoke puff: it rises slowly and fades out.
 */
public class SmokeItem extends ParticleItem {
	public SmokeItem(TextureAtlas atlas, String path, String name) {
		super(atlas, path, name);
		frameDuration = 0.08f;
		vy = 0.6f;
		fade = 0.02f;
	}
}
