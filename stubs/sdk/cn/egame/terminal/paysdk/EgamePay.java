// Stand-in for the China Telecom Egame pay SDK (cn.egame.terminal.paysdk.EgamePay).
// A payment fails unless a test sets EgamePay.answer to PAID (or CANCELLED to cancel it).
// As the SDK's pay screen does, the result reaches the listener later, on the main thread.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class EgamePay {
    public static final int PAID = 0;
    public static final int FAILED = -1;
    public static final int CANCELLED = -2;
    /** Error code reported when pay is called before init. */
    public static final int NOT_INIT = -3;

    /** What the next payments answer. */
    public static int answer = FAILED;

    /** Tool aliases asked for so far, in order. */
    public static final List<String> payments = new ArrayList<String>();

    private static boolean initialized;

    private EgamePay() {
    }

    public static void init(Activity activity) {
        initialized = activity != null;
    }

    public static void pay(Activity activity, final Map params, final EgamePayListener listener) {
        payments.add((String) params.get("toolsAlias"));
        final int result = initialized ? answer : NOT_INIT;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                answer(params, listener, result);
            }
        });
    }

    private static void answer(Map params, EgamePayListener listener, int answer) {
        if (answer == PAID) {
            listener.paySuccess(params);
        } else if (answer == CANCELLED) {
            listener.payCancel(params);
        } else {
            listener.payFailed(params, answer);
        }
    }
}
