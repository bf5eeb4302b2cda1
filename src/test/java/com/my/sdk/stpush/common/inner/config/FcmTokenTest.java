package com.my.sdk.stpush.common.inner.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.cyvora.mnjt.AppTestRunner;
import com.my.sdk.stpush.common.bean.Type;
import com.my.sdk.stpush.common.inner.PushManager2;
import com.my.sdk.stpush.helper.AppSettings;
import com.my.sdk.stpush.support.FCMMessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

import localserver.LocalServer;
import localserver.PushStatEndpoints;

/** P8: a token that Firebase hands to FCMMessageService is registered with the push server for the client id. */
@RunWith(AppTestRunner.class)
public class FcmTokenTest {

    @Test
    public void theFcmTokenIsRegisteredForTheClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager2.getInstance().init2(app, new Intent());
        // The client id arrives (as the push server's registration answers it).
        Type type = new Type();
        type.setCid("cid-p8");
        type.setTime(String.valueOf(System.currentTimeMillis()));
        PushConfigRegister.getInstance().applyConfig(type);

        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1");
        Robolectric.buildService(FCMMessageService.class, token).create().startCommand(0, 1);
        assertTrue(AppTestRunner.await(() -> "fcm-token-1".equals(AppSettings.getThirdPushToken(app)), 10000));
        Map<String, String> p = new ArrayList<>(LocalServer.requests()).stream().filter(r -> r.path.equals("/client/refreshDeviceToken"))
                .findFirst().map(PushStatEndpoints::params).orElseThrow();
        assertEquals("cid-p8", p.get("clientId"));
        assertEquals("fcm-token-1", p.get("deviceToken"));
    }
}
