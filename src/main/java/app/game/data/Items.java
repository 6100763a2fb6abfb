/*
 * Static item state; owned starts empty and is indexed by catalog position.
 */
package app.game.data;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * The item atlas and which items of the catalog (Channels.itemTemplates) are owned.
 */
public class Items {
	public static TextureAtlas itemAtlas;
	public static boolean[] owned = new boolean[0];
}
