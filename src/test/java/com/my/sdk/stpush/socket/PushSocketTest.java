package com.my.sdk.stpush.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvora.mnjt.AppTestRunner;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.inner.PushSettings;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;
import localserver.PushSocketServer;
import localserver.PushStatEndpoints;

/** P5: the long connection to the host and port the server gives: login, heartbeat, offline pull and online feed into MessageQueue. */
@RunWith(AppTestRunner.class)
public class PushSocketTest {

    private static boolean received(String msgId) {
        List<LocalServer.Request> requests;
        synchronized (LocalServer.requests()) {
            requests = new ArrayList<>(LocalServer.requests());
        }
        return requests.stream().anyMatch(r -> r.path.equals("/stat_log/sdkReport")
                && "1".equals(PushStatEndpoints.params(r).get("type")) && msgId.equals(PushStatEndpoints.params(r).get("msgId")));
    }

    private static boolean frame(int cmd, String part) {
        return PushSocketServer.frames().stream().anyMatch(f -> f.cmd == cmd && f.body.contains(part));
    }

    @Test
    public void messagesOfTheOfflinePullAndTheOnlineFeedReachTheQueue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PushSettings.getInstance().setContext(context);
        PushSocketServer.send("cid-p5", "{\"i\":\"m-offline\",\"t\":\"T\",\"d\":\"D\",\"th\":1,\"at\":1}");
        PushConfig app = new PushConfig();
        app.setAppKey("mnjt_push_app_key");
        app.setSecret(PushSocketServer.host());
        app.setEndpoint(String.valueOf(PushSocketServer.port()));
        PushConfig device = new PushConfig();
        device.setToken("cid-p5");
        PushSocketManager.getInstance().connect(context, app, device);

        assertTrue(AppTestRunner.await(() -> received("m-offline"), 10000));
        JSONObject login = new JSONObject(PushSocketServer.frames().get(0).body);
        assertEquals(MessageCodes.typePulse, PushSocketServer.frames().get(0).cmd);
        assertEquals("cid-p5", login.getString("clientid"));
        assertTrue(frame(MessageCodes.typeOffline, "\"clientid\":\"cid-p5\""));
        // The server's answer to the login starts the heartbeat: an empty pulse frame.
        assertTrue(AppTestRunner.await(() -> PushSocketServer.frames().stream()
                .anyMatch(f -> f.cmd == MessageCodes.typePulse && f.body.isEmpty()), 5000));

        PushSocketServer.send("cid-p5", "{\"i\":\"m-online\",\"t\":\"T\",\"d\":\"D\",\"th\":2,\"p\":\"" + "x".repeat(300) + "\"}");
        assertTrue(AppTestRunner.await(() -> received("m-online"), 10000));
    }
}
