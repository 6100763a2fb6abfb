/*
 * Holds two static flags the main menu reads to switch screens.
 */
package app.game;

/**
 * Pending switches of the main menu: pendingScreen 2 opens the gun-upgrade screen on the next menu
 * frame (with Channels.currentState 3); gunUpgradeRequested asks the message box to open it.
 */
public class Navigation {
	public static int pendingScreen;
	public static boolean gunUpgradeRequested;
}
