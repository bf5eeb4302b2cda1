package com.cyvora.mnjt.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.cyvora.mnjt.AppTestRunner;
import com.my.sdk.stpush.STPushManager;
import com.my.sdk.stpush.StPushConfig;
import com.my.sdk.stpush.business.statistical.storage.StatManager;
import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.helper.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** P9: wake-up switch, push on/off, getVersion, StPushConfig user attributes. */
@RunWith(AppTestRunner.class)
public class PushSwitchesTest {

    @Test
    public void switchesAndUserAttributesTakeEffect() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        STPushManager push = STPushManager.getInstance();
        PushServices.startWithConsent();
        assertEquals("1.2.3", push.getVersion(app));
        // The initialize command turned push on; the wake-up switch goes through the service.
        assertTrue(AppSettings.isPushSwitchOn(app));
        assertTrue(AppSettings.isNeedWakeUpApp(app));
        push.isNeedWakeUpApp(app, false);
        assertTrue(AppTestRunner.await(() -> !AppSettings.isNeedWakeUpApp(app), 5000));

        // With push off, a forwarded message is dropped; on again, it reaches the app.
        AppSettings.setPushSwitchOn(app, "0");
        AppHelper.startPushService(app, transmit());
        AppTestRunner.await(() -> false, 500);
        AppSettings.setPushSwitchOn(app, "1");
        assertTrue(PushServices.delivered(10001).isEmpty());
        AppHelper.startPushService(app, transmit());
        assertTrue(AppTestRunner.await(() -> !PushServices.delivered(10001).isEmpty(), 5000));

        // The user attributes go into the statistics' common parameters.
        StPushConfig.getInstance().setAccid("u1").setMuid("m1").setTourist("1").setChannel("gp");
        Map<String, String> params = StatManager.getInstance().getProvider().getBaseParams();
        assertEquals("u1", params.get("accid"));
        assertEquals("m1", params.get("muid"));
        assertEquals("1", params.get("istourist"));
        assertEquals("gp", params.get("appcqid"));
        assertFalse(params.get("appqid").isEmpty());
    }

    private static Bundle transmit() {
        Bundle bundle = new Bundle();
        bundle.putInt("com_my_sdk_stpush_stppi_action", 10001);
        bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.notification_inner_transmit");
        return bundle;
    }
}
