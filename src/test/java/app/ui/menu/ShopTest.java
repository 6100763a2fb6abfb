/*
 * Tests the shop opened from the hub's tabs and the purchase panel: listing, buying with gold or
 * diamonds, trials, equipping and billing packs. hub() starts the app, adds the given wallet,
 * clears ownership and trials, turns off the tutorial and ads, and resets EgamePay's record and
 * answer before tapping the menu's start button. shop() taps a tab and reads the hub's subScreen
 * field by reflection, and items() collects the visible grid cells. Ownership arrays and saves
 * outlive a test, which is why hub() resets them.
 */
package app.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.Assets;
import app.game.Channels;
import app.game.GameProgress;
import app.game.SaveManager;
import app.game.Settings;
import app.game.config.AdConfig;
import app.game.core.GameController;
import app.game.data.Flags;
import app.game.data.Items;
import app.game.data.Roles;
import app.game.hub.LevelSelectScreen;

import cn.egame.terminal.paysdk.EgamePay;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import main.payment.ToolDelivery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;
import stubs.device.GdxRobolectricTestRunner;

@RunWith(GdxRobolectricTestRunner.class)
public class ShopTest {
	static final float TRIAL_X = 495, TRIAL_Y = 47;
	final Assets a = Assets.get();

	/** Menu -> hub with the given wallets and nothing owned; taps a hub tab (0 none) into the shop. */
	static Device hub(int coins, int diamonds) {
		Device d = Device.start().settle();
		// The amounts are added on top of whatever wallet the start loaded.
		GameProgress.addCoins(coins);
		GameProgress.addDiamonds(diamonds);
		// Each array is cleared in place, so the shop starts with nothing owned.
		for (boolean[] owned : new boolean[][] {Flags.rifleOwned, Flags.pistolOwned, Items.owned, Roles.owned})
			Arrays.fill(owned, false);
		GameProgress.resetWeaponTest();
		Settings.tutorial = false;
		AdConfig.enabled = false;
		EgamePay.payments.clear();
		// With FAILED, billing calls are recorded but grant nothing unless a test switches the
		// answer.
		EgamePay.answer = EgamePay.FAILED;
		return d.tap(390, 50).settle();
	}

	/** The shop the hub's tab opened (tab 1 rifles at y 122, 2 pistols at 168, 3 items at 214). */
	static ShopScreen shop(Device d, float tabY) throws Exception {
		d.tap(687, tabY).settle();
		// The field is read through getDeclaredField and setAccessible; the cast fails if the tab
		// opened something other than a ShopScreen.
		Field f = LevelSelectScreen.class.getDeclaredField("subScreen");
		f.setAccessible(true);
		return (ShopScreen) f.get(d.app().getScreen());
	}

	/** The visible items of the shown tab, in grid order. */
	public static List<Actor> items(Device d) {
		List<Actor> out = new ArrayList<Actor>();
		// A cell is a visible actor whose parent is a Table inside a ScrollPane. The hub's
		// LevelTab actors share that layout and are left out by class name; order follows
		// d.visible().
		for (Actor a : d.visible())
			if (a.getParent() instanceof Table && a.getParent().getParent() instanceof ScrollPane
					&& !a.getClass().getSimpleName().equals("LevelTab")) out.add(a);
		return out;
	}

	@Test
	public void fourTabsShowItemsWithStatsOrDescriptionAndPrices() throws Exception {
		Device d = hub(0, 0);
		ShopScreen s = shop(d, 122);
		assertNotNull(d.label(Channels.rifles.get(0).name));
		// Selecting cell 4 scales it to 1.2 while the others stay at 1. Rifle 4 sells for diamonds
		// only, and the price label shows its trialPrice.
		d.tap(items(d).get(4));
		assertEquals(4, s.selectedIndex);
		assertEquals(1.2f, items(d).get(4).getScaleX(), 0.01f);
		assertEquals(1f, items(d).get(0).getScaleX(), 0.01f);
		assertNotNull(d.label(Channels.rifles.get(4).name));
		assertTrue(s.diamondBuyButton.isVisible() && !s.goldBuyButton.isVisible());
		assertEquals(String.valueOf(Channels.rifles.get(4).trialPrice), s.priceLabel.getText().toString());
		assertNotNull(d.image(a.statLabels));

		// The pistol tab sets tabType 2. The armor tab shows no stat labels and the "--/--" price,
		// and the accessory tab marks an equipped part.
		d.tap(d.image(a.gunTab));
		assertEquals(2, s.tabType);
		assertNotNull(d.label(Channels.pistols.get(0).name));
		assertNotNull(d.image(a.equippedMark));
		d.tap(d.image(a.armorTab));
		assertNotNull(d.label(Channels.itemTemplates.get(1).texts[3]));
		assertNull(d.image(a.statLabels));
		assertEquals("--/--", s.priceLabel.getText().toString());
		d.tap(d.image(a.accessoryTab));
		assertNotNull(d.label(Channels.parts.get(0).name));
		assertNotNull(d.image(a.equippedMark));
		s.setActive(true); // activating the open shop keeps it
		assertTrue(s.rootGroup.hasParent() && s.rootGroup.getChildren().size > 0);
	}

	@Test
	public void buyWithGoldOrDiamondsWhenEnoughElsePayPromptThenPurchasePanel() throws Exception {
		Device d = hub(1000, 40);
		ShopScreen s = shop(d, 122);
		// From 1000 coins, rifle 7 leaves 10. Clearing the flag in memory and reloading rifle data
		// and coins proves both were saved.
		d.tap(items(d).get(7)).tap(s.goldBuyButton);
		assertEquals(10, GameProgress.coinStore.get());
		Flags.rifleOwned[7] = false;
		GameProgress.loadRifleData();
		GameProgress.loadCoins();
		assertTrue(Flags.rifleOwned[7]);
		assertEquals(10, GameProgress.coinStore.get());
		assertNotNull(d.image(a.equipButton));

		// Rifle 6 costs more than the 10 coins left, so nothing is bought; one payment is
		// requested with the expected code and the gold panel opens.
		d.tap(items(d).get(6)).tap(s.goldBuyButton).settle();
		assertEquals(10, GameProgress.coinStore.get());
		assertFalse(Flags.rifleOwned[6]);
		assertEquals(Arrays.asList("5057366"), EgamePay.payments);
		assertNotNull(d.image(a.goldTitle));
		d.tap(d.image(a.backIcon));

		// Rifle 4 shows the buy toast and then the diamond panel with a second payment. Rifle 5
		// costs 38 diamonds: 40 - 38 = 2, and the value is saved.
		d.tap(items(d).get(4)).tap(s.diamondBuyButton);
		assertTrue(ShadowToast.showedToast(a.buyMessage));
		d.settle();
		assertEquals("5057364", EgamePay.payments.get(1));
		assertNotNull(d.image(a.diamondTitle));
		d.tap(d.image(a.backIcon));
		d.tap(items(d).get(5)).tap(s.diamondBuyButton);
		assertEquals(2, GameProgress.diamondStore.get());
		GameProgress.loadDiamonds();
		assertEquals(2, GameProgress.diamondStore.get());
		assertTrue(Flags.rifleOwned[5]);
		assertFalse(Flags.rifleOwned[4]);
	}

	@Test
	public void trialOneItemPerKindRefusedWhenPendingOrNotTriable() throws Exception {
		Device d = hub(100, 0);
		ShopScreen s = shop(d, 122);
		// The trial of rifle 7 costs 10 coins (100 to 90). It sets rifleTest to 7, saves the index
		// under WEAPON_TEST and moves the hub's lower badge to that rifle.
		d.tap(items(d).get(7)).tap(TRIAL_X, TRIAL_Y);
		assertEquals(90, GameProgress.coinStore.get());
		assertEquals(7, GameProgress.rifleTest.get());
		assertEquals("已选择", s.priceLabel.getText().toString());
		assertEquals(7, SaveManager.getPrefs("WEAPON_TEST").getInteger("KEY_RIFLE_TEST_INDEX"));
		LevelSelectScreen hub = (LevelSelectScreen) d.app().getScreen();
		assertEquals(Channels.rifles.get(7).name, hub.lowerBadge.name);

		// A second rifle trial is refused with a toast while one is pending, and neither rifleTest
		// nor the coins change.
		d.tap(items(d).get(6)).tap(TRIAL_X, TRIAL_Y);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您已经选择要试用的同类装备"));
		assertEquals(7, GameProgress.rifleTest.get());
		assertEquals(90, GameProgress.coinStore.get());

		// Accessory 1 cannot be tried and only produces a toast.
		d.tap(d.image(a.accessoryTab)).tap(items(d).get(1)).tap(TRIAL_X, TRIAL_Y);
		assertEquals("该装备不能试用", ShadowToast.getTextOfLatestToast());

		GameProgress.addCoins(5);
		// The armor trial is refused for lack of gold, itemTest stays at -1 and no coins are
		// taken.
		d.tap(d.image(a.armorTab)).tap(items(d).get(1)).tap(TRIAL_X, TRIAL_Y);
		assertTrue(ShadowToast.showedToast(a.notEnoughGoldMessage));
		assertEquals(-1, GameProgress.itemTest.get());
		assertEquals(5, GameProgress.coinStore.get());
	}

	@Test
	public void equipOwnedItemSavesItAndRebuildsTheHub() throws Exception {
		Device d = hub(0, 0);
		// The flag is saved and then cleared in memory, so the equip button only shows if the shop
		// loads the saved flag.
		Flags.rifleOwned[4] = true;
		GameProgress.saveRifleData();
		Flags.rifleOwned[4] = false;
		ShopScreen s = shop(d, 122);
		d.tap(items(d).get(4));
		// Equipping saves equipRifle 4 and rebuilds the hub's lower badge; (50, 453) then detaches
		// the shop.
		d.tap(d.image(a.equipButton));
		assertEquals(4, Channels.equippedRifle);
		assertNotNull(d.image(a.equippedMark));
		assertEquals(4, SaveManager.getPrefs(GameProgress.equipKey).getInteger("equipRifle"));
		LevelSelectScreen hub = (LevelSelectScreen) d.app().getScreen();
		assertEquals(Channels.rifles.get(4).name, hub.lowerBadge.name);
		d.tap(50, 453);
		assertFalse(s.rootGroup.hasParent());
	}

	@Test
	public void purchasePanelSellsGoldForDiamondsAndDiamondPacksThroughBilling() {
		Device d = hub(0, 20);
		// freeGoldAvailable is set, yet the panel shows no free button. Tier 1 trades 14 diamonds
		// for 1400 gold (20 to 6, 0 to 1400); a second tap with 6 diamonds opens the diamond panel
		// instead.
		Settings.freeGoldAvailable = true;
		d.tap(526, 122).settle();
		assertNull(d.image(a.freeButton));
		d.tap(d.images(a.tierSlot).get(1));
		assertEquals(6, GameProgress.diamondStore.get());
		assertEquals(1400, GameProgress.coinStore.get());
		GameProgress.loadCoins();
		assertEquals(1400, GameProgress.coinStore.get());
		d.tap(d.images(a.tierSlot).get(1));
		assertEquals(6, GameProgress.diamondStore.get());
		assertNotNull(d.image(a.diamondTitle));

		// Tier 0 asks EgamePay for a pack. FAILED keeps 6 diamonds, and PAID adds
		// priceTable[0][1], which is then saved.
		d.tap(d.images(a.tierSlot).get(0)).settle();
		assertEquals("5057371", EgamePay.payments.get(0));
		assertEquals(6, GameProgress.diamondStore.get());
		EgamePay.answer = EgamePay.PAID;
		d.tap(d.images(a.tierSlot).get(0)).settle();
		EgamePay.answer = EgamePay.FAILED;
		assertEquals(6 + ToolDelivery.priceTable[0][1], GameProgress.diamondStore.get());
		assertEquals(1400, GameProgress.coinStore.get());
		GameProgress.loadDiamonds();
		assertEquals(6 + ToolDelivery.priceTable[0][1], GameProgress.diamondStore.get());
		d.tap(d.image(a.backIcon));

		int largest = ToolDelivery.priceTable[3][1];
		// With "isSales" true, opening the to-diamonds panel doubles the largest pack's amount in
		// the static table, and a label beginning with that number and "(" shows it. The pref and
		// the table entry are put back because both outlive the test.
		GameController.prefs.putString("isSales", "true");
		GameController.prefs.flush();
		d.tap(526, 122).tap(d.image(a.toDiamondsButton));
		GameController.prefs.remove("isSales");
		GameController.prefs.flush();
		assertEquals(2 * largest, ToolDelivery.priceTable[3][1]);
		assertNotNull(d.label(2 * largest + "("));
		ToolDelivery.priceTable[3][1] = largest;
	}
}
