package com.meltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvora.mnjt.AppTestRunner;
import com.meltafen.model.AppConfigModel;
import com.meltafen.utils.DeviceUtil;
import com.meltafen.utils.OKGLog;

import org.junit.Test;
import org.junit.runner.RunWith;

import localserver.LocalServer;

/**
 * The install event with the device's facts, the app's name, the heartbeat, the remote log,
 * and the API node by ping.
 */
@RunWith(AppTestRunner.class)
public class SdkAnalyticsTest {

    @Test
    public void activateLogsAndRegionalNode() throws Exception {
        Activity activity = SdkScreens.start();
        // The config's nodes: the one that answers ping fastest replaces the host of the APIs.
        assertTrue(AppTestRunner.await(() -> AppConfigModel.init().getString("APIDomain").equals("https://localhost")
                && AppConfigModel.init().getString("PayAPIURL").startsWith("https://localhost/"), 10000));

        // The install event, once, with the game's ids and the device's facts (the order is the SDK's own).
        assertTrue(AppTestRunner.await(() -> LocalServer.requests().stream().anyMatch(r -> r.path.equals("/API/Analysis.ashx")
                && r.body.contains("&Action=Activate&")), 10000));
        String activate = LocalServer.requests().stream().filter(r -> r.path.equals("/API/Analysis.ashx")).findFirst().get().body;
        for (String fact : new String[]{"&GameId=1001", "&ChannelId=1", "&SystemId=3", "&PackageName=" + activity.getPackageName(),
                "&Lang=en", "&Country=US", "&VersionCode=", "&AppsFlyerId="}) {
            assertTrue(activate, activate.contains(fact));
        }
        assertEquals("mnjt", DeviceUtil.getAppName(activity));

        // Logged in, the heartbeat comes once a minute (the config's interval is in ms): none in 2 s.
        SdkScreens.guestLogin(activity);
        AppTestRunner.await(() -> false, 2000);
        assertTrue(LocalServer.requests().stream().noneMatch(r -> r.path.equals("/API/Analysis.ashx") && r.body.contains("Action=Heartbeat")));

        OKGLog.i(activity, "order %s failed", "P42");
        assertTrue(AppTestRunner.await(() -> LocalServer.requests().stream().anyMatch(r -> r.path.equals("/API/Log/OKGLog.ashx")
                && r.body.contains("Msg=" + java.net.URLEncoder.encode("=== SDK Log === order P42 failed", java.nio.charset.StandardCharsets.UTF_8))), 5000));
    }
}
