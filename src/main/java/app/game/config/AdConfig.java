/*
 * Holds one global switch, on by default, read by the shop when a purchase lacks funds.
 */
package app.game.config;

/**
 * When enabled, a shop short of funds first shows the gift-pack popup; otherwise it starts the
 * carrier billing of the matching pack at once.
 */
public class AdConfig {
	public static boolean enabled = true;
}
