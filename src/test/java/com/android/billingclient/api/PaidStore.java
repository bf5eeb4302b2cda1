package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import localserver.MeltafenEndpoints;

/**
 * The store set to paid, for the tests alone (@Config(shadows = PaidStore.class)): the user pays on
 * the purchase screen, each product at PRICE in CURRENCY; a purchase is owned until it is consumed;
 * and the store keeps its record of each purchase it made where the pay server's stand-in checks
 * it (MeltafenEndpoints.STORE).
 */
@Implements(BillingClient.class)
public class PaidStore {

    public static final String PRICE = "4.99";
    public static final String CURRENCY = "EUR";
    private static final List<Purchase> OWNED = new ArrayList<>();

    @RealObject
    private BillingClient client;

    /** The user buys the product (in the store, or on its purchase screen); answers the purchase. */
    public static synchronized Purchase buy(String sku) {
        String token = UUID.randomUUID().toString();
        String orderId = "GPA." + token.substring(0, 13);
        Map<String, Map<String, String>> store = ReflectionHelpers.getStaticField(MeltafenEndpoints.class, "STORE");
        store.put(token, new ConcurrentHashMap<>(Map.of("productId", sku, "orderId", orderId, "price", PRICE, "currency", CURRENCY)));
        try {
            Purchase purchase = new Purchase(new JSONObject().put("orderId", orderId).put("productIds", new JSONArray().put(sku))
                    .put("purchaseToken", token).put("purchaseState", 1).toString());
            OWNED.add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The purchase screen: the user pays. */
    @Implementation
    public d a(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>(List.of(buy(params.skuDetails.b())));
        i listener = ReflectionHelpers.getField(client, "purchasesUpdatedListener");
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(result(0), bought));
        return result(0);
    }

    /** Consumes an owned purchase (8: not owned). */
    @Implementation
    public void a(e params, ConsumeResponseListener listener) {
        boolean owned;
        synchronized (PaidStore.class) {
            owned = OWNED.removeIf(p -> p.d().equals(params.purchaseToken));
        }
        listener.onConsumeResponse(result(owned ? 0 : 8), params.purchaseToken);
    }

    /** The owned purchases. */
    @Implementation
    public void a(String skuType, PurchasesResponseListener listener) {
        List<Purchase> owned;
        synchronized (PaidStore.class) {
            owned = new ArrayList<>(OWNED);
        }
        listener.onQueryPurchasesResponse(result(0), owned);
    }

    private static d result(int code) {
        return d.b().a(code).a("").a();
    }
}
