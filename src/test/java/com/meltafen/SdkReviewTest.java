package com.meltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvora.mnjt.AppTestRunner;
import com.cyvora.mnjt.BridgeLoginPayTest;
import com.cyvora.mnjt.UnityBridgingJava;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The game's store rating opens the store page through the SDK's prompt, then waits out its interval. */
@RunWith(AppTestRunner.class)
public class SdkReviewTest {

    @Test
    public void reviewOpensTheStoreOnceAnInterval() throws Exception {
        String pkg = SdkScreens.start().getPackageName();
        UnityBridgingJava.GameStoreRating();
        AppTestRunner.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestRunner.await(() -> !BridgeLoginPayTest.sent("GameStoreRatingCallBack").isEmpty() && !AppTestRunner.outside().isEmpty(), 3000));
        assertEquals(List.of("{\"status\":\"0\"}"), BridgeLoginPayTest.sent("GameStoreRatingCallBack"));
        Intent store = AppTestRunner.outside().get(0);
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=" + pkg, store.getDataString());

        // Within the interval the prompt is not shown again: the game is told so.
        UnityBridgingJava.GameStoreRating();
        assertEquals(List.of("{\"status\":\"0\"}", "{\"status\":\"-1\"}"), BridgeLoginPayTest.sent("GameStoreRatingCallBack"));
    }
}
