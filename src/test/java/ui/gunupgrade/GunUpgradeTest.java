/*
 * Opens the gun upgrade screen from the menu and walks a pistol purchase. Picking a gun shows its
 * name, gold price and damage, and a buy with too little gold opens the gold panel instead. A buy
 * with enough gold takes the price and saves ownership, a repeat buy is refused, and back returns
 * to the menu. The end resets the pistol so the saved data does not carry into other tests.
 */
package ui.gunupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.Assets;
import app.game.GameProgress;
import app.game.actor.item.GunItem;
import app.game.data.Flags;
import app.ui.menu.MainMenuScreen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;
import stubs.device.GdxRobolectricTestRunner;

@RunWith(GdxRobolectricTestRunner.class)
public class GunUpgradeTest {
	/**
	 * Fails when any part of the actor's box lies outside the 800x480 stage; the message gives the
	 * position and the actor.
	 */
	static void assertOnScreen(Actor a) {
		Vector2 p = a.localToStageCoordinates(new Vector2());
		assertTrue(p + " " + a, p.x >= 0 && p.y >= 0 && p.x + a.getWidth() <= 800 && p.y + a.getHeight() <= 480);
	}

	/**
	 * Grid child i is taken as gun i, so the grid must hold its items in gun order.
	 */
	static GunItem gun(GunUpgradePanel panel, int i) {
		return (GunItem) panel.gunGrid.getChildren().get(i);
	}

	@Test
	public void pickAndBuyGunsWithGold() {
		Device d = Device.start().settle();
		d.tap(556, 41).settle(); // the menu's gun icon
		GunUpgradeScreen screen = (GunUpgradeScreen) d.app().getScreen();
		GunUpgradePanel panel = screen.panel;
		// back and confirm as the panel adds them
		Actor back = panel.root.getChildren().get(5), confirm = panel.root.getChildren().get(6);
		assertOnScreen(back);
		assertOnScreen(confirm);
		assertOnScreen(panel.goldButton);

		// pick: name, price in gold and stats
		GameProgress.addCoins(400);
		// The gold ends at 400, below pistol 1's 500 price, and the pistol is unowned, so the
		// first confirm must fail.
		Flags.pistolOwned[1] = false;
		d.tap(gun(panel, 1)).settle();
		assertEquals("GLOCK 18", panel.gunNameLabel.getText().toString());
		assertEquals("500", panel.priceLabel.getText().toString());
		// The expected damage bar progress is 19/40 = 0.475.
		assertEquals(19 / 40f, panel.damageBar.getProgress(), 1e-6f);
		// Gun 3 is tapped without settling just to check its 10000 price, then the test selects
		// gun 1 again.
		d.tap(gun(panel, 3));
		assertEquals("10000", panel.priceLabel.getText().toString());
		d.tap(gun(panel, 1)).settle();

		// too little gold: refused, the gold panel opens
		d.tap(confirm).frames(2);
		assertFalse(Flags.pistolOwned[1]);
		assertEquals(400, GameProgress.coinStore.get());
		assertTrue(panel.detailPopup.root.isVisible());
		panel.detailPopup.setActive(false);

		// enough gold: paid, owned and saved
		GameProgress.addCoins(600);
		// 400 + 600 = 1000 gold, minus the 500 price, leaves the 100 checked next.
		d.tap(confirm).frames(2);
		assertEquals(100, GameProgress.coinStore.get());
		assertTrue(Flags.pistolOwned[1]);
		assertEquals(Assets.get().ownedText, panel.priceLabel.getText().toString());
		// The flag is cleared in memory, so init() can only set it true again by reloading the
		// saved ownership.
		Flags.pistolOwned[1] = false;
		GameProgress.init();
		assertTrue(Flags.pistolOwned[1]);

		// already owned: refused, no gold taken
		d.tap(confirm).frames(2);
		assertEquals(Assets.get().ownedText, ShadowToast.getTextOfLatestToast());
		assertEquals(100, GameProgress.coinStore.get());

		// gold button: the gold panel; back: the menu
		d.tap(panel.goldButton).frames(2);
		assertTrue(panel.detailPopup.root.isVisible());
		panel.detailPopup.setActive(false);
		d.tap(back).settle();
		assertTrue(d.app().getScreen() instanceof MainMenuScreen);
		// Unowned again and saved so later tests find the pistol for sale.
		Flags.pistolOwned[1] = false;
		GameProgress.savePistolData();
	}
}
