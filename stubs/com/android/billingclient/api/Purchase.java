// Stand-in for Google Play billing's Purchase: a purchase read from the store's JSON. The billing
// stand-in owns no purchases, so none is ever made.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class Purchase {

    private final String originalJson;
    private final JSONObject json;

    Purchase(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    /** The purchase state (1 purchased, 2 pending). */
    public int a() {
        return json.optInt("purchaseState", 1);
    }

    /** The order id. */
    public String b() {
        return json.optString("orderId");
    }

    /** The purchase's original JSON. */
    public String c() {
        return originalJson;
    }

    /** The purchase token. */
    public String d() {
        return json.optString("purchaseToken");
    }

    /** The product ids. */
    public ArrayList<String> f() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int n = 0; n < ids.length(); n++) {
                skus.add(ids.optString(n));
            }
        }
        return skus;
    }
}
