// Stand-in for Google Play billing's BillingClient, under the names the code calls. It answers as
// a store where nothing is paid: the connection opens, each product asked for is found, no purchase
// is owned (so none can be consumed), and a purchase screen is closed by the user, which reaches
// the purchases listener as USER_CANCELED with no purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    private final i purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(i purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** A new builder. */
    public static Builder a(Context context) {
        return new Builder();
    }

    public static final class Builder {

        private i listener;

        /** Enables pending purchases. */
        public Builder a() {
            return this;
        }

        /** Sets the listener of purchase updates. */
        public Builder a(i listener) {
            this.listener = listener;
            return this;
        }

        /** Builds the client. */
        public BillingClient b() {
            return new BillingClient(listener);
        }
    }

    /** Starts the connection. */
    public void a(c listener) {
        ready = true;
        listener.onBillingSetupFinished(result(OK, ""));
    }

    /** Whether the client is connected. */
    public boolean b() {
        return ready;
    }

    /** Ends the connection. */
    public void a() {
        ready = false;
    }

    /** Looks up products: each id asked for is found. */
    public void a(k params, l listener) {
        List<j> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new j(sku));
        }
        listener.onSkuDetailsResponse(result(OK, ""), details);
    }

    /** Consumes a purchase; none is owned. */
    public void a(e params, ConsumeResponseListener listener) {
        listener.onConsumeResponse(result(ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken);
    }

    /** Queries the owned purchases of a type: there are none. */
    public void a(String skuType, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(result(OK, ""), Collections.emptyList());
    }

    /** Opens the purchase screen; the user closes it without paying. */
    public d a(Activity activity, BillingFlowParams params) {
        new Handler(Looper.getMainLooper()).post(() ->
                purchasesUpdatedListener.onPurchasesUpdated(result(USER_CANCELED, "User canceled"), null));
        return result(OK, "");
    }

    private static d result(int code, String message) {
        return d.b().a(code).a(message).a();
    }
}
