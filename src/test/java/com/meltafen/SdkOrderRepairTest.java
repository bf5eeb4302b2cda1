package com.meltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.PaidStore;
import com.cyvora.mnjt.AppTestRunner;
import com.meltafen.model.EnumDT;
import com.meltafen.model.OrderModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;


/**
 * Order states in SQLite, with the store set to paid (for this test alone): an order paid at
 * the store but unfinished is repaired, one with a purchase the store never made is refused by the
 * platform and dropped after ten tries; old unpaid ones are cleared.
 */
@RunWith(AppTestRunner.class)
public class SdkOrderRepairTest {

    @Test
    @Config(shadows = PaidStore.class)
    public void paidOrdersAreRepairedAndOldUnpaidOnesCleared() throws Exception {
        Activity activity = SdkScreens.start();
        SdkScreens.guestLogin(activity);
        List<String> created = new ArrayList<>();
        for (String[] game : new String[][]{{"G-7", "gem_60"}, {"G-8", "gem_300"}}) {
            int made = created.size() + 1;
            com.meltafen.model.RAMData.set("GameOrderSN", game[0]);
            com.meltafen.model.RAMData.set("ItemCode", game[1]);
            new OrderModel(activity).create(EnumDT.ENPayTypeId.Googleplay, new GMInterface.onResult() {
                @Override
                public void onSuccess(int code, Object order) {
                    created.add(((OrderModel) order).OrderSN);
                }

                @Override
                public void onError(int code, String msg) {
                    created.add("error " + msg);
                }
            });
            assertTrue(AppTestRunner.await(() -> created.size() == made, 10000));
        }
        String orderSN = created.get(0);
        OrderModel orders = new OrderModel(activity);
        assertEquals(0, orders.getAbnormalCount());

        // Paid at the store but not consumed nor finished: the repair finishes it on the platform.
        String storeOrderId = PaidStore.buy("gem_60").b();
        // One the store never made is refused by the platform: tried ten times, then dropped.
        new OrderModel(activity).inAppBillSuccess(created.get(1), "GPA.1", "{\"orderId\":\"GPA.1\",\"purchaseToken\":\"token\"}", "token");
        assertEquals(1, new OrderModel(activity).getAbnormalCount());
        List<String> repaired = new ArrayList<>();
        SDKApp.checkAbnormalOrder(activity, new com.meltafen.utils.InAppBillingUtil.OnAbnormalHandleListener() {
            @Override
            public void onAbnormalOrder(String sn, String gameOrderSN, String channelOrderSN) {
                repaired.add(sn + "/" + gameOrderSN + "/" + channelOrderSN);
            }

            @Override
            public void onEnd() {
                repaired.add("end");
            }
        });
        assertTrue(AppTestRunner.await(() -> repaired.contains("end"), 15000));
        assertEquals(List.of(orderSN + "/G-7/" + storeOrderId, "end"), repaired);
        assertEquals(0, new OrderModel(activity).where("OrderSN", orderSN).count());
        assertEquals(0, new OrderModel(activity).getAbnormalCount());

        // Unpaid orders older than seven days are cleared; a newer one stays.
        for (long age : new long[]{8, 6}) {
            OrderModel old = new OrderModel(activity);
            old.OrderSN = "old" + age;
            old.create_time = common.getUTCTimeStamp() - age * 86400;
            old.insert();
        }
        new OrderModel(activity).clearWaitOrder();
        assertEquals(0, new OrderModel(activity).where("OrderSN", "old8").count());
        assertEquals(1, new OrderModel(activity).where("OrderSN", "old6").count());
    }
}
