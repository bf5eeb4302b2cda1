package com.my.sdk.stpush.business.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.cyvora.mnjt.AppTestRunner;
import com.cyvora.mnjt.UnityBridgingJava;
import com.my.sdk.stpush.R;
import com.my.sdk.stpush.business.STPushH5Activity;
import com.my.sdk.stpush.common.bean.Msg;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.PushSocketServer;

/**
 * The push server's messages shown in their styles, a tap opening the page, an app downloaded
 * from a notification; the click types' rules.
 */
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

    @Test
    public void serverMessagesShowTheirStylesAndOpenTheirTargetsOnTap() throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        AppTestRunner.launch();
        UnityBridgingJava.agreePolicy();
        // The game asks for storage, which the user allows.
        UnityBridgingJava.requestPermission("{\"permission\":[\"" + Manifest.permission.READ_EXTERNAL_STORAGE + "\",\""
                + Manifest.permission.WRITE_EXTERNAL_STORAGE + "\"]}");
        AppTestRunner.allowPermissions();
        assertTrue(AppTestRunner.await(() -> PushSocketServer.frames().stream().anyMatch(f -> f.body.contains("clientid")), 15000));
        String cid = new JSONObject(PushSocketServer.frames().get(0).body).getString("clientid");
        PushSocketServer.send(cid, "{\"i\":\"m-h5\",\"t\":\"Page\",\"d\":\"Open it\",\"th\":\"1\",\"at\":\"2\","
                + "\"au\":\"https://h5.push-service.example/page\",\"n\":\"0\",\"c\":\"11\"}");
        PushSocketServer.send(cid, "{\"i\":\"m-style\",\"t\":\"Styled\",\"d\":\"Custom\",\"th\":\"1\",\"at\":\"1\","
                + "\"n\":\"2\",\"ci\":\"2024-05-01 09:30:00\",\"c\":\"12\"}");
        PushSocketServer.send(cid, "{\"i\":\"m-apk\",\"t\":\"Game\",\"d\":\"Get it\",\"th\":\"1\",\"at\":\"7\",\"n\":\"2\","
                + "\"au\":\"https://cdn.push-service.example/apk/game.apk\",\"c\":\"13\"}");
        assertTrue(AppTestRunner.await(() -> shadowOf(nm).getNotification(11) != null && shadowOf(nm).getNotification(12) != null
                && shadowOf(nm).getNotification(13) != null, 15000));
        // A vibrating notification comes on a channel of its own, which vibrates (a channel keeps the
        // settings that it was first made with).
        String vibrating = NotificationBuilders.createBuilderWithFlag(app, nm, false).build().getChannelId();
        assertNotEquals(shadowOf(nm).getNotification(11).getChannelId(), vibrating);
        assertTrue(nm.getNotificationChannel(vibrating).shouldVibrate());

        // The custom style shows its layout with the message's time.
        Notification styled = shadowOf(nm).getNotification(12);
        assertEquals(R.layout.st_push_notification, styled.contentView.getLayoutId());
        View view = styled.contentView.apply(app, new FrameLayout(app));
        assertEquals("09:30", ((TextView) view.findViewById(R.id.st_push_notification_date)).getText().toString());
        // A tap on the URL message opens its page.
        List<String> opened = new CopyOnWriteArrayList<>();
        // The monitor holds its callbacks weakly: the test keeps this one until it is removed.
        ActivityLifecycleCallback pages = (activity, stage) -> {
            if (activity instanceof STPushH5Activity && stage == Stage.RESUMED) opened.add(activity.getIntent().getStringExtra("open_url"));
        };
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(pages);
        AppTestRunner.tap(shadowOf(nm).getNotification(11), 0);
        assertTrue(AppTestRunner.await(() -> !opened.isEmpty(), 10000));
        ActivityLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(pages);
        assertEquals("https://h5.push-service.example/page", opened.get(0));
        assertNull(shadowOf(nm).getNotification(11));
        // The APK message's download button downloads the app to an install intent.
        AppTestRunner.tap(shadowOf(nm).getNotification(13), R.id.st_push_notice_appdownloader_action);
        // (After the system's permission dialog.)
        assertTrue(AppTestRunner.await(() -> AppTestRunner.outside().size() == 2, 10000));
        Intent install = AppTestRunner.outside().get(1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("13.apk"));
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
}
