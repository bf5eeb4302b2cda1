package com.my.sdk.stpush.business.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;

import com.cyvora.mnjt.AppTestRunner;
import com.my.sdk.stpush.R;
import com.my.sdk.stpush.business.STPushActivity;
import com.my.sdk.stpush.business.STPushH5Activity;
import com.my.sdk.stpush.business.STPushService;
import com.my.sdk.stpush.business.notice.receiver.NotificationReceiver;
import com.my.sdk.stpush.common.bean.Msg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;

/** P6: notifications in their styles, a click handled through STPushActivity, an app downloaded from a notification. */
@RunWith(AppTestRunner.class)
public class PushNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Msg msg(int code, int level, int type, String target) {
        Msg msg = new Msg();
        msg.setMsgId("m" + code);
        msg.setCode(code);
        msg.setState(1);
        msg.setLevel(level);
        msg.setType(type);
        msg.setTitle("Title " + code);
        msg.setDetail("Detail " + code);
        msg.setFilePath(target);
        return msg;
    }

    @Before
    public void allowNotifications() {
        shadowOf(app.getSystemService(NotificationManager.class)).setImportance(NotificationManager.IMPORTANCE_DEFAULT);
    }

    private Intent nextActivity(Class<?> type) {
        ShadowApplication shadow = shadowOf(app);
        for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    @Test
    public void aClickedNotificationOpensItsPageThroughTheService() throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        NotificationHelper.handleMessage(app, msg(12, 2, 1, null));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        NotificationHelper.handleMessage(app, msg(11, 1, 2, "https://h5.push-service.example/page"));
        Notification standard = shadowOf(nm).getNotification(11);
        assertEquals("Title 11", standard.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.layout.st_push_notification, shadowOf(nm).getNotification(12).contentView.getLayoutId());

        standard.contentIntent.send();
        Robolectric.buildActivity(STPushActivity.class, nextActivity(STPushActivity.class)).create();
        Intent service = shadowOf(app).getNextStartedService();
        while (!service.getComponent().getClassName().equals(STPushService.class.getName())) {
            service = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(STPushService.class, service).create().startCommand(0, 1);
        Intent page = nextActivity(STPushH5Activity.class);
        assertEquals("https://h5.push-service.example/page", page.getStringExtra("open_url"));
        assertNull(shadowOf(nm).getNotification(11));
    }

    @Test
    public void clicksAreHandledByType() {
        NotificationHelper.handleMsgAction(app, msg(21, 1, 3, "intent:#Intent;action=android.intent.action.VIEW;"
                + "launchFlags=0x1;SEL;action=x.y;end"));
        Intent uri = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, uri.getAction());
        assertNull(uri.getSelector());
        assertEquals(0, uri.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        NotificationHelper.handleMsgAction(app, msg(22, 1, 4, "com.example.no.such.action"));
        NotificationHelper.handleMsgAction(app, msg(23, 1, 2, " "));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(new ArrayList<>());
        NotificationHelper.handleMsgAction(app, msg(24, 1, 1, null));
        assertEquals(Intent.ACTION_MAIN, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aDownloadNotificationDownloadsAndInstallsTheApp() throws Exception {
        // As on a device, the public Download folder lies under the external storage root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Msg msg = msg(31, 2, 7, "https://cdn.push-service.example/apk/game.apk");
        NotificationHelper.handleMessage(app, msg);
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(31));
        new NotificationReceiver().onReceive(app, new Intent("com.my.sdk.stpush.action.down_load_start").putExtra("msg", msg));
        assertTrue(AppTestRunner.await(() -> !AppTestRunner.outside().isEmpty(), 10000));
        Intent install = AppTestRunner.outside().get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("31.apk"));
    }
}
