/*
 * Maps static fields of Channels, Settings and AudioManager to named preference files and back.
 * Each save writes its group's keys and then flushes. Most loads use the current field values as
 * defaults, so a key never saved leaves its field unchanged; the stats and state loads use fixed
 * defaults instead.
 */
package app.game;

import app.game.core.AudioManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.UUID;

/**
 * Saves and loads through libGDX Preferences, one file per group: settings, level progress,
 * online stats, the rate timer and the lobby state. Currencies, ownership and equipment are
 * GameProgress's files.
 */
public class SaveManager {
	public static String coinPrefs = ".coin";
	public static String diamondPrefs = ".diamond";
	static final String settingsPrefs = ".settings", progressPrefs = ".progress", statsPrefs = ".stats",
			ratePrefs = ".rate", statePrefs = ".state";

	public static Preferences getPrefs(String name) {
		return Gdx.app.getPreferences(name);
	}

	/** Stores the settings before a grant rewrites the files that depend on them. */
	public static void prepare() {
		saveSettings();
	}

	public static void saveSettings() {
		Preferences prf = getPrefs(settingsPrefs);
		prf.putString("language", Settings.language);
		prf.putBoolean("tutorial", Settings.tutorial);
		prf.putBoolean("tutorialDone", Settings.tutorialDone);
		prf.putBoolean("unlocked", Settings.unlocked);
		prf.putBoolean("stageUnlocked", Settings.stageUnlocked);
		prf.putBoolean("freeGold", Settings.freeGoldAvailable);
		prf.putBoolean("rewardBanner", Settings.showRewardBanner);
		prf.putBoolean("resultMessage", Settings.pendingResultMessage);
		prf.putBoolean("screenOn", Settings.keepScreenOn);
		prf.putFloat("volume", AudioManager.volume);
		// Without flush the puts stay only in memory and are lost when the process ends.
		prf.flush();
	}

	public static void loadSettings() {
		Preferences prf = getPrefs(settingsPrefs);
		// Any stored value other than "en" becomes "zh", as does a missing key when the current
		// language is not "en".
		Settings.language = "en".equals(prf.getString("language", Settings.language)) ? "en" : "zh";
		Settings.tutorial = prf.getBoolean("tutorial", Settings.tutorial);
		Settings.tutorialDone = prf.getBoolean("tutorialDone", Settings.tutorialDone);
		Settings.unlocked = prf.getBoolean("unlocked", Settings.unlocked);
		Settings.stageUnlocked = prf.getBoolean("stageUnlocked", Settings.stageUnlocked);
		Settings.freeGoldAvailable = prf.getBoolean("freeGold", Settings.freeGoldAvailable);
		Settings.showRewardBanner = prf.getBoolean("rewardBanner", Settings.showRewardBanner);
		Settings.pendingResultMessage = prf.getBoolean("resultMessage", Settings.pendingResultMessage);
		Settings.keepScreenOn = prf.getBoolean("screenOn", Settings.keepScreenOn);
		AudioManager.setVolume(prf.getFloat("volume", AudioManager.volume));
	}

	/** Campaign progress: unlocked and chosen level, stars per level; target-practice level. */
	public static void saveProgress() {
		Preferences prf = getPrefs(progressPrefs);
		prf.putInteger("unlockedLevels", Channels.unlockedLevels);
		prf.putInteger("selectedLevel", Channels.selectedLevel);
		prf.putInteger("currentLevel", Channels.currentLevel);
		// One key per slot, record0 to record15 at the default 16 levels; the best times share
		// this file but only saveRecords writes them.
		for (int i = 0; i < Channels.levelRecords.length; i++)
			prf.putInteger("record" + i, Channels.levelRecords[i]);
		prf.flush();
	}

	public static void loadProgress() {
		Preferences prf = getPrefs(progressPrefs);
		Channels.unlockedLevels = prf.getInteger("unlockedLevels", Channels.unlockedLevels);
		Channels.selectedLevel = prf.getInteger("selectedLevel", Channels.selectedLevel);
		Channels.currentLevel = prf.getInteger("currentLevel", Channels.currentLevel);
		for (int i = 0; i < Channels.levelRecords.length; i++)
			Channels.levelRecords[i] = prf.getInteger("record" + i, Channels.levelRecords[i]);
		for (int i = 0; i < Channels.bestTimes.length; i++)
			Channels.bestTimes[i] = prf.getFloat("best" + i, Channels.bestTimes[i]);
	}

	/** Target-practice best times. */
	public static void saveRecords() {
		Preferences prf = getPrefs(progressPrefs);
		for (int i = 0; i < Channels.bestTimes.length; i++)
			prf.putFloat("best" + i, Channels.bestTimes[i]);
		prf.flush();
	}

	/** Ownership and trial times of guns, items and roles, and the trial items. */
	public static void loadItems() {
		GameProgress.loadPistolData();
		GameProgress.loadRifleData();
		GameProgress.loadItemData();
		GameProgress.loadRoleData();
		GameProgress.loadWeaponTestIndex();
	}

	public static void saveStats() {
		Preferences prf = getPrefs(statsPrefs);
		prf.putInteger("won", Channels.winCount);
		prf.putInteger("lost", Channels.lossCount);
		prf.flush();
	}

	public static void loadStats() {
		Preferences prf = getPrefs(statsPrefs);
		// Fixed default instead of the current field, so a missing file resets both counts to the
		// starting value Channels uses.
		Channels.winCount = prf.getInteger("won", -Stats.unsetValue);
		Channels.lossCount = prf.getInteger("lost", -Stats.unsetValue);
	}

	/** Lobby state: sessions, online games started and the player's ranking id. */
	public static void saveState() {
		Preferences prf = getPrefs(statePrefs);
		prf.putInteger("sessions", Channels.sessionCount);
		prf.putInteger("plays", Channels.playCount);
		prf.putString("account", Channels.accountId);
		prf.flush();
	}

	public static void savePlayCount() {
		// Writes the whole state group, sessions and account included, not only the play count.
		saveState();
	}

	/** Counts this start as a new session; the ranking id is made on the first start. */
	public static void loadState(boolean newSession) {
		Preferences prf = getPrefs(statePrefs);
		// These default to 0 and an empty id, not to the fields' current values.
		Channels.sessionCount = prf.getInteger("sessions", 0);
		Channels.playCount = prf.getInteger("plays", 0);
		Channels.accountId = prf.getString("account", "");
		// On the first start nothing is stored, so sessions goes from 0 to 1, a new UUID is made
		// and both are saved; on later menu shows in the same run newSession is false and an id
		// exists, so nothing is written.
		if (newSession || Channels.accountId.length() == 0) {
			if (newSession)
				Channels.sessionCount++;
			if (Channels.accountId.length() == 0)
				Channels.accountId = UUID.randomUUID().toString();
			saveState();
		}
	}

	public static boolean isRated() {
		// A missing key reads as false, so a fresh install counts as not rated.
		return getPrefs(ratePrefs).getBoolean("rated");
	}

	/** The player went to rate the game: the dialog no longer comes. */
	public static void markRated() {
		Preferences prf = getPrefs(ratePrefs);
		prf.putBoolean("rated", true);
		prf.flush();
	}

	/**
	 * Loads when the rate dialog was last due. The first check starts the count, so the dialog
	 * first comes a day after the first start.
	 */
	public static void markRateChecked() {
		Preferences prf = getPrefs(ratePrefs);
		// Only the very first check writes; later calls just read the stored time back into
		// Channels.lastRateTime.
		if (!prf.contains("lastRateTime")) {
			prf.putLong("lastRateTime", System.currentTimeMillis());
			prf.flush();
		}
		Channels.lastRateTime = prf.getLong("lastRateTime");
	}

	/** The dialog is shown now; the next one is due a day later. */
	public static void resetRateTimer() {
		// Field and file get the same value, so memory and disk agree until the next reset.
		Channels.lastRateTime = System.currentTimeMillis();
		Preferences prf = getPrefs(ratePrefs);
		prf.putLong("lastRateTime", Channels.lastRateTime);
		prf.flush();
	}
}
