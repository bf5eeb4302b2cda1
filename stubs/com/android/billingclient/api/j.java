// Stand-in for Google Play billing's SkuDetails, under the name the code calls (j): a product of
// the store.
package com.android.billingclient.api;

public final class j {

    private final String sku;

    j(String sku) {
        this.sku = sku;
    }

    /** The product id. */
    public String b() {
        return sku;
    }
}
