package com.cyvora.mnjt.utils.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvora.mnjt.AppTestRunner;
import com.cyvora.mnjt.MainActivity;
import com.cyvora.mnjt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The app's toast: the system toast while notifications are allowed, else a window over the top screen. */
@RunWith(AppTestRunner.class)
public class ToastFallbackTest {

    @Test
    public void toastFallsBackToWindowWhenNotificationsAreOff() throws Exception {
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ToastUtils.showToast("on");
        AppTestRunner.await(() -> false, 0);
        Toast system = ShadowToast.getLatestToast();
        assertEquals("on", ((TextView) system.getView().findViewById(R.id.tv_msg)).getText().toString());

        shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        ToastUtils.showToast("off");
        AppTestRunner.await(() -> false, 0);
        assertSame(system, ShadowToast.getLatestToast());
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        View shown = windows.getViews().get(windows.getViews().size() - 1);
        assertEquals("off", ((TextView) shown.findViewById(R.id.tv_msg)).getText().toString());
    }
}
