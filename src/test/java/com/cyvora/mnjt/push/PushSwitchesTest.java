package com.cyvora.mnjt.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvora.mnjt.AppTestRunner;
import com.my.sdk.stpush.STPushManager;
import com.my.sdk.stpush.StPushConfig;
import com.my.sdk.stpush.business.statistical.storage.StatManager;
import com.my.sdk.stpush.common.inner.PushBundles;
import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.helper.AppSettings;
import com.my.sdk.stpush.socket.MessageCodes;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import localserver.LocalServer;
import localserver.PushSocketServer;
import localserver.PushStatEndpoints;

/** Wake-up switch, push on/off, getVersion, StPushConfig user attributes, enableGetMac. */
@RunWith(AppTestRunner.class)
public class PushSwitchesTest {

    @Test
    public void switchesAndUserAttributesTakeEffect() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        STPushManager push = STPushManager.getInstance();
        push.enableGetMac(false);
        String cid = PushServices.startWithConsent();
        assertEquals("1.2.3", push.getVersion(app));
        // The initialize command turned push on; the wake-up switch goes through the service.
        assertTrue(AppSettings.isPushSwitchOn(app));
        assertTrue(AppSettings.isNeedWakeUpApp(app));
        push.isNeedWakeUpApp(app, false);
        assertTrue(AppTestRunner.await(() -> !AppSettings.isNeedWakeUpApp(app), 5000));

        // Push off, then on again: the long connection opens again and the messages held meanwhile and
        // new ones reach the app.
        assertTrue(AppTestRunner.await(() -> logins(cid) > 0, 15000));
        AppHelper.startPushService(app, PushBundles.createPushSwitchOffBundle());
        assertTrue(AppTestRunner.await(() -> !AppSettings.isPushSwitchOn(app), 10000));
        assertEquals("1", PushServices.requests("/client/setSilent").get(0).get("operate"));
        PushSocketServer.send(cid, "{\"i\":\"held\",\"th\":\"2\",\"p\":\"{}\"}");
        AppTestRunner.await(() -> false, 1000);
        assertTrue(PushServices.delivered(10001).isEmpty());
        long logins = logins(cid);
        AppHelper.startPushService(app, PushBundles.createPushSwitchOnBundle());
        assertTrue(AppTestRunner.await(() -> logins(cid) > logins, 15000));
        PushSocketServer.send(cid, "{\"i\":\"new\",\"th\":\"2\",\"p\":\"{}\"}");
        assertTrue(AppTestRunner.await(() -> PushServices.delivered(10001).size() == 2, 15000));

        // The user attributes go into the statistics' common parameters.
        StPushConfig.getInstance().setAccid("u1").setMuid("m1").setTourist("1").setChannel("gp");
        Map<String, String> params = StatManager.getInstance().getProvider().getBaseParams();
        assertEquals("u1", params.get("accid"));
        assertEquals("m1", params.get("muid"));
        assertEquals("1", params.get("istourist"));
        assertEquals("gp", params.get("appcqid"));
        assertFalse(params.get("appqid").isEmpty());
        // enableGetMac(false) kept the MAC out of the install report at the start; true lets it in.
        Map<String, String> install = LocalServer.requests().stream().filter(r -> r.path.equals("/stat_log/install")).map(PushStatEndpoints::params).findFirst().orElseThrow();
        assertEquals("", new JSONObject(install.get("appinfo")).getString("mac"));
        push.enableGetMac(true);
        assertEquals("02:00:00:00:00:00", new JSONObject(StatManager.getInstance().getProvider().getBaseParams().get("appinfo")).getString("mac"));
    }

    private static long logins(String cid) {
        return PushSocketServer.frames().stream().filter(f -> f.cmd == MessageCodes.typePulse && f.body.contains(cid)).count();
    }
}
