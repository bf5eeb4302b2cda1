// Stand-in for Google Play billing's SkuDetailsParams, under the names the code calls (k, and its
// builder k.a_2): the product ids to look up and their type.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class k {

    final List<String> skus;
    final String skuType;

    private k(List<String> skus, String skuType) {
        this.skus = skus;
        this.skuType = skuType;
    }

    /** A new builder. */
    public static a_2 a() {
        return new a_2();
    }

    public static final class a_2 {

        private List<String> skus = new ArrayList<>();
        private String skuType;

        /** Sets the product ids. */
        public a_2 a(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        /** Sets the product type. */
        public a_2 a(String skuType) {
            this.skuType = skuType;
            return this;
        }

        public k a() {
            return new k(skus, skuType);
        }
    }
}
