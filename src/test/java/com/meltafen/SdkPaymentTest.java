package com.meltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.PaidStore;
import com.cyvora.mnjt.AppTestRunner;
import com.meltafen.model.AppConfigModel;
import com.meltafen.model.OrderModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/** A payment through the store purchase engine, which the unpaid store ends as cancelled; a paid store's. */
@RunWith(AppTestRunner.class)
public class SdkPaymentTest {

    @Test
    public void storePurchaseCreatesTheOrderAndEndsCancelled() throws Exception {
        Activity activity = SdkScreens.start();
        SdkScreens.guestLogin(activity);
        List<String> results = new ArrayList<>();
        SDKApp.Payment(activity, "G-1001", "gem_60", "9", "r7", "Hero", "3", "x=1", SdkScreens.payResults(results), "", "", "");
        assertTrue(AppTestRunner.await(() -> !results.isEmpty(), 15000));
        assertEquals("1 User Canceled", results.get(0));
        // The platform order was created first and is kept unpaid in SQLite.
        assertTrue(LocalServer.requests().stream().anyMatch(r -> r.path.equals("/API/Pay/GMPay.ashx")));
        OrderModel order = new OrderModel(activity).where("GameOrderSN", "G-1001").findModel();
        assertEquals("gem_60", order.ItemCode);
        assertEquals(0, order.Status);
        assertTrue(order.OrderSN.startsWith("P"));
    }

    /**
     * With the store set to paid (for this test alone): each purchase engine's order is paid and
     * finished on the platform, and reported at the price and currency the store took.
     */
    @Test
    @Config(shadows = PaidStore.class)
    public void paidPurchaseIsFinishedAtTheStoresPrice() throws Exception {
        Activity activity = SdkScreens.start();
        SdkScreens.guestLogin(activity);
        List<String> results = new ArrayList<>();
        for (int version = 2; version <= 3; version++) {
            AppConfigModel.init().set("PurchaseVersion", version);
            SDKApp.Payment(activity, "G-" + version, "gem_60", "9", "r7", "Hero", "3", "", SdkScreens.payResults(results), "", "", "");
            int paid = version - 1;
            assertTrue(AppTestRunner.await(() -> results.size() == paid, 15000));
            assertTrue(results.get(paid - 1), results.get(paid - 1).matches("paid P\\d+"));
        }
        assertTrue(AppTestRunner.await(() -> ShadowLog.getLogsForTag("AppsFlyer").stream().filter(l -> l.msg.startsWith("event af_purchase")
                && l.msg.contains("af_revenue=" + PaidStore.PRICE) && l.msg.contains("af_currency=" + PaidStore.CURRENCY)).count() == 2, 5000));
    }
}
