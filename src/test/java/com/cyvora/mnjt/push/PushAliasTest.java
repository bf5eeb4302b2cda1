package com.cyvora.mnjt.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvora.mnjt.AppTestRunner;
import com.my.sdk.stpush.STPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** bindAlias (the app binds the role id), queryAlias, unBindAlias → command results. */
@RunWith(AppTestRunner.class)
public class PushAliasTest {

    @Test
    public void aliasCommandsAreAnsweredThroughCommandResults() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        STPushManager push = STPushManager.getInstance();
        String cid = PushServices.startWithConsent();
        PushManager.bindRoleIdToPushAlias("r7");
        AppTestRunner.await(() -> PushServices.results().toString().contains("r7"), 10000);
        assertEquals(0, push.queryAlias(app, "q1"));
        assertTrue(AppTestRunner.await(() -> PushServices.results().toString().contains("q1"), 10000));
        AppTestRunner.await(() -> false, 5100); // the alias commands' interval
        assertEquals(0, push.unBindAlias(app, "u1"));
        AppTestRunner.await(() -> PushServices.results().toString().contains("u1"), 10000);
        assertEquals(0, push.queryAlias(app, "q2"));
        assertTrue(AppTestRunner.await(() -> PushServices.results().toString().contains("q2"), 10000));
        String results = PushServices.results().toString();
        assertTrue(results, results.matches(".*BindAliasCmdMessage\\{sn=bind_alias_user_id_\\d+--r7, code=0}.*"));
        assertTrue(results, results.contains("QueryAliasCmdMessage{sn=q1, code=0}alias=[r7]"));
        assertTrue(results, results.contains("UnBindAliasCmdMessage{sn=u1, code=0}"));
        assertTrue(results, results.contains("QueryAliasCmdMessage{sn=q2, code=0}alias=[]"));
        assertEquals(cid, PushServices.requests("/client/setAlias").get(0).get("clientId"));
    }
}
