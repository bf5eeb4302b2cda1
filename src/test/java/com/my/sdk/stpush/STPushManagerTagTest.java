package com.my.sdk.stpush;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.my.sdk.stpush.open.Tag;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.cyvora.mnjt.AppTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(AppTestRunner.class)
public class STPushManagerTagTest {

    @Test
    public void setTagIsThrottledForOneSecondAndRejectsTheSeparator() {
        Context context = RuntimeEnvironment.getApplication();
        STPushManager manager = STPushManager.getInstance();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertEquals(200004, manager.setTag(context, "sn", new Tag("a,b")));
        assertEquals(0, manager.setTag(context, "sn", new Tag("a"), null, new Tag("b")));
        assertEquals(100005, manager.setTag(context, "sn", new Tag("c")));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1001));
        assertEquals(0, manager.setTag(context, "sn", new Tag("c")));
    }
}
