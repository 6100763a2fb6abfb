/*
 * Starts on, so the feature runs until a poll turns it off.
 */
package app.game.config;

/**
 * The server-side feature switch; ConfigPoller turns it off when the config server answers "0".
 */
public class RemoteSwitch {
	public static boolean enabled = true;
}
