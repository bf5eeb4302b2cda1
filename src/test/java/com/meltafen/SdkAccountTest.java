package com.meltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.cyvora.mnjt.AppTestRunner;
import com.meltafen.model.AppDataModel;
import com.meltafen.model.UserModel;
import com.meltafen.view.AccountDisableView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** M2: log out and back in, then delete the account through its page. */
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

        // Logging out forgets the key, so the next login shows the login screen again.
        assertTrue(SDKApp.ExitAccount(activity));
        assertEquals("", AppDataModel.init().getString("UserKey"));
        SDKApp.Login(activity, (userId, sign, type) -> logins.add(userId));
        SdkScreens.click(activity, "btnGuestLogin");
        assertTrue(AppTestRunner.await(() -> logins.size() == 2, 10000));
        assertEquals(logins.get(0), logins.get(1));
        assertEquals(key, AppDataModel.init().getString("UserKey"));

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
