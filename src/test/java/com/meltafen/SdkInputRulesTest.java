package com.meltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvora.mnjt.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;


import localserver.LocalServer;

/** Login and registration input checks: bad input is refused before any request. */
@RunWith(AppTestRunner.class)
public class SdkInputRulesTest {


    private static String tipAfter(Activity activity, String button) throws InterruptedException {
        SdkScreens.click(activity, button);
        Dialog tip = ShadowDialog.getLatestDialog();
        return ((TextView) tip.findViewById(activity.getResources().getIdentifier("txtmessage", "id", activity.getPackageName()))).getText().toString();
    }

    private static void type(Activity activity, String id, String text) {
        ((EditText) SdkScreens.find(activity, id)).setText(text);
    }

    @Test
    public void loginAndRegistrationRejectBadInput() throws Exception {
        Activity activity = SdkScreens.start();
        SDKApp.Login(activity, (userId, sign, type) -> { });
        SdkScreens.await(activity, "btnUserLogin", 5000);
        type(activity, "txtusername", "abc");
        assertEquals(Res.getString(activity, "sdk_tip_UserName"), tipAfter(activity, "btnUserLogin"));
        type(activity, "txtusername", "player01");
        type(activity, "txtpassword", "pass word");
        assertEquals(Res.getString(activity, "sdk_tip_Password"), tipAfter(activity, "btnUserLogin"));

        SdkScreens.click(activity, "txtregister");
        type(activity, "txtusername", "player01");
        type(activity, "txtpassword", "secret99");
        type(activity, "txtpassword1", "secret98");
        assertEquals(Res.getString(activity, "sdk_pleaseagreeprivacy"), tipAfter(activity, "btnUserLogin"));
        SdkScreens.click(activity, "cbAgree");
        assertEquals(Res.getString(activity, "sdk_tip_PasswordVerify"), tipAfter(activity, "btnUserLogin"));
        type(activity, "txtusername", "1player");
        assertEquals(Res.getString(activity, "sdk_tip_UserName"), tipAfter(activity, "btnUserLogin"));
        assertTrue(LocalServer.requests().stream().noneMatch(r -> r.path.startsWith("/API/User/")));
    }
}
