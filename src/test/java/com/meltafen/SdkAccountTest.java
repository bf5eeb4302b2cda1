package com.meltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.webkit.WebView;

import com.cyvora.mnjt.AppTestRunner;
import com.meltafen.model.AppConfigModel;
import com.meltafen.model.AppDataModel;
import com.meltafen.model.EnumDT;
import com.meltafen.model.UserModel;
import com.meltafen.view.AccountDisableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Log out and back in, bind the guest account on its page, then delete the account through its page. */
@RunWith(AppTestRunner.class)
public class SdkAccountTest {

    @Test
    public void logOutThenDeleteTheAccount() throws Exception {
        Activity activity = SdkScreens.start();
        List<String> logins = new ArrayList<>();
        SDKApp.Login(activity, (userId, sign, type) -> logins.add(userId));
        SdkScreens.click(activity, "btnGuestLogin");
        assertTrue(AppTestRunner.await(() -> logins.size() == 1, 10000));
        String key = AppDataModel.init().getString("UserKey");

        // Logging out forgets the key, so the next login shows the login screen again; the float
        // menu, open meanwhile, gives its button back after that login.
        SdkScreens.click(activity, "btnMain");
        assertTrue(SDKApp.ExitAccount(activity));
        assertEquals("", AppDataModel.init().getString("UserKey"));
        SDKApp.Login(activity, (userId, sign, type) -> logins.add(userId));
        SdkScreens.click(activity, "btnGuestLogin");
        assertTrue(AppTestRunner.await(() -> logins.size() == 2, 10000));
        assertEquals(logins.get(0), logins.get(1));
        assertEquals(key, AppDataModel.init().getString("UserKey"));

        // The guest is asked to bind the account; the bind page gives it a name and password, and
        // once it is closed the login screen logs in with them.
        SDKApp.Login(activity, (userId, sign, type) -> logins.add(userId + "/" + type));
        assertTrue(AppTestRunner.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String bind = shadowOf((WebView) SdkScreens.await(activity, "webView", 5000)).getLastLoadedUrl();
        assertTrue(bind, bind.startsWith(AppConfigModel.init().getString("AppUserDomain") + "/upgradeUser?") && bind.contains("&UserKey=" + key + "&"));
        String api = bind.substring(0, bind.indexOf("/upgradeUser")) + "/API/User/UpgradeUser.ashx";
        assertEquals("{\"code\":0}", SdkScreens.fetch(api, "UserKey=" + key + "&U=bound01&P=secret99"));
        SdkScreens.closeWeb(activity);
        ((EditText) SdkScreens.await(activity, "txtusername", 5000)).setText("bound01");
        ((EditText) SdkScreens.find(activity, "txtpassword")).setText("secret99");
        SdkScreens.click(activity, "btnUserLogin");
        assertTrue(AppTestRunner.await(() -> logins.size() == 3, 10000));
        assertEquals(logins.get(0) + "/" + EnumDT.ENUserType.Platform, logins.get(2));

        // The delete page of the user centre, for this key; it reports success, then is closed.
        List<String> results = new ArrayList<>();
        SDKApp.DeleteAccount(activity, new GMInterface.AccountDisableListener() {
            @Override
            public void onSuccess(java.util.Map<String, Object> data) {
                results.add("deleted");
            }

            @Override
            public void onError(int code, String msg) {
                results.add(code + msg);
            }
        });
        WebView page = SdkScreens.await(activity, "webView", 5000);
        assertNotNull(page);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("/DisableAccount.html?&UserKey=" + key));
        ((AccountDisableView) shadowOf(page).getJavascriptInterface("Android")).onAccountDisableSuccess("");
        SdkScreens.closeWeb(activity);
        assertTrue(AppTestRunner.await(() -> results.size() == 1, 5000));
        assertEquals("deleted", results.get(0));
        assertEquals(0, new UserModel(activity).where("UserKey", key).count());
    }
}
