package com.cyvora.mnjt.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.cyvora.mnjt.AppTestRunner;
import com.cyvora.mnjt.MainActivity;
import com.cyvora.mnjt.qqapi.QQEntryActivity;
import com.cyvora.zydnt.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import localserver.UpdateVipEndpoints;

/** U19: the VIP badge over an ad screen, the entrance switch from the cloud control, the badge's page. */
@RunWith(AppTestRunner.class)
public class VipBadgeTest {

    /** An ad SDK's reward-video screen, by the name the app knows it under. */
    public static class AdActivity extends Activity {
    }

    private static VipLabel badge(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof VipLabel) return (VipLabel) content.getChildAt(i);
        }
        return null;
    }

    @Test
    public void badgeOverAdScreenOpensVipPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        UpdateVipEndpoints.VIP_ENTRANCE_OFF.add("com.okgame.wdbzn.gp");

        Activity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(badge(ad));
        // The switch is refreshed for the next ad screen: the cloud control turns it off here.
        assertTrue(AppTestRunner.await(() -> "0".equals(SharedPreferencesUtils.getParam(app, "vipSupEntranceOn", "1")), 5000));
        badge(ad).performClick();
        assertEquals(QQEntryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Activity next = Robolectric.buildActivity(AdActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(badge(next));
    }
}
