/*
 * Buys gold SKUs through the session, with IabHelper.paid deciding the result. An unpaid buy gives
 * an "Error purchasing" toast and no gold, while a paid buy adds the SKU's gold and no diamonds.
 * IabHelper.owned must end empty, so any SKU can be bought again.
 */
package main.platform.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.GameProgress;
import app.game.core.GameController;

import com.android.vending.billing.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;
import stubs.device.GdxRobolectricTestRunner;

@RunWith(GdxRobolectricTestRunner.class)
public class GoogleBillingTest {
	@After
	public void unpaid() {
		// paid is static; it is reset so later tests start unpaid.
		IabHelper.paid = false;
	}

	@Test
	public void goldPacksPayOnlyWhenPaidAndCanBeBoughtAgain() {
		Device d = Device.start();
		GameController.session.initBilling();
		int coins = GameProgress.coinStore.get();
		GameController.session.purchase("gold_01");
		d.frames(2);
		assertEquals(coins, GameProgress.coinStore.get());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing"));

		IabHelper.paid = true;
		// The final gold_01 repeats the first SKU to check that a paid purchase can be made again.
		String[] skus = { "gold_01", "gold_02", "gold_03", "gold_04", "gold_01" };
		int[] gold = { 10000, 40000, 150000, 350000, 10000 };
		for (int i = 0; i < skus.length; i++) {
			coins = GameProgress.coinStore.get();
			int diamonds = GameProgress.diamondStore.get();
			GameController.session.purchase(skus[i]);
			d.frames(2);
			assertEquals(skus[i], gold[i], GameProgress.coinStore.get() - coins);
			assertEquals(diamonds, GameProgress.diamondStore.get());
			assertEquals("You got gold×" + gold[i], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(IabHelper.owned.isEmpty());
	}
}
