/*
 * Holds the global service references and stateless helpers used across the game, plus a frame
 * counter. Its single instance reacts to the back key and to the target-practice result panel.
 * tick advances the counter that isTimeElapsed tests. resultShowing, set through setResultShowing,
 * decides whether back quits or pauses. onNext switches levels through Progress.setLevel.
 */
package app.game.core;

import app.game.Channels;
import app.game.GameScene;
import app.game.GameScreen;
import app.game.NetSession;
import app.game.config.Progress;
import app.game.platform.GameUnitService;
import app.game.platform.Session;
import app.ui.menu.WelcomeScreen;

import com.app.analytics.Tracker;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ScreenUtils;

import java.util.Arrays;
import java.util.Random;

import main.fm.cs.zh.ty.GameApp;

/**
 * Shared services (platform helper, GameUnit bridge, tracker, preferences, LAN session) and small
 * helpers. The instance answers the game's back key and result panel.
 */
public class GameController {
	/**
	 * Several names share each declared type; each is a separate static reference that starts
	 * null.
	 */
	public static Session platform, session, platformHelper;
	public static GameUnitService sdk, social, rankingClient, moreGames, gameUnitBridge;
	public static Tracker tracker;
	public static Preferences prefs;
	public static NetSession network, dialogs;
	public static GameController instance = new GameController();

	private static final Random rnd = new Random();
	private static long frame;

	private boolean resultShowing;

	/** Random int in [min, max], both ends included. */
	public static int random(int min, int max) {
		// An empty or reversed range returns min. random(3, 5) draws nextInt(3), which is 0 to 2,
		// and returns 3 to 5.
		if (max <= min)
			return min;
		return min + rnd.nextInt(max - min + 1);
	}

	public static int randomBetween(int min, int max) {
		return random(min, max);
	}

	/** True with the given percent chance. */
	public static boolean randomChance(int percent) {
		// nextInt(100) is 0 to 99, so 0 never succeeds and 100 or more always does.
		return rnd.nextInt(100) < percent;
	}

	/** Sorted copy; the argument is left as it is. */
	public static float[] sort(float[] values) {
		float[] copy = Arrays.copyOf(values, values.length);
		Arrays.sort(copy);
		return copy;
	}

	/** Splits on a literal separator ("." is not a pattern here). */
	public static String[] split(String text, String separator) {
		// As with String.split, trailing empty pieces are dropped: split("a..", ".") gives just
		// {"a"}.
		return text.split(java.util.regex.Pattern.quote(separator));
	}

	public static TextureAtlas loadAtlas(String path, String name, boolean flip) {
		return new TextureAtlas(Gdx.files.internal(path + name + ".atlas"), flip);
	}

	public static TextureRegion loadRegion(String file) {
		return new TextureRegion(new Texture(Gdx.files.internal(file)));
	}

	/** A player name: 1 to 8 letters, digits, '_' or Chinese characters. */
	public static boolean isValidName(String name) {
		return name.matches("[A-Za-z0-9_\\u4e00-\\u9fa5]{1,8}");
	}

	/** The number inside a code such as "money500"; 0 when there is none. */
	public static int parseAmount(String text) {
		// All digits in the text are joined, so "a1b2" gives 12. More than nine digits returns 0,
		// so the result always fits an int.
		String digits = text.replaceAll("[^0-9]", "");
		if (digits.length() == 0 || digits.length() > 9)
			return 0;
		return Integer.parseInt(digits);
	}

	/** Play time rounded to two decimals. */
	public static float adjustTime(float time) {
		// 12.345 becomes 1234.5, rounds to 1235 and returns 12.35.
		return Math.round(time * 100f) / 100f;
	}

	public static void log(String message) {
		if (Gdx.app != null)
			Gdx.app.log("game", message);
	}

	/** Counts rendered frames; GameApp calls it once per frame. */
	public static void tick() {
		frame++;
	}

	/** True on every n-th frame. */
	public static boolean isTimeElapsed(int frames) {
		// frames must be positive. With frames 30 this is true on frames 0, 30, 60 and so on.
		return frame % frames == 0;
	}

	/** Saves the current frame as a PNG and returns its absolute path for the share intent. */
	public static String getSharePath() {
		// External storage is used when it is available, local storage otherwise.
		FileHandle file = Gdx.files.isExternalStorageAvailable() ? Gdx.files.external("share.png")
				: Gdx.files.local("share.png");
		// Reads the GL framebuffer, so it must run on the rendering thread; the pixmap is disposed
		// once it is written.
		Pixmap shot = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		PixmapIO.writePNG(file, shot);
		shot.dispose();
		return file.file().getAbsolutePath();
	}

	public void setResultShowing(boolean showing) {
		resultShowing = showing;
	}

	/** Back key in the game: closes a shown result to the menu, otherwise pauses. */
	public void onBackKey() {
		GameScreen screen = GameApp.instance == null ? null : GameApp.instance.getScreen();
		// Outside a GameScene the platform handles back. Inside one, the result flag is cleared
		// before quitting so that it does not carry into the next scene.
		if (!(screen instanceof GameScene)) {
			platform.onBackPressed();
		} else if (resultShowing) {
			resultShowing = false;
			((GameScene) screen).quitToMenu();
		} else {
			((GameScene) screen).pauseGame();
		}
	}

	/**
	 * Target-practice result "next": the following level through the loading screen, as
	 * RoundScreen starts one; after the last level, back to that lobby.
	 */
	public void onNext() {
		resultShowing = false;
		GameApp app = GameApp.instance;
		// With ten best times, level 10 quits to the lobby and level 9 moves on to level 10.
		// Progress is loaded before the new GameScene is constructed.
		if (Channels.currentLevel >= Channels.bestTimes.length) {
			((GameScene) app.getScreen()).quitToMenu();
			return;
		}
		Channels.currentLevel++;
		Progress.setLevel(Channels.currentLevel);
		AudioManager.stopMusic();
		app.setScreen(new WelcomeScreen(app, new GameScene(app)));
	}

	public float usedMemory() {
		Runtime rt = Runtime.getRuntime();
		// Bytes divided by 1048576 (1024 x 1024) give MiB.
		return (rt.totalMemory() - rt.freeMemory()) / 1048576f;
	}

	public float maxMemory() {
		return Runtime.getRuntime().maxMemory() / 1048576f;
	}
}
