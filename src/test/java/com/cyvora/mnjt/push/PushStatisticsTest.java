package com.cyvora.mnjt.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.provider.Settings;

import com.cyvora.mnjt.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import localserver.LocalServer;
import localserver.PushSocketServer;
import localserver.PushStatEndpoints;

/**
 * From the app's start, the install, register and online reports, and the reports of a
 * pass-through message shown by the app and of an FCM message tapped, reach the server.
 */
@RunWith(AppTestRunner.class)
public class PushStatisticsTest {

    private static Map<String, String> report(String path) throws InterruptedException {
        AppTestRunner.await(() -> LocalServer.requests().stream().anyMatch(r -> r.path.equals(path)), 10000);
        return LocalServer.requests().stream().filter(r -> r.path.equals(path)).findFirst().map(PushStatEndpoints::params).orElseThrow();
    }

    private static String method(String path) {
        return LocalServer.requests().stream().filter(r -> r.path.equals(path)).findFirst().orElseThrow().method;
    }

    @Test
    public void reportsReachTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String cid = PushServices.startWithConsent();
        Map<String, String> install = report("/stat_log/install");
        assertEquals("mnjt_push_app_key", install.get("appkey"));
        assertEquals("1", install.get("imei"));
        assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), report("/stat_log/register").get("ime"));
        // Register is posted; install and online are fetched.
        assertEquals("POST", method("/stat_log/register"));
        assertEquals("GET", method("/stat_log/install"));

        // A pass-through message: received (1) by the SDK, shown (2) by the app.
        PushSocketServer.send(cid, "{\"i\":\"pm-1\",\"th\":\"2\",\"p\":{\"title\":\"Sale\",\"content\":\"Today\",\"extra\":{}}}");
        assertTrue(AppTestRunner.await(() -> PushServices.reported("2").contains("pm-1") && PushServices.reported("1").contains("pm-1"), 15000));
        assertEquals(1, PushServices.reported("1").stream().filter("pm-1"::equals).count());
        // A tapped FCM message opens the game: clicked (3).
        Intent click = new Intent("com.my.sdk.stpush.action.fcm_click").setPackage(app.getPackageName())
                .putExtra("c", "{\"i\":\"f1\",\"t\":\"T\",\"d\":\"D\",\"th\":\"1\",\"at\":\"1\",\"p\":{\"extra\":{}},\"c\":\"31\"}");
        PendingIntent.getActivity(app, 0, click, PendingIntent.FLAG_IMMUTABLE).send();
        assertTrue(AppTestRunner.await(() -> PushServices.reported("3").contains("f1"), 10000));

        // The user leaves the app: the online time is reported.
        AppTestRunner.home();
        assertTrue(report("/stat_log/online").containsKey("onlinetime"));
        assertEquals("GET", method("/stat_log/online"));
    }
}
