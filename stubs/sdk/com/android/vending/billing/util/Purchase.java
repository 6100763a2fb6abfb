// Stand-in for Google Play in-app billing's sample helper (com.android.vending.billing.util.Purchase).
package com.android.vending.billing.util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        // The sample helper parses purchase JSON instead.
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
