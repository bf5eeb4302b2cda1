package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyvora.mnjt.helper.AppCompatMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** U13 and U17: the game's key-value store and app control, called as the game calls them. */
@RunWith(AppTestRunner.class)
public class BridgeAppControlTest {

    @Test
    public void encodeKeepsWhatDecodeReadsBack() {
        UnityBridgingJava.Encode("key_demo", "hello");
        assertEquals("hello", UnityBridgingJava.Decode("key_demo"));
        assertEquals("", UnityBridgingJava.Decode("key_never_set"));
    }

    @Test
    public void restartTipAndAdSwitchAct() throws Exception {
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        UnityBridgingJava.RestartApp();
        AppTestRunner.await(() -> top.isFinishing(), 2000);
        Intent next = shadowOf(top).getNextStartedActivity();
        assertEquals(MainCopyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(top.isFinishing());

        UnityBridgingJava.TipMsg("Welcome");
        AppTestRunner.await(() -> ShadowToast.getLatestToast() != null, 2000);
        assertEquals("Welcome", ShadowToast.getTextOfLatestToast());

        AppCompatMMKV.encode("key_has_init_ad", true);
        UnityBridgingJava.AdInit(true);
        assertFalse(AppCompatMMKV.decodeBool("key_has_init_ad", true));
    }
}
