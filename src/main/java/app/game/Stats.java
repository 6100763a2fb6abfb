/*
 * Converts the online win and loss counts between their stored int form and the float the screens
 * use.
 */
package app.game;

/**
 * How the online win and loss counts are held in Channels and the save: a count is stored as it
 * is, and -unsetValue marks a count not known yet (read as 0). The lobby takes the server's counts
 * while both are unset.
 */
public class Stats {
	public static final int unsetValue = 1;

	public static float decode(int value) {
		// -unsetValue, which is -1, reads as 0. Every other value comes back unchanged, so 7 gives
		// 7f.
		return value == -unsetValue ? 0f : value;
	}

	public static int encode(float count) {
		// The cast drops the fraction, so 2.9f is stored as 2.
		return (int) count;
	}
}
