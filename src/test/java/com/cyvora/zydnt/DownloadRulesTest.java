package com.cyvora.zydnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.cyvora.mnjt.AppTestRunner;
import com.cyvora.mnjt.MainActivity;
import com.cyvora.zydnt.updateApk.ApkUpdateHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.zip.ZipInputStream;

import localserver.LocalServer;

/** The download's rules: progress while the network is gone, and the resume when it is back. */
@RunWith(AppTestRunner.class)
public class DownloadRulesTest {

    /** Network lost: the game hears "--" at speed 0; back: the download goes on from where it was. */
    @Test
    public void downloadResumesAfterReconnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestRunner.await(() -> false, 3000);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(cm);
        Network mobile = cm.getActiveNetwork();
        NetworkInfo info = cm.getNetworkInfo(mobile);
        ApkUpdateHelper.downloadApk("https://cdn.example/apk/mnjt_2.0.2.apk", "2.0.2");
        assertTrue(AppTestRunner.await(() -> {
            try {
                return !GameUpdateTest.progress().isEmpty();
            } catch (Exception e) {
                return false;
            }
        }, 10000));

        network.clearAllNetworks();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestRunner.await(() -> false, 0);
        JSONObject off = null;
        for (JSONObject sent : GameUpdateTest.progress()) {
            if ("--".equals(sent.getString("timeleft"))) off = sent;
        }
        assertEquals(0, off.getLong("speed"));
        assertTrue(off.getLong("currentSize") > 0);

        network.addNetwork(mobile, info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppTestRunner.await(GameUpdateTest::done, 15000));
        boolean resumed = false;
        for (LocalServer.Request r : LocalServer.requests()) {
            String range = r.headers.get("Range");
            resumed |= r.path.equals("/apk/mnjt_2.0.2.apk") && range != null && !range.equals("bytes=0-");
        }
        assertTrue(resumed);
        // The pieces join into the server's zip: each entry reads back whole, its CRC checked.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(RxNoHttpManager.getDownloadPath(), "mnjt_2.0.2.apk")))) {
            long size = 0;
            while (zip.getNextEntry() != null) size += zip.readAllBytes().length;
            assertTrue(size > 320 * 1024);
        }
    }
}
