/*
 * Static per-gun state, indexed by the gun's position in the pistol and rifle catalogs. The arrays
 * start empty, so indexing them before MainMenuScreen sizes them throws
 * ArrayIndexOutOfBoundsException. Weapons.reset sets probabilitySum back to 0.
 */
package app.game.data;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * The gun atlas and, per gun of the catalog, ownership and trial time: pistols (Channels.pistols)
 * and rifles (Channels.rifles). MainMenuScreen sizes the arrays once every gun exists.
 */
public class Flags {
	public static TextureAtlas gunAtlas;
	// sum of the guns' weapon-box weights; 100 once the catalog is complete
	public static int probabilitySum;
	public static boolean[] pistolOwned = new boolean[0];
	public static long[] pistolTestTimes = new long[0];
	public static boolean[] rifleOwned = new boolean[0];
	public static long[] rifleTestTimes = new long[0];
}
