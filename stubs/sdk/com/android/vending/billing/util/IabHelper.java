// Stand-in for Google Play in-app billing's sample helper (com.android.vending.billing.util.IabHelper).
// Setup succeeds; a purchase is cancelled unless a test sets IabHelper.paid. A bought item stays
// owned (and cannot be bought again) until it is consumed.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    /** Whether the next purchase flows are paid. */
    public static boolean paid;

    /** Skus bought and not consumed yet. */
    public static final Set<String> owned = new HashSet<String>();

    private boolean setupDone;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Both arguments are ignored here; the sample helper keeps them for binding to billing and
     * checking signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * Answers at once and always OK, unlike the sample helper, which waits to bind the billing
     * service.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = true;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
        final IabResult result;
        final Purchase purchase;
        if (owned.contains(sku)) {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned");
            purchase = null;
        } else if (!paid) {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled");
            purchase = null;
        } else {
            owned.add(sku);
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            purchase = new Purchase(sku);
        }
        // the purchase screen answers later, on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    /**
     * Synchronous here; the sample helper consumes on a background thread.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        owned.remove(purchase.getSku());
        if (listener != null) {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume"));
        }
    }
}
