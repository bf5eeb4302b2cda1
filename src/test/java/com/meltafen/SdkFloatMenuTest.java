package com.meltafen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.cyvora.mnjt.AppTestRunner;
import com.meltafen.model.AppDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;

/** After login the floating button opens the menu, whose account entry opens the browser. */
@RunWith(AppTestRunner.class)
public class SdkFloatMenuTest {

    @Test
    public void floatingMenuOpensTheAccountPage() throws Exception {
        Activity activity = SdkScreens.start();
        SdkScreens.guestLogin(activity);
        SdkScreens.click(activity, "btnMain");
        SdkScreens.click(activity, "btnUserManage");
        WebView page = SdkScreens.await(activity, "webView", 5000);
        assertNotNull(page);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("/Main?&TypeId=1000&GameId=1001")
                && url.contains("&UserKey=" + AppDataModel.init().getString("UserKey")));
        assertNotNull(shadowOf(page).getJavascriptInterface("Android_JSM"));
        SdkScreens.closeWeb(activity);
        assertTrue(AppTestRunner.await(() -> SdkScreens.find(activity, "webView") == null, 3000));
    }
}
