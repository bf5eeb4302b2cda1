package com.meltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.cyvora.mnjt.AppTestRunner;
import com.meltafen.model.AppDataModel;
import com.meltafen.view.ControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** The test account on the login screen opens the SDK's console, whose buttons call the SDK. */
@RunWith(AppTestRunner.class)
public class SdkControlConsoleTest {

    @Test
    public void testAccountOpensTheConsole() throws Exception {
        Activity activity = SdkScreens.start();
        SDKApp.Login(activity, (userId, sign, type) -> { });
        ((EditText) SdkScreens.await(activity, "txtusername", 5000)).setText("gmtest789632145");
        ((EditText) SdkScreens.find(activity, "txtpassword")).setText("789632145");
        SdkScreens.click(activity, "btnUserLogin");
        assertTrue(AppTestRunner.await(() -> AppTestRunner.top() instanceof ControlActivity, 5000));
        ControlActivity console = (ControlActivity) AppTestRunner.top();
        String content = ((EditText) console.findViewById(console.getResources().getIdentifier("Content", "id", console.getPackageName()))).getText().toString();
        assertTrue(content, content.contains("PackName=" + console.getPackageName()) && content.contains("\"GameId\":\"1001\""));

        click(console, "btnExitAccount");
        assertEquals(1, AppDataModel.init().getInt("isExitAccount"));
        click(console, "btnOpenStoreReview");
        assertTrue(AppTestRunner.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
    }

    private static void click(Activity console, String id) throws InterruptedException {
        console.findViewById(console.getResources().getIdentifier(id, "id", console.getPackageName())).performClick();
        AppTestRunner.await(() -> false, 50);
    }
}
