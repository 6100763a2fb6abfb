/*
 * Holds the effect atlas and a name-keyed table of effect templates. Both are static and are
 * filled by other classes.
 */
package app.game.data;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/** The effect atlas (blood, smoke, halo, casing, fire...). */
public class Effects {
	public static TextureAtlas effectAtlas;
	// effect templates by name, registered by the effect items (ParticleItem and its kinds), read by Effect.create
	public static final java.util.HashMap<String, app.game.actor.item.ParticleItem> templates = new java.util.HashMap<String, app.game.actor.item.ParticleItem>();
}
