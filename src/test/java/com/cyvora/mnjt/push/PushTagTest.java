package com.cyvora.mnjt.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvora.mnjt.AppTestRunner;
import com.my.sdk.stpush.STPushManager;
import com.my.sdk.stpush.open.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** setTag, deleteTag, queryTag → command results. */
@RunWith(AppTestRunner.class)
public class PushTagTest {

    @Test
    public void tagCommandsAreAnsweredThroughCommandResults() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        STPushManager push = STPushManager.getInstance();
        PushServices.startWithConsent();
        AppTestRunner.await(() -> false, 1100); // the tag commands' interval
        assertEquals(0, push.setTag(app, "s1", new Tag("a"), new Tag("b")));
        AppTestRunner.await(() -> PushServices.results().toString().contains("s1"), 10000);
        assertEquals(0, push.deleteTag(app, "d1", new Tag("a")));
        AppTestRunner.await(() -> PushServices.results().toString().contains("d1"), 10000);
        assertEquals(0, push.queryTag(app, "q1"));
        assertTrue(AppTestRunner.await(() -> PushServices.results().toString().contains("q1"), 10000));
        String results = PushServices.results().toString();
        assertTrue(results, results.contains("SetTagsCmdMessage{sn=s1, code=0}"));
        assertTrue(results, results.contains("UnBindTagsCmdMessage{sn=d1, code=0}"));
        assertTrue(results, results.contains("QueryTagsCmdMessage{sn=q1, code=0}tags=[1.2.5, android, b]"));
    }
}
