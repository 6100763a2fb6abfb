/*
 * Keeps all cross-screen state in public static fields that any class reads or writes directly,
 * with no accessors or locking. The defaults here are what a fresh install starts with;
 * SaveManager and GameProgress overwrite the saved ones when the menu loads, and Assets, Loader
 * and the item constructors fill the sound map, the role atlas and the catalogs. Arrays sized from
 * levelCount are allocated once at class load, so changing levelCount later leaves them at their
 * first length.
 */
package app.game;

import app.game.actor.item.BadgeSlot;
import app.game.actor.item.GunItem;
import app.game.actor.item.PartItem;
import app.game.entity.Ammo;
import app.game.entity.Bullet;
import app.game.entity.Button;
import app.game.entity.Effect;
import app.game.entity.Fragment;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * State shared by the screens: design size, asset paths, catalogs, the game scene's layers and
 * pools, the chosen mode and level, the player's equipment and the ranking data.
 */
public class Channels {
	// design screen size; stages are built at this size
	public static int screenWidth = 800;
	public static int screenHeight = 480;
	// the HUD stage is the design size times this
	public static float sceneScale = 1f;
	// the lowest floor's height on the stage; the tutorial places roles and pickups by it
	public static float baseHeight = 100;

	/**
	 * Every folder prefix ends with a slash, so callers append a bare name, as Assets does with
	 * assetPath + "sound".
	 */
	public static String assetPath = "data/";
	public static String gunPath = "data/gun/";
	public static String itemPath = "data/item/";
	public static String rolePath = "data/role/";
	public static String bulletPath = "data/bullet/";
	public static String effectPath = "data/effect/";
	public static String scenePath = "data/scene/";
	public static String fontPath = "data/font/";

	// GameUnit SDK key and the channel id the SDK and the config server know this build by
	public static final String CHANNEL = "cs_zh_ty";
	public static String channelId = "mm";
	// analytics category of the target-practice result
	public static String trackCategory = "timeMode";

	/** Sounds (Sound) and music (Music) by file name, filled by Assets. */
	public static HashMap<String, Object> sounds = new HashMap<String, Object>();
	/**
	 * A key into sounds; it must match the music file's name exactly, extension included.
	 */
	public static String menuMusic = "menu.mp3";

	// true until the menu has loaded the atlases and built the catalogs
	public static boolean needsLoad = true;
	// the SDK's notice is shown once per start (MainMenuScreen.showPendingNotice)
	public static boolean noticePending = true;
	public static boolean leftMenu, adPending, pendingFlag, purchasePending;
	// menu state (MainMenuScreen's state codes) and the screen/scene codes screens report
	public static int currentState, currentScreen, currentScene;
	// game scenes built (the hub offers a gift after every other game), app starts, online games
	// started, hub plays since the last gift offer
	public static int sceneCount, sessionCount, playCount, playCounter;
	public static int openDialogs;
	// the line over the equipment display of the hub and the lobby
	public static String headerText = "";

	// 0 campaign, 1 target practice, 3 LAN battle, 4 online battle; subMode 2 adds an ally online
	public static int mode, subMode;
	// LAN battle: 0 host, else the peer's number
	public static int peerIndex;
	public static boolean godMode;

	// campaign levels: tabs in the hub, highest unlocked, chosen, stars won per level
	public static int levelCount = 16;
	public static int unlockedLevels = 1;
	public static int selectedLevel = 1;
	/**
	 * Sized once from levelCount; SaveManager stores one entry per slot, keys record0 to record15
	 * at the default 16 levels.
	 */
	public static int[] levelRecords = new int[levelCount];
	// target practice: level being played (1-based) and best times (0 = none)
	public static int currentLevel = 1;
	public static float[] bestTimes = new float[levelCount];

	// coins per in-game item purchase, rising with each buy; diamonds per gun-god activation
	public static int[] itemPrices = { 200, 300, 400, 500, 600, 800, 1000, 1200, 1500, 2000 };
	public static int[] godModePrices = { 10, 20, 30 };

	// catalogs, filled by the item constructors
	public static final Vector<GunItem> pistols = new Vector<GunItem>();
	/**
	 * Like pistols, these are Vectors, whose single operations are synchronized; insertion order
	 * gives the catalog index that the equipped fields store.
	 */
	public static final Vector<GunItem> rifles = new Vector<GunItem>();
	public static final Vector<BadgeSlot> itemTemplates = new Vector<BadgeSlot>();
	public static final Vector<PartItem> parts = new Vector<PartItem>();
	// region names per catalog
	public static final List<String> pistolKeys = new ArrayList<String>(), rifleKeys = new ArrayList<String>(),
			itemKeys = new ArrayList<String>(), roleKeys = new ArrayList<String>();
	// inclusive [low, high] ranges over 1..100: weapon-box rifles and item drops
	public static final List<int[]> gunWeights = new ArrayList<int[]>(), itemWeights = new ArrayList<int[]>();

	// role figures and animation frames ("role-ct1" indexed 0, 1, ...); set by Loader
	public static TextureAtlas roleSkeleton;

	/**
	 * Returns the frames of one animation in index order; roleSkeleton is null until Loader sets
	 * it, so calling this earlier throws NullPointerException.
	 */
	public static Array<AtlasRegion> loadRoleData(String name) {
		return roleSkeleton.findRegions(name);
	}

	/** The sprite batch of the stage being shown, handed over by each screen's onShow. */
	public static class Renderer {
		public SpriteBatch batch;

		public void setBatch(SpriteBatch batch) {
			this.batch = batch;
		}
	}

	/**
	 * The one Renderer every screen shares; each onShow replaces its batch, so it holds the batch
	 * of the screen shown last.
	 */
	public static final Renderer renderer = new Renderer();

	// game scene layers in draw order; GameScene makes them anew on every show
	public static Group farLayer = new Group(), mapLayer = new Group(), detailLayer = new Group(),
			groundLayer = new Group(), items = new Group(), enemyRoles = new Group(), playerRoles = new Group(),
			bonusRoles = new Group(), gunItems = new Group(), enemyBullets = new Group(),
			playerBullets = new Group(), mines = new Group(), effects = new Group(), frontLayer = new Group(),
			floatingTexts = new Group(), particles = new Group();
	/**
	 * Pools start as empty arrays of length 0 until replaced. The layer groups above are replaced
	 * on every show, so code should read the field again instead of keeping a layer across shows.
	 */
	public static Bullet[] bulletPool = new Bullet[0];
	public static Ammo[] ammoPool = new Ammo[0];
	public static Button[] buttonPool = new Button[0];
	public static Fragment[] fragmentPool = new Fragment[0];
	public static Effect[] effectPool = new Effect[0];

	// equipment: catalog indices (-1 none), saved by GameProgress
	public static int equippedPistol = 0, equippedRifle = -1, equippedItem = -1, equippedRole = 0;
	// the player of the next game, set by GameData.reset; team and armour also by the hub and lobby
	public static String playerName = "Player";
	/**
	 * Base name of the player's frames in the role atlas, as loadRoleData looks them up.
	 */
	public static String playerSkin = "role-ct1";
	public static int team, playerGunId, playerArmorId, playerSkillId = -1;
	public static String botName = "BOT-";

	// online ranking: the player's id and own row, the list rows (name, won, lost, percent, rank)
	public static String accountId = "";
	/**
	 * Both start null and nothing in this class fills them, so readers must handle null.
	 */
	public static String[] playerRanking;
	public static String[][] rankingRows;
	// online wins and losses as Stats encodes them
	public static int winCount = -Stats.unsetValue, lossCount = -Stats.unsetValue;
	// when the rate dialog was last due (ms)
	public static long lastRateTime;
}
