/*
 * Drives the level-select hub on a simulated device by tapping stage coordinates and asserting on
 * the hub's fields and on static game state. Every test enters through hub(), which resets the
 * statics the hub reads and then taps the menu's start button. reopen() swaps in a fresh
 * LevelSelectScreen the way the game does on its return, and screen() casts whatever screen is
 * current. Channels, Settings, GameProgress and saved preferences keep their values from one test
 * to the next, so tests put back what they change, such as levelCount and Settings.unlocked.
 */
package app.game.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.game.Assets;
import app.game.Channels;
import app.game.GameProgress;
import app.game.GameScene;
import app.game.SaveManager;
import app.game.Settings;
import app.game.actor.item.GunItem;
import app.game.config.Progress;
import app.ui.menu.MainMenuScreen;
import app.ui.menu.SettingsScreen;
import app.ui.menu.TutorialScreen;

import cn.egame.terminal.paysdk.EgamePay;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;
import stubs.device.GdxRobolectricTestRunner;

@RunWith(GdxRobolectricTestRunner.class)
public class HubTest {
	/**
	 * Stage coordinates of the hub's play button, used wherever a test starts the picked level.
	 */
	static final float PLAY_X = 638, PLAY_Y = 51;

	/** Sets the hub's state and taps "start" on the menu. */
	static Device hub(Device d, int unlocked, boolean tutorial) {
		// These must be set before the tap at the end, because the hub is built during that tap
		// and reads them then.
		Channels.unlockedLevels = unlocked;
		Channels.selectedLevel = 1;
		Channels.playCounter = 0;
		Settings.tutorial = tutorial;
		Settings.tutorialDone = false;
		Settings.unlocked = false;
		Settings.billingMode = 1;
		// Clears any trial weapon left by an earlier test, so the hub's badges come from saved
		// gear only.
		GameProgress.resetWeaponTest();
		// (390, 50) is the menu's campaign button. settle() lets the screen change finish before
		// the device is returned.
		return d.tap(390, 50).settle();
	}

	/** Shows a new hub, as the game does when it returns. */
	static LevelSelectScreen reopen(Device d, boolean gift) {
		// The settle must run before screen() reads the app, or the old screen would come back;
		// callers rebind their local s to the result.
		d.app().setScreen(new LevelSelectScreen(d.app(), gift));
		d.settle();
		return screen(d);
	}

	static LevelSelectScreen screen(Device d) {
		return (LevelSelectScreen) d.app().getScreen();
	}

	/** Taps the middle of a level's box (the tab itself has no height). */
	static void tapLevel(Device d, int level) {
		// The point (40, 28) is in the tab's own space and is converted to stage space, so the tap
		// lands correctly after scrolling too; the child index is level - 1.
		Vector2 c = screen(d).levelTable.getChildren().get(level - 1).localToStageCoordinates(new Vector2(40, 28));
		d.tap(c.x, c.y);
	}

	@Test
	public void pickLevelsRefusesLockedOnesAndScrolls() {
		// With 3 unlocked levels, level 3 is the highest pick allowed; the tap on level 5 is
		// refused and leaves both currentLevel and Progress.level at 3.
		Device d = hub(Device.start().settle(), 3, false);
		LevelSelectScreen s = screen(d);
		tapLevel(d, 3);
		assertEquals(3, s.currentLevel);
		assertEquals(3, Channels.selectedLevel);
		assertNotNull(d.label(Progress.texts[0]));
		tapLevel(d, 5);
		assertEquals(3, s.currentLevel);
		assertEquals(3, Progress.level);

		// One right-arrow tap scrolls 80 pixels, and two frames let it apply. The left arrow shows
		// full red (1) once it can scroll and dims to 0.7 back at offset 0.
		d.tap(s.rightArrow).frames(2);
		assertEquals(80, s.scrollPane.getScrollX(), 0.1f);
		assertEquals(1f, s.leftArrow.getColor().r, 0.01f);
		tapLevel(d, 2);
		assertEquals(2, s.currentLevel);
		d.tap(s.leftArrow).frames(2);
		assertEquals(0, s.scrollOffset, 0.1f);
		assertEquals(0.7f, s.leftArrow.getColor().r, 0.01f);
		// Eight taps cover more than the remaining distance, so scrollX stops at table width minus
		// pane width and the right arrow dims.
		for (int i = 0; i < 8; i++)
			d.tap(s.rightArrow);
		assertEquals(s.levelTable.getWidth() - s.scrollPane.getWidth(), s.scrollPane.getScrollX(), 0.1f);
		assertEquals(0.7f, s.rightArrow.getColor().r, 0.01f);

		Channels.levelCount = 15; // a hub of fewer tabs picks levels too
		try {
			s = reopen(d, false);
			tapLevel(d, 1);
			assertEquals(1, s.currentLevel);
		} finally {
			Channels.levelCount = 16;
		}
	}

	@Test
	public void playAsksPaidLevelsUntilTheUnlockIsPaidThenOffersGiftOrStarts() {
		// Level 7 must be unlocked (8 here) so the pay dialog is reached; clearing orders makes
		// the first order index 0.
		Device d = hub(Device.start().settle(), 8, false);
		LevelSelectScreen s = screen(d);
		Purchase.orders.clear();
		tapLevel(d, 7);
		// Under billing mode 1, accepting places an order, but without an OK answer
		// Settings.unlocked stays false and the hub stays current.
		d.tap(PLAY_X, PLAY_Y).settle();
		assertTrue(s.dialog.isVisible());
		d.tap(d.image(Assets.get().acceptIcon)).settle();
		assertFalse(s.dialog.isVisible());
		assertEquals("PAYCODE_PLACEHOLDER", Purchase.orders.get(0));
		assertFalse(Settings.unlocked);
		assertSame(s, d.app().getScreen());
		// Billing mode 3 still asks for the paid level while it is locked.
		Settings.billingMode = 3;
		d.tap(PLAY_X, PLAY_Y).settle();
		assertTrue(s.dialog.isVisible());

		// paid: unlocked for good, reported by the next hub
		Purchase.answer = Purchase.ORDER_OK;
		d.tap(d.image(Assets.get().acceptIcon)).settle();
		// The answer is set back to failed right after the tap, so later orders fail again.
		Purchase.answer = Purchase.ORDER_FAILED;
		assertTrue(Settings.unlocked && Channels.purchasePending);
		assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
		// Clearing the static and reloading the saves shows that the unlock was written to
		// storage, not only held in memory.
		Settings.unlocked = false;
		SaveManager.loadSettings();
		assertTrue(Settings.unlocked);

		// the first play offers gift 4, closing it starts the game
		s.dialog = null;
		d.tap(PLAY_X, PLAY_Y).settle();
		assertNull(s.dialog);
		// The first play raises playCounter from 0 to 1 and opens the gift instead of starting;
		// the two settles cover the gift's close and the screen change.
		assertEquals(1, Channels.playCounter);
		d.tap(d.image(Assets.get().closeIcon)).settle().settle();
		assertTrue(d.app().getScreen() instanceof GameScene);
		Settings.unlocked = false; // saves outlive a test
		SaveManager.saveSettings();
	}

	@Test
	public void secondPlayStartsTheGameWithTheEquippedLoadout() {
		// The loadout is saved before hub() so the hub reads it when built. playCounter 1 makes
		// this the second play, which starts at once and sets the counter back to 0.
		Device d = Device.start().settle();
		Channels.equippedRifle = 2;
		Channels.equippedItem = 4;
		GameProgress.saveEquipData();
		hub(d, 3, false);
		Settings.billingMode = 3;
		Channels.playCounter = 1;
		tapLevel(d, 3);
		d.tap(PLAY_X, PLAY_Y).settle().settle();
		assertEquals(0, Channels.playCounter);
		assertTrue(d.app().getScreen() instanceof GameScene);
		// Gun ids place the pistols first, so rifle 2 becomes pistols.size() + 2; the equipped
		// item becomes playerSkillId.
		assertEquals(Channels.pistols.size() + 2, Channels.playerGunId);
		assertEquals(4, Channels.playerSkillId);
		assertEquals(3, Progress.level);
	}

	@Test
	public void equipmentShowsSavedGearAndTrialItemsWithMarkers() {
		// With rifle 1 and no item (-1), lowerBadge shows the rifle, badge shows the first pistol,
		// and there is no side badge and no new marker.
		Device d = Device.start().settle();
		Channels.equippedRifle = 1;
		Channels.equippedItem = -1;
		GameProgress.saveEquipData();
		hub(d, 1, false);
		LevelSelectScreen s = screen(d);
		assertEquals(Channels.rifles.get(1).name, s.lowerBadge.name);
		assertEquals(Channels.pistols.get(0).name, s.badge.name);
		assertNull(s.sideBadge);
		assertNull(d.image(Assets.get().newBadge));

		// Saving trial pistol 3 and then reopening builds a hub whose pistol badge is that trial
		// pistol, with the new marker.
		GameProgress.pistolTest.set(3);
		GameProgress.saveWeaponTestIndex();
		s = reopen(d, false);
		assertEquals(Channels.pistols.get(3).name, s.badge.name);
		assertNotNull(d.image(Assets.get().newBadge));
		for (Actor a : s.root.getChildren()) // the trial pistol takes the equipped one's place
			assertFalse(a instanceof GunItem && ((GunItem) a).name.equals(Channels.pistols.get(0).name));
	}

	@Test
	public void tabsOpenShopStoreHelpSettingsAndBackEndingTheTutorial() {
		// The tutorial flag starts true so the checks below can see it cleared. Tabs at x 687 and
		// y 122/168/214 open the rifle, pistol and item shops; each shows its first item's name
		// and hides the hub title, and (50, 453) is back.
		Device d = hub(Device.start().settle(), 1, true);
		LevelSelectScreen s = screen(d);
		Assets a = Assets.get();
		assertNotNull(d.label("选择关卡"));
		String[] firstItems = {Channels.rifles.get(0).name, Channels.pistols.get(0).name, Channels.itemTemplates.get(1).texts[3]};
		int tab = 0;
		for (float y : new float[] {122, 168, 214}) {
			d.tap(687, y).settle();
			assertNotNull(d.label(firstItems[tab++]));
			assertNull(d.label("选择关卡"));
			d.tap(50, 453).settle();
			assertFalse(s.subScreen.rootGroup.hasParent());
		}
		// (526, 122) opens the purchase panel, recognised by its to-diamonds button.
		d.tap(526, 122).settle();
		assertNotNull(d.image(a.toDiamondsButton));
		d.tap(d.image(a.backIcon)).settle();
		assertNull(d.image(a.toDiamondsButton));

		// (526, 223) opens the tutorial and writes tutorial false to the ".settings" prefs; the
		// default of true in getBoolean means false proves the write.
		d.tap(526, 223).settle();
		assertTrue(d.app().getScreen() instanceof TutorialScreen);
		assertFalse(Settings.tutorial);
		assertFalse(SaveManager.getPrefs(".settings").getBoolean("tutorial", true));
		// The flag is set again before each reopen so the settings route (486, 46) and the back
		// route (50, 453) each start from true; only the back route is checked to clear it.
		Settings.tutorial = true;
		reopen(d, false);
		d.tap(486, 46).settle();
		assertTrue(d.app().getScreen() instanceof SettingsScreen);
		Settings.tutorial = true;
		reopen(d, false);
		d.tap(50, 453).settle();
		assertTrue(d.app().getScreen() instanceof MainMenuScreen);
		assertFalse(Settings.tutorial);
	}

	@Test
	public void giftDialogsCloseAndClaimThroughUnpaidBilling() {
		Device d = hub(Device.start().settle(), 5, false);
		Channels.sceneCount = 1;
		// Opening with the gift flag shows the gift dialog; closing it removes the close icon and
		// makes the hub's root touchable again.
		LevelSelectScreen s = reopen(d, true);
		d.tap(d.image(Assets.get().closeIcon)).settle();
		assertNull(d.image(Assets.get().closeIcon));
		assertEquals(Touchable.enabled, s.root.getTouchable());

		// Billing mode 2 with giftFour false makes the level-4 play offer the reward. Claiming
		// sends the expected code to EgamePay, which fails, so giftFour stays false, a failure
		// toast shows and the hub stays active and touchable.
		EgamePay.payments.clear();
		Settings.billingMode = 2;
		GameProgress.giftFour = false;
		tapLevel(d, 4);
		d.tap(PLAY_X, PLAY_Y).settle();
		d.tap(d.image(Assets.get().rewardButton)).settle();
		assertEquals("5057367", EgamePay.payments.get(0));
		assertNull(d.image(Assets.get().rewardButton));
		assertFalse(GameProgress.giftFour);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
		assertEquals(Touchable.enabled, s.root.getTouchable());
		assertSame(s, d.app().getScreen());
	}
}
