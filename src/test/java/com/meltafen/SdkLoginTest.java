package com.meltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvora.mnjt.AppTestRunner;
import com.meltafen.model.AppConfigModel;
import com.meltafen.model.EnumDT;
import com.meltafen.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import localserver.LocalServer;

/**
 * Login screen (Facebook, forgotten password), registration through the privacy page, saved
 * account, welcome back.
 */
@RunWith(AppTestRunner.class)
public class SdkLoginTest {

    @Test
    public void registerLogInAndComeBack() throws Exception {
        Activity activity = SdkScreens.start();
        List<String> logins = new ArrayList<>();
        SDKApp.Login(activity, (userId, sign, type) -> logins.add(userId + "/" + type));

        // No account yet: the login screen. Facebook's login page, closed, gives its result back.
        SdkScreens.click(activity, "btnFacebookLogin");
        assertTrue(AppTestRunner.outside().get(0).getDataString().startsWith("https://m.facebook.com/dialog/oauth?scope="));
        assertEquals(Res.getString(activity, "sdk_FB_CancelLogin"), ((TextView) SdkScreens.find(activity, "txtmessage")).getText().toString());

        // The user centre's forgotten-password page, for this game.
        SdkScreens.click(activity, "txtre_password");
        String findpw = shadowOf((WebView) SdkScreens.await(activity, "webView", 5000)).getLastLoadedUrl();
        assertTrue(findpw, findpw.startsWith(AppConfigModel.init().getString("AppUserDomain") + "/findpw?&TypeId=")
                && findpw.contains("&GameId=" + AppConfigModel.init().getInt("GameId") + "&"));
        SdkScreens.closeWeb(activity);

        // Register from the login screen, agreeing on the privacy page.
        SdkScreens.click(activity, "txtregister");
        ((EditText) SdkScreens.find(activity, "txtusername")).setText("player01");
        ((EditText) SdkScreens.find(activity, "txtpassword")).setText("secret99");
        ((EditText) SdkScreens.find(activity, "txtpassword1")).setText("secret99");
        SdkScreens.click(activity, "txtAgree");
        assertEquals(AppConfigModel.init().getString("PrivacyURL") + "&lang=" + Locale.getDefault().getCountry(),
                shadowOf((WebView) SdkScreens.await(activity, "webView", 5000)).getLastLoadedUrl());
        SdkScreens.click(activity, "btnAgree");
        assertTrue(((CheckBox) SdkScreens.find(activity, "cbAgree")).isChecked());
        SdkScreens.click(activity, "btnUserLogin");
        assertTrue(AppTestRunner.await(() -> logins.size() == 1, 10000));
        assertTrue(logins.get(0), logins.get(0).endsWith("/" + EnumDT.ENUserType.Platform));
        // The password goes in the posted form, not in the address.
        assertTrue(LocalServer.requests().stream().anyMatch(r -> r.path.equals("/API/User/RegPass.ashx")
                && r.method.equals("POST") && !String.valueOf(r.query).contains("secret99")));
        UserModel saved = new UserModel(activity).getLastLogin(com.meltafen.model.AppDataModel.init().getString("UserKey"));
        assertEquals("player01", saved.UserName);

        // A later login with the key still valid: the welcome-back screen, then into the game.
        SDKApp.Login(activity, (userId, sign, type) -> logins.add(userId + "/" + type));
        TextView name = SdkScreens.await(activity, "txtusername", 10000);
        assertNotNull(name);
        SdkScreens.click(activity, "btnPlay");
        assertTrue(AppTestRunner.await(() -> logins.size() == 2, 5000));
        assertEquals(logins.get(0), logins.get(1));
    }

    /** A password with "&" and "=" in it registers and then logs in. */
    @Test
    public void passwordWithSignsRegistersAndLogsIn() throws Exception {
        Activity activity = SdkScreens.start();
        List<String> logins = new ArrayList<>();
        SDKApp.Login(activity, (userId, sign, type) -> logins.add(userId));
        SdkScreens.click(activity, "txtregister");
        ((EditText) SdkScreens.find(activity, "txtusername")).setText("player02");
        ((EditText) SdkScreens.find(activity, "txtpassword")).setText("pass&word=2");
        ((EditText) SdkScreens.find(activity, "txtpassword1")).setText("pass&word=2");
        SdkScreens.click(activity, "cbAgree");
        SdkScreens.click(activity, "btnUserLogin");
        assertTrue(AppTestRunner.await(() -> logins.size() == 1, 10000));
    }
}
