package com.meltafen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyvora.mnjt.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** M5: the store review prompt opens the store page, then waits out its interval. */
@RunWith(AppTestRunner.class)
public class SdkReviewTest {

    @Test
    public void reviewOpensTheStoreOnceAnInterval() throws Exception {
        Activity activity = SdkScreens.start();
        List<Integer> codes = new ArrayList<>();
        GMInterface.onResult result = new GMInterface.onResult() {
            @Override
            public void onSuccess(int code, Object data) {
                codes.add(code);
            }

            @Override
            public void onError(int code, String msg) {
                codes.add(code);
            }
        };
        SDKApp.openStoreReview(activity, result);
        AppTestRunner.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestRunner.await(() -> !codes.isEmpty() && !AppTestRunner.outside().isEmpty(), 3000);
        assertEquals(List.of(0), codes);
        Intent store = AppTestRunner.outside().get(0);
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        SDKApp.openStoreReview(activity, result);
        assertEquals(List.of(0, 2), codes);
    }
}
