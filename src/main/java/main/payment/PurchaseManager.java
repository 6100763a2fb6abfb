/*
 * Holds the shared state of the Purchase SDK flow and applies a finished order to the game.
 * purchase stores the product id and posts an OrderTask. When the SDK reports success, IapListener
 * calls deliverProduct, which reads that same stored id. A second purchase call made before the
 * first completes replaces the id that delivery will read.
 */
package main.payment;

import app.game.core.GameController;
import app.game.Channels;
import app.game.GameProgress;
import app.game.SaveManager;
import app.game.Settings;

import main.payment.iap.IapListener;
import main.fm.cs.zh.ty.MainActivity;

import mm.purchasesdk.Purchase;

public final class PurchaseManager {
    /**
     * Each row pairs a price with the diamonds it buys, and bonusTable adds extra diamonds at the
     * same index; for example, index 2 gives 100 + 20 = 120.
     */
    public static int[][] priceTable = {{ 1, 10 }, { 3, 30 }, { 10, 100 }, { 20, 200}};
    public static int[] bonusTable = { 0, 5, 20, 50 };
    /**
     * Written by purchase and read by deliverProduct after the SDK callback; it stays set after
     * delivery.
     */
    public static String productId;

    public static Purchase purchase;

    public static IapListener purchaseListener;

    /**
     * 交付商品
     */
    public static void deliverProduct() {
        // Compares the stored id with fixed paycodes. The first four branches grant packs and the
        // next four add diamonds. An id that matches no branch changes nothing and shows no toast.
        if (productId.equals("30000866621401")) {
 			GameProgress.grantStarterPack();
 			GameController.platformHelper.showToast("购买成功！");
 		} else if (productId.equals("30000866621402")) {
 			GameProgress.grantAllRoles();
 			GameController.platformHelper.showToast("购买成功！");
 		} else if (productId.equals("30000866621403")) {
 			GameProgress.grantWeaponPack();
 			GameController.platformHelper.showToast("购买成功！");
 		} else if (productId.equals("30000866621404")) {
 			GameProgress.grantItemPack();
 			GameController.platformHelper.showToast("购买成功！");
 		} else if (productId.equals("30000866621408")) {
 			// Raises the store balance by the first tier, 10 + 0 = 10, and then passes the new
 			// total balance to addDiamonds. The toast shows the amount added, not the total.
 			GameProgress.diamondStore.setBalance(GameProgress.diamondStore.getBalance() + priceTable[0][1] + bonusTable[0]);
 			GameProgress.addDiamonds(GameProgress.diamondStore.getBalance());
 			GameController.platformHelper.showToast("获得钻石" + (priceTable[0][1] + bonusTable[0]));
 		} else if (productId.equals("30000866621407")) { // 钻石
 			GameProgress.diamondStore.setBalance(GameProgress.diamondStore.getBalance() + priceTable[1][1] + bonusTable[1]);
 			GameProgress.addDiamonds(GameProgress.diamondStore.getBalance());
 			GameController.platformHelper.showToast("获得钻石" + (priceTable[1][1] + bonusTable[1]));
 		} else if (productId.equals("30000866621406")) {
 			GameProgress.diamondStore.setBalance(GameProgress.diamondStore.getBalance() + priceTable[2][1] + bonusTable[2]);
 			GameProgress.addDiamonds(GameProgress.diamondStore.getBalance());
 			GameController.platformHelper.showToast("获得钻石" + (priceTable[2][1] + bonusTable[2]));
 		} else if (productId.equals("30000866621405")) {
 			GameProgress.diamondStore.setBalance(GameProgress.diamondStore.getBalance() + priceTable[3][1] + bonusTable[3]);
 			GameProgress.addDiamonds(GameProgress.diamondStore.getBalance());
 			GameController.platformHelper.showToast("获得钻石" + (priceTable[3][1] + bonusTable[3]));
 		} else if (productId.equals("30000866621409")) {
 			// Besides crediting the first tier of 10 diamonds, this branch sets the paidCm flag
 			// and saves it. Its toast omits the bonus, which is 0 for this tier.
 			GameProgress.paidCm = true;
 			GameProgress.savePaidCm();
 			GameProgress.diamondStore.setBalance(GameProgress.diamondStore.getBalance() + priceTable[0][1] + bonusTable[0]);
 			GameProgress.addDiamonds(GameProgress.diamondStore.getBalance());
 			GameController.platformHelper.showToast("获得钻石" + priceTable[0][1]);
 		} else if (productId.equals("PAYCODE_PLACEHOLDER")) { // 解锁全部关卡 (PurchasePromptDialog)
 			// The full unlock is saved with the settings and also flagged to Channels through
 			// purchasePending.
 			Settings.unlocked = true;
 			SaveManager.saveSettings();
 			Channels.purchasePending = true;
 			GameController.platformHelper.showToast("购买成功！");
 		}
    }

    public static void purchase(String productId) {
        // Stored before the task is posted so that deliverProduct finds it when the SDK later
        // reports success.
        PurchaseManager.productId = productId;
        MainActivity.activity.runOnUiThread(new OrderTask(productId));
    }
}
