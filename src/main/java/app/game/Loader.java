/*
 * Repoints the role atlases, then reloads saved data in a fixed order.
 */
package app.game;

import app.game.data.Roles;

/**
 * Runs on every show of the main menu, once the atlases and catalogs exist: the roles draw from
 * the role atlas, and the saved data is read again.
 */
public class Loader {
	private static boolean started;

	public static void load() {
		Roles.data = Roles.roleAtlas;
		Channels.roleSkeleton = Roles.roleAtlas;
		SaveManager.loadSettings();
		SaveManager.loadProgress();
		SaveManager.loadStats();
		// started is false only on the first call in this process, so only the first menu show
		// counts a new session.
		SaveManager.loadState(!started);
		started = true;
		GameProgress.init();
	}
}
