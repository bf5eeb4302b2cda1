package com.cyvora.mnjt.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvora.mnjt.AppTestRunner;
import com.my.sdk.stpush.open.message.STPenetrateMessage;
import com.my.sdk.stpush.socket.MessageCodes;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import localserver.PushSocketServer;

/** From the app's start: the long connection the server names carries a message to the app. */
@RunWith(AppTestRunner.class)
public class PushSocketStartTest {

    @Test
    public void aMessageOfTheLongConnectionReachesTheApp() throws Exception {
        String cid = PushServices.startWithConsent();
        assertTrue(AppTestRunner.await(() -> PushSocketServer.frames().stream()
                .anyMatch(f -> f.body.contains("\"clientid\":\"" + cid + "\"")), 15000));
        // The login goes first under the pulse code, the offline pull follows, and the server's
        // answer to the login starts the heartbeat: an empty pulse frame.
        assertEquals(MessageCodes.typePulse, PushSocketServer.frames().get(0).cmd);
        assertEquals(cid, new JSONObject(PushSocketServer.frames().get(0).body).getString("clientid"));
        assertTrue(AppTestRunner.await(() -> PushSocketServer.frames().stream()
                .anyMatch(f -> f.cmd == MessageCodes.typeOffline && f.body.contains("\"clientid\":\"" + cid + "\"")), 5000));
        assertTrue(AppTestRunner.await(() -> PushSocketServer.frames().stream()
                .anyMatch(f -> f.cmd == MessageCodes.typePulse && f.body.isEmpty()), 5000));
        PushSocketServer.send(cid, "{\"i\":\"m-live\",\"t\":\"T\",\"d\":\"D\",\"th\":2,\"p\":\"{\\\"title\\\":\\\"Hi\\\"}\"}");
        assertTrue(AppTestRunner.await(() -> !PushServices.delivered(10001).isEmpty(), 15000));
        assertEquals("m-live", ((STPenetrateMessage) PushServices.delivered(10001).get(0).get("stpkpi_transmit")).getMessageId());
        // Its arrival is reported to the statistics server.
        assertTrue(AppTestRunner.await(() -> PushServices.reported("1").contains("m-live"), 10000));
    }
}
