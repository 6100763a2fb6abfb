/*
 * Runnable that ToolDelivery.pay posts to the UI thread to start an EgamePay payment with the
 * given parameters and a new PayListener.
 */
package main.payment;

import cn.egame.terminal.paysdk.EgamePay;

import java.util.HashMap;

import main.fm.cs.zh.ty.MainActivity;

final class PayTask implements Runnable {
    private final HashMap payParams;

    PayTask(HashMap payParams) {
        this.payParams = payParams;
    }

    @Override
    public final void run() {
        EgamePay.pay(MainActivity.activity, payParams, new PayListener(this));
    }
}
