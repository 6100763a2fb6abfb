// Stand-in for the China Mobile MM purchase SDK (mm.purchasesdk.Purchase).
// An order answers ORDER_FAILED unless a test sets Purchase.answer (e.g. to ORDER_OK).
// As the SDK's own screens do, results reach the listener later, on the main thread.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Purchase {
    public static final int INIT_OK = 100;
    public static final int ORDER_OK = 102;
    public static final int AUTH_OK = 104;
    public static final int ORDER_FAILED = 401;
    public static final int NOT_INIT = 402;

    /** What the next orders answer; a test sets ORDER_OK (or AUTH_OK) to make them pay. */
    public static int answer = ORDER_FAILED;

    /** Paycodes ordered so far, in order. */
    public static final List<String> orders = new ArrayList<String>();

    private static Purchase instance;

    private boolean initialized;

    public static synchronized Purchase getInstance() {
        if (instance == null) {
            instance = new Purchase();
        }
        return instance;
    }

    public static String getReason(int code) {
        switch (code) {
            case INIT_OK:
                return "初始化成功";
            case ORDER_OK:
                return "订购成功";
            case AUTH_OK:
                return "已订购";
            case NOT_INIT:
                return "未初始化";
            default:
                return "订购失败(" + code + ")";
        }
    }

    public void init(Context context, final OnPurchaseListener listener) {
        initialized = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onInitFinish(INIT_OK);
            }
        });
    }

    public void order(Context context, String paycode, int count, String userData, boolean needInput,
            final OnPurchaseListener listener) {
        orders.add(paycode);
        final int code = initialized ? answer : NOT_INIT;
        final HashMap<String, String> info;
        if (code == ORDER_OK || code == AUTH_OK) {
            info = new HashMap<String, String>();
            info.put("Paycode", paycode);
            info.put("OrderId", String.valueOf(orders.size()));
        } else {
            info = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onBillingFinish(code, info);
            }
        });
    }
}
