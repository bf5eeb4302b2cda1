package com.my.sdk.stpush.business.report2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.provider.Settings;

import com.cyvora.mnjt.AppTestRunner;
import com.my.sdk.stpush.business.STPushH5Activity;
import com.my.sdk.stpush.business.net.PushBootstrap;
import com.my.sdk.stpush.business.report.MessageCache;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.bean.PushControl;
import com.my.sdk.stpush.business.statistical.storage.Storage;
import com.my.sdk.stpush.common.inner.PushSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.PushStatEndpoints;

/** P7: install, register and online reports, and the penetrate-message report, reach the server. */
@RunWith(AppTestRunner.class)
public class PushStatisticsTest {

    private static List<LocalServer.Request> requests() {
        synchronized (LocalServer.requests()) {
            return new ArrayList<>(LocalServer.requests());
        }
    }

    private static Map<String, String> report(String path) throws InterruptedException {
        AppTestRunner.await(() -> requests().stream().anyMatch(r -> r.path.equals(path)), 10000);
        return requests().stream().filter(r -> r.path.equals(path)).findFirst().map(PushStatEndpoints::params).orElseThrow();
    }

    @Test
    public void reportsReachTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-p7");
        PushSettings.getInstance().setContext(app);
        PushBootstrap.getInstance().start(app, new PushControl());

        Map<String, String> install = report("/stat_log/install");
        assertEquals("mnjt_push_app_key", install.get("appkey"));
        assertEquals("1", install.get("imei"));
        assertEquals("device-p7", report("/stat_log/register").get("ime"));
        // Answered: the install is not reported again, the register is kept as done.
        assertTrue(AppTestRunner.await(() -> !InstallReporter.sending && Storage.getBoolean(app, "register", false), 5000));

        // The app leaves the foreground: the online time is reported.
        OnlineTimeTask.start(app, "mnjt_push_app_key");
        ActivityController<STPushH5Activity> page = Robolectric.buildActivity(STPushH5Activity.class).setup();
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(new ArrayList<>());
        page.stop();
        assertTrue(report("/stat_log/online").containsKey("onlinetime"));

        Msg msg = new Msg();
        msg.setMsgId("pm-1");
        MessageCache.getInstance().add(msg);
        MessageCache.getInstance().report(app, "4", "pm-1");
        assertTrue(AppTestRunner.await(() -> requests().stream().anyMatch(r -> r.path.equals("/stat_log/sdkReport")
                && "pm-1".equals(PushStatEndpoints.params(r).get("msgId")) && "4".equals(PushStatEndpoints.params(r).get("type"))), 10000));
    }
}
