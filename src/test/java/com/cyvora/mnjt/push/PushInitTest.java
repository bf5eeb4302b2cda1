package com.cyvora.mnjt.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvora.mnjt.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.Map;

/** Consent → PushManager.init → control switch → STPushService → client id → onReceiveClientId. */
@RunWith(AppTestRunner.class)
public class PushInitTest {

    @Test
    public void consentFetchesTheClientIdAndTheAppReceivesIt() throws Exception {
        String cid = PushServices.startWithConsent();
        assertEquals("mnjt_push_app_key", PushServices.requests("/client/initPushConfig").get(0).get("customerAppKey"));
        assertEquals(1, PushServices.requests("/client/ts").size());
        Map<String, String> register = PushServices.requests("/client/register").get(0);
        assertEquals("com.cyvora.mnjt", register.get("pkName"));
        assertEquals(32, cid.length());
        // onReceiveClientId sets the app's tags under that client id, with the SDK's own sn.
        assertTrue(AppTestRunner.await(() -> !PushServices.results().isEmpty(), 10000));
        List<Map<String, String>> setTags = PushServices.requests("/client/setTags");
        assertEquals(cid, setTags.get(0).get("clientId"));
        String sn = setTags.get(0).get("callback");
        assertTrue(sn.startsWith("setTag_"));
        assertEquals("[SetTagsCmdMessage{sn=" + sn + ", code=0}]", PushServices.results().toString());
    }
}
