/*
 * Holds the bullet atlas and a name-keyed table of bullet looks. Bullet.spawn picks "bullet1" to
 * "bullet6" from it and draws nothing when a name is absent.
 */
package app.game.data;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/** The bullet atlas. */
public class Bullets {
	public static TextureAtlas bulletAtlas;
	// bullet looks by name ("bullet1".."bullet6"), registered by BulletItem, read by Bullet.spawn
	public static final java.util.HashMap<String, app.game.actor.item.BulletItem> templates = new java.util.HashMap<String, app.game.actor.item.BulletItem>();
}
