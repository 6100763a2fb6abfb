/*
 * Emptying the lists and the weight sum first lets a rebuild start from nothing rather than adding
 * to the previous catalog.
 */
package app.game.data;

import app.game.Channels;

/**
 * Clears what the gun constructors fill, before MainMenuScreen builds the gun catalog.
 */
public class Weapons {
	public static void reset() {
		Channels.pistols.clear();
		Channels.rifles.clear();
		Channels.pistolKeys.clear();
		Channels.rifleKeys.clear();
		Channels.gunWeights.clear();
		Flags.probabilitySum = 0;
	}
}
