package com.meltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvora.mnjt.AppTestRunner;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.meltafen.model.AppConfigModel;
import com.meltafen.model.dialog.UIProcess;
import com.meltafen.view.PaymentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


/**
 * The web payment page and the purchase screen, as the configured payment mode picks them, and
 * the purchase wait dialog.
 */
@RunWith(AppTestRunner.class)
public class SdkPaymentScreensTest {

    @Test
    public void webPageAndPurchaseScreenEndCancelledOrUnpaid() throws Exception {
        Activity activity = SdkScreens.start();
        SdkScreens.guestLogin(activity);
        List<String> results = new ArrayList<>();

        // Mode 0: the platform's pay page for this user and item; the page's cancel closes it.
        AppConfigModel.init().set("PaymentMode", 0);
        SDKApp.Payment(activity, "G-2", "gem_300", "9", "r7", "Hero", "3", "", SdkScreens.payResults(results), "", "", "");
        WebView page = SdkScreens.await(activity, "webView", 5000);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("/Pay/Index.html?UserKey=") && url.contains("&ItemCode=gem_300") && url.contains("&PayTypeIdList=36"));
        ((PaymentView) shadowOf(page).getJavascriptInterface("Android")).ClosePay(1, "");
        assertTrue(AppTestRunner.await(() -> results.size() == 1, 3000));
        assertEquals("1 Purcharse cancel", results.get(0));

        // Mode 2: the purchase screen with the user's balance; paying from an empty balance fails.
        AppConfigModel.init().set("PaymentMode", 2);
        SDKApp.Payment(activity, "G-3", "gem_300", "9", "r7", "Hero", "3", "", SdkScreens.payResults(results), "", "", "");
        TextView balance = SdkScreens.await(activity, "txtBalance", 5000);
        assertTrue(AppTestRunner.await(() -> "0".contentEquals(balance.getText()), 5000));
        // Its Google Play button on a phone without Google Play: Play services answer (the manifest has
        // their version) that the store they need is missing.
        SdkScreens.click(activity, "btnGoogleplay");
        assertEquals(Res.getString(activity, "sdk_purchase_nobillig"), ShadowToast.getTextOfLatestToast());
        assertEquals(ConnectionResult.SERVICE_INVALID, GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity));
        SdkScreens.click(activity, "btnBalancePay");
        assertTrue(AppTestRunner.await(() -> results.size() == 2, 5000));
        assertEquals("1 " + Res.getString(activity, "sdk_api_balanceerror2") + "[2]", results.get(1));

        // The purchase wait dialog shows its button after the wait it is given, and stays until its timeout.
        UIProcess.show(activity, "Waiting for the store", "Close", null, 2, false, 20000);
        View button = SdkScreens.await(activity, "btnUIProcessConfirm", 1000);
        assertEquals(View.GONE, button.getVisibility());
        assertTrue(AppTestRunner.await(() -> button.getVisibility() == View.VISIBLE, 4000));
        assertTrue(SdkScreens.find(activity, "txtUIProcessMessage").isShown());
    }
}
