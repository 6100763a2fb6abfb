/*
 * Exercises the two carrier billing paths, EgamePay aliases and MM product codes, through SDK
 * classes whose static answer field picks the outcome of the next payment. Each test checks four
 * things: diamonds and coins change only on a paid answer, gift products flip their gift flags,
 * the right toast shows, and the PlatformCallback events arrive in order. The @After method sets
 * both answers back to failure so later tests start unpaid.
 */
package main.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.GameProgress;
import app.game.core.GameController;
import app.game.data.Flags;
import app.game.data.Roles;

import cn.egame.terminal.paysdk.EgamePay;

import java.util.ArrayList;
import java.util.List;

import main.platform.tools.PlatformCallback;
import main.platform.tools.PlatformHelper;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.device.Device;
import stubs.device.GdxRobolectricTestRunner;

@RunWith(GdxRobolectricTestRunner.class)
public class CarrierBillingTest {
	/**
	 * Callback events in arrival order; the closing toString comparisons check both their count
	 * and their order.
	 */
	private final List<String> results = new ArrayList<String>();

	/**
	 * It is assigned again before every purchase because the code under test is expected to leave
	 * PlatformHelper.callback null once a payment ends, as the first test asserts.
	 */
	private final PlatformCallback screen = new PlatformCallback() {
		public void onPaySuccess() { results.add("paid"); }
		public void onPayFailed() { results.add("failed"); }
		public void onPayCancel() { results.add("cancelled"); }
		public void onStop() { results.add("stop"); }
	};

	@After
	public void unpaid() {
		// The answers are static and outlive a test, so a paid answer left here would carry into
		// the next test in the same JVM.
		EgamePay.answer = EgamePay.FAILED;
		Purchase.answer = Purchase.ORDER_FAILED;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void diamondPackFromTheMenuShopPaysOnlyWhenPaid() {
		// Tap positions are in 800x480 stage coordinates with y going up, as Device converts them.
		Device d = Device.start().settle();
		d.tap(768, 448).frames(3); // corner icon -> the shop panel
		d.tap(345, 377).frames(3); // its diamond page
		// Balances are read just before the tap so the checks measure only what this one purchase
		// changed.
		int diamonds = GameProgress.diamondStore.get(), coins = GameProgress.coinStore.get();
		d.tap(150, 240).frames(3); // first pack: alias 5057371, unpaid
		// The last recorded payment is the pack's alias, so the request reached EgamePay even
		// though it was answered as failed.
		assertEquals("5057371", EgamePay.payments.get(EgamePay.payments.size() - 1));
		assertEquals(diamonds, GameProgress.diamondStore.get());
		assertEquals("支付失败，错误代码：-1", toast());
		assertNull(PlatformHelper.callback);

		// The same pack again, now answered as paid: it must add exactly 10 diamonds and no coins.
		EgamePay.answer = EgamePay.PAID;
		d.tap(150, 240).frames(3);
		assertEquals(diamonds + 10, GameProgress.diamondStore.get());
		assertEquals(coins, GameProgress.coinStore.get());
		assertEquals("获得钻石10", toast());
		assertNull(PlatformHelper.callback);
	}

	@Test
	public void everyToolAliasDeliversAndCallsBack() {
		Device d = Device.start();
		// A cancelled answer must give the cancel toast, leave giftOne false and log "cancelled",
		// the first entry of results.
		EgamePay.answer = EgamePay.CANCELLED;
		PlatformHelper.callback = screen;
		GameController.session.reportToolsAlias(0);
		d.frames(2);
		assertEquals("取消支付", toast());
		assertFalse(GameProgress.giftOne);

		EgamePay.answer = EgamePay.PAID;
		// packs[id - 4] maps ids 4..7 to indexes 0..3; for example, id 5 expects 120 diamonds, the
		// 100 plus 20 in the note.
		int[] packs = { 250, 120, 35, 10 }; // ids 4..7: 200+50, 100+20, 30+5, 10
		for (int id = 0; id < 8; id++) {
			int diamonds = GameProgress.diamondStore.get(), coins = GameProgress.coinStore.get();
			PlatformHelper.callback = screen;
			GameController.session.reportToolsAlias(id);
			d.frames(2);
			int gotDiamonds = GameProgress.diamondStore.get() - diamonds, gotCoins = GameProgress.coinStore.get() - coins;
			// Ids 0..3 are gift packs, checked by their flags. Ids 0 and 3 also check exact
			// diamond and coin amounts, while ids 1 and 2 check only what they unlock.
			if (id == 0) {
				assertTrue(GameProgress.giftOne);
				assertEquals(300, gotDiamonds);
				assertEquals(10000, gotCoins);
			} else if (id == 1) {
				assertTrue(GameProgress.giftTwo);
				for (boolean owned : Roles.owned) assertTrue(owned);
			} else if (id == 2) {
				assertTrue(GameProgress.giftThree);
				assertTrue(Flags.pistolOwned[7] && Flags.rifleOwned[22]);
			} else if (id == 3) {
				assertTrue(GameProgress.giftFour && Flags.rifleOwned[3]);
				assertEquals(60, gotDiamonds);
				assertEquals(2000, gotCoins);
			} else {
				assertEquals("alias id " + id, packs[id - 4], gotDiamonds);
				assertEquals(0, gotCoins);
				assertEquals("获得钻石" + packs[id - 4], toast());
			}
		}
		// One cancel plus eight paid aliases gives nine entries; a missing or extra callback
		// changes this string.
		assertEquals("[cancelled, paid, paid, paid, paid, paid, paid, paid, paid]", results.toString());
	}

	@Test
	public void mmProductsDeliverOnlyOnAPaidOrder() {
		Device d = Device.start();
		// init has finished and closed the billing progress dialog
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		int diamonds = GameProgress.diamondStore.get();
		PlatformHelper.callback = screen;
		// This order is expected to fail. No diamonds are added, and its callback becomes the
		// "cancelled" entry of the final list.
		PurchaseManager.purchase("30000866621408");
		d.frames(2);
		assertEquals(diamonds, GameProgress.diamondStore.get());

		Purchase.answer = Purchase.ORDER_OK;
		String[] packs = { "30000866621405", "30000866621406", "30000866621407", "30000866621408", "30000866621409" };
		// The fourth and fifth codes both give 10 diamonds, and no product in this list grants
		// coins.
		int[] got = { 250, 120, 35, 10, 10 };
		for (int i = 0; i < packs.length; i++) {
			diamonds = GameProgress.diamondStore.get();
			int coins = GameProgress.coinStore.get();
			PlatformHelper.callback = screen;
			PurchaseManager.purchase(packs[i]);
			d.frames(2);
			assertEquals(packs[i], got[i], GameProgress.diamondStore.get() - diamonds);
			assertEquals(coins, GameProgress.coinStore.get());
		}
		assertTrue(GameProgress.paidCm);
		// The callback is not set again for the four gift codes, so results stays at six entries
		// and these orders are checked only through the gift flags.
		PurchaseManager.purchase("30000866621401");
		d.frames(2);
		assertTrue(GameProgress.giftOne);
		PurchaseManager.purchase("30000866621402");
		d.frames(2);
		assertTrue(GameProgress.giftTwo);
		PurchaseManager.purchase("30000866621403");
		d.frames(2);
		assertTrue(GameProgress.giftThree);
		PurchaseManager.purchase("30000866621404");
		d.frames(2);
		assertTrue(GameProgress.giftFour);
		assertEquals("[cancelled, paid, paid, paid, paid, paid]", results.toString());
		// Purchase.orders records each ordered code, so its last entry must be the final gift
		// code.
		assertEquals("30000866621404", Purchase.orders.get(Purchase.orders.size() - 1));
	}
}
