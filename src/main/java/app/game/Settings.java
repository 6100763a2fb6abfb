/*
 * Keeps the player's options and feature switches as public static fields, so every screen reads
 * and changes one shared copy without passing an object around. The starting language follows the
 * device locale: Chinese for a zh locale and English for any other. The other defaults hold until
 * a saved value or a screen overwrites them. The fields marked saved are the ones kept between
 * runs.
 */
package app.game;

import java.util.Locale;

/**
 * Player settings and switches. SaveManager stores the ones marked saved.
 */
public class Settings {
	// texts in "zh" or "en" (saved)
	public static String language = "zh".equals(Locale.getDefault().getLanguage()) ? "zh" : "en";
	// hub hints shown until the player leaves the hub once; the tutorial level won (saved)
	public static boolean tutorial = true, tutorialDone;
	// all levels bought; the stage unlocked by an activation code (saved)
	public static boolean unlocked, stageUnlocked;
	// the free gold offer is still open; the reward banner on the result panel (saved)
	public static boolean freeGoldAvailable = true, showRewardBanner = true;
	// the lobby shows the last online result once (saved)
	public static boolean pendingResultMessage;
	// keep the screen on while playing (saved)
	public static boolean keepScreenOn = true;
	// 1 and 3: levels from freeLevelLimit on must be bought
	public static int billingMode = 1;
	public static int freeLevelLimit = 6;
	// the menu's fire effect plays once per start; corner icon; five-entry menu layout
	public static boolean showFireEffect = true, showCornerIcon = true, compactLayout = true;
	public static boolean menuActive = true;
	// the name of a picked-up item floats over the role
	public static boolean showItemText = true;
	// no random lag pauses in online games
	public static boolean blocking;
	// fps and memory on the HUD
	public static boolean debug;
}
