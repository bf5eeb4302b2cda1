package com.meltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvora.mnjt.AppTestRunner;
import com.meltafen.model.OrderModel;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/** M3: a payment through the store purchase engine, which the unpaid store ends as cancelled. */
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
}
