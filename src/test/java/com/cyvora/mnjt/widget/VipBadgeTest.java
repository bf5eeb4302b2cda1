package com.cyvora.mnjt.widget;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.cyvora.mnjt.AppTestRunner;
import com.cyvora.mnjt.BridgeLoginPayTest;
import com.cyvora.mnjt.LoginManager;
import com.cyvora.mnjt.qqapi.QQEntryActivity;
import com.cyvora.zydnt.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import localserver.UpdateVipEndpoints;

/** The VIP badge over an ad screen, the entrance switch from the cloud control, the badge's page. */
@RunWith(AppTestRunner.class)
public class VipBadgeTest {

    /** An ad SDK's reward-video screen, by the name the app knows it under. */
    public static class AdActivity extends Activity {
    }

    /** The badge over the activity's content, or null. */
    static VipLabel badge(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof VipLabel) return (VipLabel) content.getChildAt(i);
        }
        return null;
    }

    @Test
    public void badgeOverAdScreenOpensVipPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestRunner.launch();
        LoginManager.DeviceLogin("{}");
        assertTrue(AppTestRunner.await(() -> !BridgeLoginPayTest.sent("loginSuccess").isEmpty(), 10000));
        UpdateVipEndpoints.VIP_ENTRANCE_OFF.add("com.okgame.wdbzn.gp");

        // The ad SDK opens its screen: the badge shows over it.
        Activity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        assertTrue(AppTestRunner.await(() -> badge(ad) != null, 5000));
        // The switch is refreshed for the next ad screen: the cloud control turns it off here.
        assertTrue(AppTestRunner.await(() -> "0".equals(SharedPreferencesUtils.getParam(app, "vipSupEntranceOn", "1")), 5000));
        badge(ad).performClick();
        assertTrue(AppTestRunner.await(() -> AppTestRunner.top() instanceof QQEntryActivity, 5000));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscribeDialog && ShadowDialog.getLatestDialog().isShowing());

        Activity next = Robolectric.buildActivity(AdActivity.class).setup().get();
        AppTestRunner.await(() -> false, 600);
        assertNull(badge(next));
    }
}
