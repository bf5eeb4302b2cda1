package com.meltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvora.mnjt.AppTestRunner;
import com.meltafen.model.EnumDT;
import com.meltafen.model.OrderModel;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;


/**
 * Order states (M3) in SQLite: a paid, unfinished order is repaired, one the platform refuses is
 * dropped after ten tries; old unpaid ones are cleared.
 */
@RunWith(AppTestRunner.class)
public class SdkOrderRepairTest {

    @Test
    public void paidOrdersAreRepairedAndOldUnpaidOnesCleared() throws Exception {
        Activity activity = SdkScreens.start();
        SdkScreens.guestLogin(activity);
        com.meltafen.model.RAMData.set("GameOrderSN", "G-7");
        com.meltafen.model.RAMData.set("ItemCode", "gem_60");
        List<String> created = new ArrayList<>();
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
        assertTrue(AppTestRunner.await(() -> !created.isEmpty(), 10000));
        String orderSN = created.get(0);
        OrderModel orders = new OrderModel(activity);
        assertEquals(0, orders.getAbnormalCount());

        // Paid at the store but not finished: abnormal, and the repair finishes it on the platform.
        new OrderModel(activity).inAppBillSuccess(orderSN, "GPA.1", "{\"orderId\":\"GPA.1\"}", "token");
        // One the platform refuses (it never made it) is tried ten times, then dropped.
        OrderModel refused = new OrderModel(activity);
        refused.OrderSN = "P0";
        refused.Status = 1;
        refused.insert();
        assertEquals(2, new OrderModel(activity).getAbnormalCount());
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
        assertEquals(List.of(orderSN + "/G-7/GPA.1", "end"), repaired);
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
