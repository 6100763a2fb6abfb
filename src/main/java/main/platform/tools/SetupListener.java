/*
 * Receives the billing setup result and records it in PlatformHelper.billingEnabled, which
 * purchase checks before launching a flow. A failed setup disables purchases; a successful one
 * enables them.
 */
package main.platform.tools;

import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;

final class SetupListener implements IabHelper.OnIabSetupFinishedListener {
    final PlatformHelper platformHelper;

    SetupListener(final PlatformHelper platformHelper) {
        this.platformHelper = platformHelper;
    }

    public void onIabSetupFinished(final IabResult result) {
        Log.d("iab", "Setup finished.");
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            Log.d("iab", "Problem setting up in-app billing: " + result);
            platformHelper.billingEnabled = false;
            return;
        }
        Log.d("iab", "Setup successful. Querying inventory.");
        platformHelper.billingEnabled = true;
    }
}
