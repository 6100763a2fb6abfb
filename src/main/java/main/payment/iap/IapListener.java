/*
 * Callback for the Purchase SDK. MainActivity.onCreate registers it, and OrderTask passes it to
 * every order. Init completion is forwarded to IapHandler as message 10000. Billing completion
 * delivers the stored product through PurchaseManager and reports to PlatformHelper.callback,
 * clearing it afterwards. Order details and the unsubscribe and query results are only built into
 * a text line that is printed, and each of these callbacks ends by closing the progress dialog.
 */
package main.payment.iap;

import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import main.payment.PurchaseManager;
import main.fm.cs.zh.ty.MainActivity;

import main.platform.tools.PlatformHelper;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * 计费侦听器，开发商必须自己实现。
 */
public final class IapListener implements OnPurchaseListener {
    // 发送请求的Activity
    private MainActivity activity;
    // 属性定义：消息Handler
    private IapHandler handler;

    public IapListener(MainActivity activity, IapHandler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    // 初始化的回调
    @Override
    public final void onInitFinish(int code) {
        Log.d("IAPListener", "Init finish, status code = " + code);
        // 初始化结束
        Message msg = handler.obtainMessage(10000);
        // The SDK's reason text for the code travels in msg.obj, which IapHandler logs.
        String result = "初始化结果：" + Purchase.getReason(code);
        msg.obj = result;
        msg.sendToTarget();
    }

    // 订购的回调
    @Override
    public final void onBillingFinish(int code, HashMap arg1) {
        Log.d("IAPListener", "billing finish, status code = " + code);
        String result = "订购结果：订购成功";
        handler.obtainMessage(10001);
        // Codes 102, 104 and 1001 all count as success; every other code counts as a failed order.
        if (code == 102 || code == 104 || code == 1001) {
            // Delivery runs before the callback, so game state is already updated when
            // onPaySuccess runs.
            PurchaseManager.deliverProduct();

            if (PlatformHelper.callback != null) {
                PlatformHelper.callback.onPaySuccess();
                PlatformHelper.callback = null;
            }

            // The map fields only extend the printed text; a null map still counts as a delivered
            // order.
            if (arg1 != null) {
                // 查询剩余时间
                String leftday = (String) arg1.get("LeftDay");
                // Each field is appended only when it is present and not blank; for example, a
                // LeftDay of 3 appends ",剩余时间 ： 3".
                if (leftday != null && leftday.trim().length() != 0) {
                    result = result + ",剩余时间 ： " + leftday;
                }

                // OrderID
                String orderID = (String) arg1.get("OrderId");
                if (orderID != null && orderID.trim().length() != 0) {
                    result = result + ",OrderID ： " + orderID;
                }

                // 计费点查询 返回paycode
                String paycode = (String) arg1.get("Paycode");
                if (paycode != null && paycode.trim().length() != 0) {
                    result = result + ",Paycode:" + paycode;
                }

                // 交易流水查询
                String tradeId = (String) arg1.get("TradeID");
                if (tradeId != null && tradeId.trim().length() != 0) {
                    result = result + ",tradeID:" + tradeId;
                }

                // 订购类型
                String orderType = (String) arg1.get("OrderType");
                if (orderType != null && orderType.trim().length() != 0) {
                    result = result + ",ORDERTYPE:" + orderType;
                }
            }
        } else {
            // 其余的为购买失败
            if (PlatformHelper.callback != null) {
                // A failed order is reported to the game as a cancel, whereas PayListener reports
                // failure and cancel separately.
                PlatformHelper.callback.onPayCancel();
                PlatformHelper.callback = null;
            }
            result = "订购结果：" + Purchase.getReason(code);
        }

        // Runs on both branches, so the progress dialog is closed whatever the outcome.
        activity.dismissProgress();
        System.out.println(result);
    }

    // 退订结果显示
    @Override
    public final void onUnsubscribeFinish(int code) {
        String result = "退订结果：" + Purchase.getReason(code);
        System.out.println(result);
        activity.dismissProgress();
    }

    // 屏蔽不使用的回调接口
    @Override
    public final void onAfterApply() {
    }

    // 屏蔽不使用的回调接口
    @Override
    public final void onAfterDownload() {
    }

    // 屏蔽不使用的回调接口
    @Override
    public final void onBeforeApply() {
    }

    // 屏蔽不使用的回调接口
    @Override
    public final void onBeforeDownload() {
    }

    // 查询的回调函数
    @Override
    public final void onQueryFinish(int code, HashMap arg1) {
        Log.d("IAPListener", "license finish, status code = " + code);
        handler.obtainMessage(10002);
        String result = "查询成功,该商品已购买";
        // Only code 101 counts as a found purchase, with its details appended as in
        // onBillingFinish; any other code prints the SDK reason instead.
        if (code == 101) {
            // 查询剩余时间
            String leftday = (String) arg1.get("LeftDay");
            if (leftday != null && leftday.trim().length() != 0) {
                result = result + ",剩余时间 ： " + leftday;
            }
            // OrderID
            String orderID = (String) arg1.get("OrderId");
            if (orderID != null && orderID.trim().length() != 0) {
                result = result + ",OrderID ： " + orderID;
            }
            // 计费点查询 返回paycode
            String paycode = (String) arg1.get("Paycode");
            if (paycode != null && paycode.trim().length() != 0) {
                result = result + ",Paycode:" + paycode;
            }
        } else
            result = "查询结果：" + Purchase.getReason(code);
        System.out.println(result);
        // The query result changes no game state; it is only printed.
        activity.dismissProgress();
    }
}
