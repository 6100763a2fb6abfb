/*
 * Holds one shared set of UI art, sound handles and fixed Chinese texts, created lazily by get().
 * The texts are plain field initialisers, so they exist before load() runs. load() opens four
 * atlases, fills every still-empty TextureRegion field by reflection from the ui atlas, builds the
 * numbered series arrays, then registers every file of the sound and music folders in
 * Channels.sounds. The reflection loop skips fields that already hold a region, so a region
 * assigned before load() is kept, while one assigned after it replaces the atlas lookup.
 */
package app.game;

import app.game.core.GameController;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.lang.reflect.Field;
import java.util.Random;

/**
 * Shared art, sounds and texts. The texts exist from construction; load() (GL thread) reads the
 * atlases and sounds. Every TextureRegion field is the region of the same name in
 * data/scene/ui.atlas; MainMenuScreen fills the sceneUi ones (menuFrame, star, labels...) itself.
 */
public class Assets {
	/**
	 * Created on the first call of any of the three accessors and never replaced afterwards.
	 */
	private static Assets instance;

	public TextureAtlas sceneAtlas, labelAtlas, numberFont, keyboard, hudAtlas, buttonAtlas, numberAtlas;
	public BitmapFont font;
	public Sound clickSound;

	// set by MainMenuScreen from sceneUi
	public TextureRegion menuFrame, hitRegion, starRegion, starBgRegion, labelCompleted, labelCt, labelCtwin,
			labelFailed, labelT, labelTwin;

	// main menu, welcome, tutorial pages
	public TextureRegion background, logo, footer, bottomBar, playButton, startButton, shopDecor, menuIcon,
			shopIcon, statsIcon, tutorialIcon, settingsIcon, cornerIcon, pageOneTexture,
			pageTwoTexture, arrowTexture, skipTexture, bubble;
	// shop screen and purchase panel
	public TextureRegion shopBackground, backButton, goldIcon, diamondIcon, addButton, shopBottomBar, weaponTab,
			gunTab, armorTab, accessoryTab, equipButton, equippedMark, buyPanelBackground, goldButton,
			diamondButton, descriptionBackground, statLabels, barBackground, barFill, pixel, backIcon,
			counterIcon1, counterIcon2, freeButton, goldPageBackground, diamondPageBackground, tierSlot,
			tabHighlight, goldTitle, diamondTitle, toDiamondsButton, toGoldButton, currencyIcon,
			diamondPriceIcon, goldItem1, goldItem2, goldItem3, goldItem4, diamondItem1, diamondItem2,
			diamondItem3, diamondItem4;
	// gun upgrade panel
	public TextureRegion panelBg, frameRegion, goldLabelRegion, backRegion, confirmRegion, goldIconRegion,
			infoPanelRegion, barRegion;
	// hub
	public TextureRegion hubBackground, statusPanel, tabButton, newBadge, tabHighlightLower, storeButton,
			helpButton, reelDigits, reelBackground, stagePanel, titlePanel, settingsButton, stageSet, lineup;
	// ranking lobby
	public TextureRegion equipFrame, slotButton, lockIcon, topSelector, bottomSelector, okButton, aboutButton,
			reelStrip, reelFrame, levelPanel, leftArrow, rightArrow, statsPanel, statsTitle, prevTab, centerTab,
			nextTab, divider, scrollTrack, scrollThumb, homeButton, retryButton, shareButton;
	// game hud, popups, result panel
	public TextureRegion gemRegion, coinRegion, leftButtonRegion, rightButtonRegion, alertPanelRegion,
			bannerRegion, warningRegion, popupBackground, declineIcon, acceptIcon, closeIcon, rewardButton,
			rewardIcon1, rewardIcon2, rewardIcon3, rewardIcon4, resultPanelRegion, backgroundRegion,
			nextButtonRegion, closeButtonRegion, starSlotsRegion;

	// indexed series in ui.atlas: 16 levels, shop previews by pane index
	public TextureRegion[] levelRegions, levelIcons, regions, weaponPreviews, gunPreviews, armorPreviews;
	public TextureRegionDrawable[] levelDrawables, drawables;

	public String[] messages = { "网络连接失败", "激活码无效", "获得钻石：", "兑换成功", "请先连接网络", "网络延迟，请稍候...", " 离开了战斗" };
	public String[] nameInputTexts = { "名字不能为空", "名字只能是1-8个字母、数字或汉字", "名字已存在", "名字保存成功", "请输入你的名字" };
	public String[] processingTexts = { "正在匹配对手", "匹配失败，请重试", "对手已离开，请重试", "服务器维护中", "网络繁忙，请稍后再试" };
	public String[] resultMessageParts = { "上局排名：", "，本段排名区间：", "名" };
	public String[] resultTexts = { "本次用时", "最佳记录" };
	public String[] tutorialTexts = { "点击左下角的技能图标", "技能图标可以执行各种操作", "射击箱子获得补给", "继续射击上方的箱子",
			"射击最后一个箱子", "点击射击技能，射杀目标", "点击奔跑技能，抵达目标", "拾取道具", "使用摇杆控制移动", "点击开火按钮试射",
			"训练结束，战斗正式开始！" };
	public String tutorialLastText = "准备好了就开始战斗吧！";
	public String[] tutorialHints = { "选择关卡", "点击这里购买武器", "这里可以购买装备", "这里可以购买道具", "查看你的装备",
			"试用新装备", "点击开始战斗" };
	public String loadingText = "正在搜索对手";
	public String buyMessage = "正在购买，请稍候";
	public String notEnoughGoldMessage = "金币不足，请先购买金币";
	public String freeGoldText = "免费领取金币";
	public String ownedText = "已拥有";
	public String rankingTitle = "我的排名";
	public String rateText = "喜欢这个游戏吗？去市场给我们好评吧！";
	public String rewardBanner = "领取500钻石奖励";
	public String noticeText = "新版本上线，更多精彩等你来战！";
	public String noticeText46001 = "联通用户专享：新版本上线，更多精彩等你来战！";
	public String noticeText46003 = "电信用户专享：新版本上线，更多精彩等你来战！";
	public String purchaseText = "解锁全部关卡，仅需6元";
	public String purchaseTextUnicom = "联通用户解锁全部关卡，仅需6元";
	public String purchaseTextTelecom = "电信用户解锁全部关卡，仅需6元";
	public String purchaseEvent = "buy_level_";

	/** Names the computer opponents play under. */
	private final String[] names = { "孤狼", "Shadow", "猎鹰", "Viper", "雷霆", "Ghost", "夜枭", "Blade", "铁血",
			"Rocket", "飞刀", "Storm", "狙击手", "Hunter", "火焰", "Tiger" };
	private final Random random = new Random();

	/**
	 * Lazy accessor; getInstance and instance both delegate here, so all three return the same
	 * object.
	 */
	public static Assets get() {
		if (instance == null)
			instance = new Assets();
		return instance;
	}

	public static Assets getInstance() {
		return get();
	}

	public static Assets instance() {
		return get();
	}

	/**
	 * Picks uniformly from the sixteen names, so two calls can return the same name and two
	 * opponents in one game may share it.
	 */
	public String getRandomName() {
		return names[random.nextInt(names.length)];
	}

	/** Loads the atlases and fills Channels.sounds from data/sound (Sound) and data/music (Music). */
	public void load() {
		// The ui atlas is held only by this local; every region field and series below is cut from
		// it.
		TextureAtlas ui = GameController.loadAtlas(Channels.scenePath, "ui", false);
		hudAtlas = GameController.loadAtlas(Channels.scenePath, "hud", false);
		buttonAtlas = GameController.loadAtlas(Channels.scenePath, "button", false);
		numberAtlas = GameController.loadAtlas(Channels.fontPath, "number", false);
		try {
			// getFields lists only public fields; the exact type check passes plain TextureRegion
			// fields only, so the region arrays and drawable arrays are left to the series code
			// below. A field whose name has no region in the atlas is set to null.
			for (Field f : Assets.class.getFields())
				if (f.getType() == TextureRegion.class && f.get(this) == null)
					f.set(this, ui.findRegion(f.getName()));
		} catch (IllegalAccessException e) {
			// The checked exception is wrapped so load() needs no throws clause.
			throw new RuntimeException(e);
		}
		// Each series holds every region with that base name, ordered by index, so levelRegions[0]
		// is the region indexed 0 of "level"; a name missing from the atlas gives an empty array,
		// not null.
		levelRegions = series(ui, "level");
		levelIcons = series(ui, "levelIcon");
		weaponPreviews = series(ui, "weaponPreview");
		gunPreviews = series(ui, "gunPreview");
		armorPreviews = series(ui, "armorPreview");
		// regions is the same array object as levelRegions, not a copy, so writing an element
		// through one shows through the other.
		regions = levelRegions;
		// One drawable per level region in the same order, so levelDrawables[i] draws
		// levelRegions[i]; with no level regions both arrays are empty.
		levelDrawables = new TextureRegionDrawable[levelRegions.length];
		for (int i = 0; i < levelRegions.length; i++)
			levelDrawables[i] = new TextureRegionDrawable(levelRegions[i]);

		// Keys are bare file names such as click.mp3; since the music loop runs second, a music
		// file named like a sound file replaces that sound's entry.
		for (FileHandle file : Gdx.files.internal(Channels.assetPath + "sound").list())
			Channels.sounds.put(file.name(), Gdx.audio.newSound(file));
		for (FileHandle file : Gdx.files.internal(Channels.assetPath + "music").list())
			Channels.sounds.put(file.name(), Gdx.audio.newMusic(file));
		// The cast needs click.mp3 to come from the sound folder; if no file of that name exists,
		// clickSound is null.
		clickSound = (Sound) Channels.sounds.get("click.mp3");
	}

	/**
	 * AtlasRegion extends TextureRegion, so the atlas matches fit a plain TextureRegion array.
	 */
	private static TextureRegion[] series(TextureAtlas atlas, String name) {
		return atlas.findRegions(name).toArray(TextureRegion.class);
	}
}
