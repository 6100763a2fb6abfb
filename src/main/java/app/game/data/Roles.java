/*
 * Static role state shared by the menus and the roles in play. owned and testTimes start empty and
 * are indexed by position in the role catalog.
 */
package app.game.data;

import app.game.actor.item.JetpackItem;
import app.game.actor.item.ShieldItem;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * The role atlas (roleAtlas as MainMenuScreen loads it; data as the roles draw from it), which
 * roles of the catalog (Channels.parts) are owned and their trial times, and the shield and
 * jetpack the roles wear.
 */
public class Roles {
	public static TextureAtlas roleAtlas, data;
	public static boolean[] owned = new boolean[0];
	public static long[] testTimes = new long[0];
	public static ShieldItem shieldRole;
	public static JetpackItem jetpackRole;
}
