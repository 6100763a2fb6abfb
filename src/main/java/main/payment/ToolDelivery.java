/*
 * Starts EgamePay payments and applies their results to the game. pay posts a PayTask to the UI
 * thread, and its PayListener calls deliverTools with the toolsAlias from the SDK result. The pack
 * and diamond rewards mirror PurchaseManager's but use this class's own copy of the price and
 * bonus tables, so keeping the two classes the same needs edits in both.
 */
package main.payment;

import app.game.core.GameController;
import app.game.GameProgress;

import java.util.HashMap;

import main.fm.cs.zh.ty.MainActivity;

/**
 * 道具交付
 */
public final class ToolDelivery {
    /**
     * Row i pairs a price with its diamonds, and bonusTable[i] is added on top; for example, row 3
     * yields 200 + 50 = 250.
     */
    public static int[][] priceTable = {{ 1, 10 }, { 3, 30 }, { 10, 100 }, { 20, 200}};
    public static int[] bonusTable = { 0, 5, 20, 50 };

    /**
     * An alias that matches no branch grants nothing and shows no toast.
     */
    public static void deliverTools(String toolsAlias) {
        if (toolsAlias.equals("5057364")) {
            GameProgress.grantStarterPack();
            GameController.platformHelper.showToast("购买成功！");
        } else if (toolsAlias.equals("5057365")) {
            GameProgress.grantAllRoles();
            GameController.platformHelper.showToast("购买成功！");
        } else if (toolsAlias.equals("5057366")) {
            GameProgress.grantWeaponPack();
            GameController.platformHelper.showToast("购买成功！");
        } else if (toolsAlias.equals("5057367")) {
            GameProgress.grantItemPack();
            GameController.platformHelper.showToast("购买成功！");
        } else if (toolsAlias.equals("5057371")) { // 钻石
            GameProgress.diamondStore.setBalance(GameProgress.diamondStore.getBalance() + priceTable[0][1] + bonusTable[0]);
            GameProgress.addDiamonds(GameProgress.diamondStore.getBalance());
            GameController.platformHelper.showToast("获得钻石" + (priceTable[0][1] + bonusTable[0]));
        } else if (toolsAlias.equals("5057370")) { // 钻石
            // Second tier: 30 + 5 = 35 diamonds are added to the balance, the same amount the
            // toast reports.
            GameProgress.diamondStore.setBalance(GameProgress.diamondStore.getBalance() + priceTable[1][1] + bonusTable[1]);
            GameProgress.addDiamonds(GameProgress.diamondStore.getBalance());
            GameController.platformHelper.showToast("获得钻石" + (priceTable[1][1] + bonusTable[1]));
        } else if (toolsAlias.equals("5057369")) { // 钻石
            GameProgress.diamondStore.setBalance(GameProgress.diamondStore.getBalance() + priceTable[2][1] + bonusTable[2]);
            GameProgress.addDiamonds(GameProgress.diamondStore.getBalance());
            GameController.platformHelper.showToast("获得钻石" + (priceTable[2][1] + bonusTable[2]));
        } else if (toolsAlias.equals("5057368")) { // 钻石
            GameProgress.diamondStore.setBalance(GameProgress.diamondStore.getBalance() + priceTable[3][1] + bonusTable[3]);
            GameProgress.addDiamonds(GameProgress.diamondStore.getBalance());
            GameController.platformHelper.showToast("获得钻石" + (priceTable[3][1] + bonusTable[3]));
        }
    }

    public static void pay(HashMap payParams) {
        // Posted to the UI thread through the static activity, so MainActivity.onCreate must have
        // run first.
        MainActivity.activity.runOnUiThread(new PayTask(payParams));
    }
}
