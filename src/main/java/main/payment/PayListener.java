/*
 * Receives the EgamePay result for one PayTask. Success delivers the item named by toolsAlias
 * through ToolDelivery, while failure and cancel show a toast. In every case the pending
 * PlatformHelper.callback, if set, is told the outcome and then cleared, so it fires once.
 */
package main.payment;

import app.game.core.GameController;

import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.Map;

import main.platform.tools.PlatformHelper;

final class PayListener implements EgamePayListener {
    final PayTask task;

    PayListener(PayTask task) {
        this.task = task;
    }

    // 支付成功，交付道具，payParams里包含的道具信息
    @Override
    public final void paySuccess(Map payParams) {
        // 道具别名
        String toolsAlias = (String) payParams.get("toolsAlias");
        // An alias that ToolDelivery doesn't match delivers nothing, yet the callback below still
        // reports success.
        ToolDelivery.deliverTools(toolsAlias);
        if (PlatformHelper.callback != null) {
            PlatformHelper.callback.onPaySuccess();
            PlatformHelper.callback = null;
        }
    }

    // 支付失败
    @Override
    public final void payFailed(Map payParams, int paycode) {
        GameController.platformHelper.showToast("支付失败，错误代码：" + paycode);
        if (PlatformHelper.callback != null) {
            PlatformHelper.callback.onPayFailed();
            PlatformHelper.callback = null;
        }
    }

    // 支付取消
    @Override
    public final void payCancel(Map payParams) {
        GameController.platformHelper.showToast("取消支付");
        if (PlatformHelper.callback != null) {
            PlatformHelper.callback.onPayCancel();
            PlatformHelper.callback = null;
        }
    }
}
