package com.cyvora.mnjt.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvora.mnjt.AppTestRunner;
import com.my.sdk.stpush.open.message.STPenetrateMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import localserver.PushSocketServer;

/** P5 from the app's start: the long connection the server names carries a message to the app. */
@RunWith(AppTestRunner.class)
public class PushSocketStartTest {

    @Test
    public void aMessageOfTheLongConnectionReachesTheApp() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        String cid = PushServices.startWithConsent();
        assertTrue(PushServices.runUntil(() -> PushSocketServer.frames().stream()
                .anyMatch(f -> f.body.contains("\"clientid\":\"" + cid + "\"")), 15000));
        PushSocketServer.send(cid, "{\"i\":\"m-live\",\"t\":\"T\",\"d\":\"D\",\"th\":2,\"p\":\"{\\\"title\\\":\\\"Hi\\\"}\"}");
        assertTrue(PushServices.runUntil(() -> !PushServices.delivered(10001).isEmpty(), 15000));
        assertEquals("m-live", ((STPenetrateMessage) PushServices.delivered(10001).get(0).get("stpkpi_transmit")).getMessageId());
    }
}
