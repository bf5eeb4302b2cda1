package com.my.sdk.stpush.common.inner.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.cyvora.mnjt.AppTestRunner;
import com.cyvora.mnjt.UnityBridgingJava;
import com.my.sdk.stpush.business.STPushService;
import com.my.sdk.stpush.common.inner.PushSettings;
import com.my.sdk.stpush.open.STIntentService;
import com.my.sdk.stpush.open.message.STPenetrateMessage;
import com.my.sdk.stpush.support.FCMMessageService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import localserver.LocalServer;
import localserver.PushSocketServer;
import localserver.PushStatEndpoints;

/**
 * A token that Firebase hands to FCMMessageService before consent sends nothing and is
 * registered for the client id after it; a tap on an FCM notification reaches the SDK.
 */
@RunWith(AppTestRunner.class)
public class FcmTokenTest {

    private static List<LocalServer.Request> pushRequests() {
        List<LocalServer.Request> push = new ArrayList<>();
        for (LocalServer.Request r : LocalServer.requests()) {
            if (r.path.startsWith("/client/") || r.path.startsWith("/stat_log/") || r.path.startsWith("/api/")) push.add(r);
        }
        return push;
    }

    @Test
    public void aTokenWaitsForConsentAndAnFcmTapReachesTheSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestRunner.launch();
        app.startService(new Intent(app, FCMMessageService.class).setAction("com.google.firebase.messaging.NEW_TOKEN")
                .putExtra("token", "fcm-token-1"));
        assertTrue(AppTestRunner.await(() -> !AppTestRunner.serviceStarts(STPushService.class).isEmpty(), 10000));
        AppTestRunner.await(() -> false, 3000);
        assertEquals("[]", pushRequests().toString());
        assertTrue(PushSocketServer.frames().isEmpty());

        UnityBridgingJava.agreePolicy();
        assertTrue(AppTestRunner.await(() -> pushRequests().stream().anyMatch(r -> r.path.equals("/client/refreshDeviceToken")), 15000));
        Map<String, String> token = pushRequests().stream().filter(r -> r.path.equals("/client/refreshDeviceToken"))
                .findFirst().map(PushStatEndpoints::params).orElseThrow();
        assertEquals(PushSettings.getInstance().getCid(app), token.get("clientId"));
        assertEquals("fcm-token-1", token.get("deviceToken"));

        // The user taps an FCM notification: Firebase starts its click action with the data.
        Intent click = new Intent("com.my.sdk.stpush.action.fcm_click").setPackage(app.getPackageName())
                .putExtra("c", "{\"i\":\"f1\",\"t\":\"T\",\"d\":\"D\",\"th\":\"1\",\"at\":\"1\",\"p\":{\"extra\":{\"page\":\"shop\"}},\"c\":\"31\"}");
        PendingIntent.getActivity(app, 0, click, PendingIntent.FLAG_IMMUTABLE).send();
        assertTrue(AppTestRunner.await(() -> transmitted().isPresent(), 10000));
        assertTrue(transmitted().get().isFormThirdPlatform());
        // The app opens the game, which gets the message's extra.
        assertTrue(AppTestRunner.await(() -> UnityPlayer.SENT.toString().contains("SDKManager.OpenUnityPage({\"page\":\"shop\"})"), 5000));
    }

    private static Optional<STPenetrateMessage> transmitted() {
        return AppTestRunner.serviceStarts(STIntentService.class).stream()
                .map(intent -> intent.getBundleExtra("com_my_sdk_stpush_bundle_extra")).filter(b -> b != null)
                .map(b -> (STPenetrateMessage) b.get("stpkpi_transmit"))
                .filter(m -> m != null && "f1".equals(m.getMessageId())).findFirst();
    }
}
