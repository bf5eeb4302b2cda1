// Stand-in for Google Play billing's BillingFlowParams: the product to buy.
package com.android.billingclient.api;

public final class BillingFlowParams {

    final j skuDetails;

    private BillingFlowParams(j skuDetails) {
        this.skuDetails = skuDetails;
    }

    /** A new builder. */
    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {

        private j skuDetails;

        /** Sets the product. */
        public Builder a(j skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams a() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
