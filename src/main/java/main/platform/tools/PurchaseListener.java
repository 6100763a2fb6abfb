/*
 * Handles the result of a billing purchase flow started by PlatformHelper.purchase. A failed
 * result only shows an error toast. Each known SKU adds a fixed number of coins, then consumes the
 * purchase so it can be bought again, and shows a toast.
 */
package main.platform.tools;

import app.game.GameProgress;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

final class PurchaseListener implements IabHelper.OnIabPurchaseFinishedListener {
    final PlatformHelper platformHelper;

    PurchaseListener(final PlatformHelper platformHelper) {
        this.platformHelper = platformHelper;
    }

    public void onIabPurchaseFinished(final IabResult result,
            final Purchase purchase) {
        // Returns before any coins are granted or the purchase is consumed.
        if (result.isFailure()) {
            platformHelper.showToast("Error purchasing: " + result);
            return;
        }
        if (purchase.getSku().equals("gold_01")) {
            // For example, with coinStore at 500, gold_02 sets it to 40500 and addCoins receives
            // 40500, the updated total.
            GameProgress.coinStore
                    .setValue(GameProgress.coinStore.getValue() + 10000);
            GameProgress.addCoins(GameProgress.coinStore.getValue());
            // A null listener means no notification arrives when consumption finishes. An unknown
            // SKU is neither granted nor consumed.
            PlatformHelper.billingHelper.consumeAsync(purchase, null);
            platformHelper.showToast("You got gold×10000");
        } else if (purchase.getSku().equals("gold_02")) {
            GameProgress.coinStore
                    .setValue(GameProgress.coinStore.getValue() + 40000);
            GameProgress.addCoins(GameProgress.coinStore.getValue());
            PlatformHelper.billingHelper.consumeAsync(purchase, null);
            platformHelper.showToast("You got gold×40000");
        } else if (purchase.getSku().equals("gold_03")) {
            GameProgress.coinStore
                    .setValue(GameProgress.coinStore.getValue() + 150000);
            GameProgress.addCoins(GameProgress.coinStore.getValue());
            PlatformHelper.billingHelper.consumeAsync(purchase, null);
            platformHelper.showToast("You got gold×150000");
        } else if (purchase.getSku().equals("gold_04")) {
            GameProgress.coinStore
                    .setValue(GameProgress.coinStore.getValue() + 350000);
            GameProgress.addCoins(GameProgress.coinStore.getValue());
            PlatformHelper.billingHelper.consumeAsync(purchase, null);
            platformHelper.showToast("You got gold×350000");
        }
    }
}
