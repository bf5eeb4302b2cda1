package com.my.sdk.stpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cyvora.mnjt.AppTestRunner;
import com.cyvora.mnjt.UnityBridgingJava;
import com.my.sdk.stpush.common.bean.PushControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import localserver.LocalServer;

/** The rules under init, alias and tags: the control switch, the request encoding and signing, the alias throttle. */
@RunWith(AppTestRunner.class)
public class STPushRulesTest {

    @Test
    public void aClosedControlSwitchStopsInitAndAFailedFetchDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        PushControl closed = new PushControl();
        closed.setCloseStInit(true);
        new InitCallback(STPushManager.getInstance(), app).onReady(closed);
        assertNull(shadowOf(app).getNextStartedService());
        new InitCallback(STPushManager.getInstance(), app).onFailure();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.my.sdk.stpush.action.initialize", started.getBundleExtra("com_my_sdk_stpush_bundle_extra")
                .getString("com_my_sdk_stpush_stp_action"));
    }

    @Test
    public void requestsCarryTheirSignedParametersInOneEncodedField() throws Exception {
        // The app's start asks for the push control once the user consents.
        AppTestRunner.launch();
        UnityBridgingJava.agreePolicy();
        assertTrue(AppTestRunner.await(() -> LocalServer.requests().stream().anyMatch(r -> r.path.equals("/client/initPushConfig")), 15000));
        LocalServer.Request request = LocalServer.requests().stream().filter(r -> r.path.equals("/client/initPushConfig")).findFirst().get();
        assertTrue(request.body.startsWith("rOSwHu="));
        String query = new String(Base64.getDecoder().decode(URLDecoder.decode(request.body.substring(7), StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        Map<String, String> params = new TreeMap<>();
        for (String pair : query.split("&")) {
            params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        String sign = params.remove("sign");
        StringBuilder text = new StringBuilder();
        params.forEach((k, v) -> text.append(text.length() == 0 ? "" : "&").append(k).append('=').append(v));
        text.append("mnjt_push_app_secret");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
        assertEquals("mnjt_push_app_key", params.get("customerAppKey"));
        assertTrue(query.startsWith("sign="));
    }

    @Test
    public void aliasCommandsShareFiveSecondsAndCheckTheirArguments() {
        Application app = RuntimeEnvironment.getApplication();
        STPushManager manager = STPushManager.getInstance();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        assertEquals(300002, manager.bindAlias(app, "r1", " "));
        assertEquals(300001, manager.bindAlias(app, "r,1", "sn"));
        assertEquals(0, manager.bindAlias(app, "r1", "sn"));
        assertEquals(100005, manager.unBindAlias(app, "sn"));
        assertEquals(0, manager.queryAlias(app, "sn"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertEquals(0, manager.unBindAlias(app, "sn"));
    }
}
