package com.cyvora.mnjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvora.mnjt.helper.AppCompatMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The game's key-value store and app control, called as the game calls them. */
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
        // The restart goes through MainCopyActivity to a new MainActivity.
        Activity game = AppTestRunner.launch();
        UnityBridgingJava.RestartApp();
        assertTrue(AppTestRunner.await(() -> AppTestRunner.top() instanceof MainActivity && AppTestRunner.top() != game, 5000));
        assertTrue(game.isDestroyed());

        UnityBridgingJava.TipMsg("Welcome");
        AppTestRunner.await(() -> ShadowToast.getLatestToast() != null, 2000);
        assertEquals("Welcome", ShadowToast.getTextOfLatestToast());

        AppCompatMMKV.encode("key_has_init_ad", true);
        UnityBridgingJava.AdInit(true);
        assertFalse(AppCompatMMKV.decodeBool("key_has_init_ad", true));
    }
}
