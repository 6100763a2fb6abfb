// Stand-in for the China Mobile MM purchase SDK (mm.purchasesdk): the listener the SDK calls back.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
    void onInitFinish(int code);

    void onBillingFinish(int code, HashMap info);

    void onUnsubscribeFinish(int code);

    void onQueryFinish(int code, HashMap info);

    void onBeforeApply();

    void onAfterApply();

    void onBeforeDownload();

    void onAfterDownload();
}
