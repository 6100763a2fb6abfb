/*
 * Sets the motion of a cartridge case: it starts 3 px per update upward, loses 0.4 of that speed
 * per update and loses 0.03 alpha per update.
 */
package app.game.actor.item;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Template of a spent cartridge case: thrown up out of the gun, it falls and fades.
 */
public class CasingItem extends ParticleItem {
	public CasingItem(TextureAtlas atlas, String path, String name) {
		super(atlas, path, name);
		vy = 3;
		gravity = 0.4f;
		fade = 0.03f;
	}
}
