/*
 * Runnable posted by PurchaseManager.purchase that orders one product, quantity 1, through
 * PurchaseManager's shared Purchase instance and listener.
 */
package main.payment;

import main.fm.cs.zh.ty.MainActivity;

final class OrderTask implements Runnable {
    private final String productId;

    OrderTask(String productId) {
        this.productId = productId;
    }

    @Override
    public final void run() {// 计费点id
        PurchaseManager.purchase.order(MainActivity.activity, productId, 1, "", false, PurchaseManager.purchaseListener);
    }
}
