/*
 * A single global flag, on by default, that chooses between two purchase paths.
 */
package app.game.config;

/**
 * When true, a campaign player short of coins in the game gets the in-game shop popup; otherwise
 * the carrier billing of the coin pack starts at once.
 */
public class StoreConfig {
	public static boolean inGameShop = true;
}
