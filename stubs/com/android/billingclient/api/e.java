// Stand-in for Google Play billing's ConsumeParams, under the name the code calls (e): the token of
// the purchase to consume.
package com.android.billingclient.api;

public final class e {

    final String purchaseToken;

    private e(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /** A new builder. */
    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {

        private String purchaseToken;

        /** Sets the purchase token. */
        public Builder a(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public e a() {
            return new e(purchaseToken);
        }
    }
}
