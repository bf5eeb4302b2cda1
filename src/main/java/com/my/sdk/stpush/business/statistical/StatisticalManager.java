package com.my.sdk.stpush.business.statistical;

import android.content.Context;

import com.my.sdk.stpush.business.callback.ListenerHolder;
import com.my.sdk.stpush.business.callback.StatusListener;
import com.my.sdk.stpush.business.device.PermissionChecker;
import com.my.sdk.stpush.business.report2.ChannelReporter;
import com.my.sdk.stpush.business.report2.InstallReporter;
import com.my.sdk.stpush.business.report2.OnlineTimeTask;
import com.my.sdk.stpush.business.statistical.storage.StatManager;
import com.my.sdk.stpush.business.statistical.storage.StorageProvider;
import com.my.sdk.stpush.common.bean.PushControl;

import java.util.Collections;
import java.util.Map;

/**
 * Hub of the statistics: keeps the control, app key and checker, prepares the common
 * parameters the reports carry and starts the reports.
 */
public class StatisticalManager {
    private static final StatisticalManager INSTANCE = new StatisticalManager();

    private PermissionChecker paramsSource;
    private ListenerHolder listenerHolder;
    private Context context;
    private PushControl control;
    private String appKey;
    private volatile boolean macEnabled;
    private volatile Map<String, String> firstParams = Collections.emptyMap();

    public static StatisticalManager getInstance() {
        return INSTANCE;
    }

    public void setParamsSource(PermissionChecker checker) {
        this.paramsSource = checker;
    }

    /**
     * Gives the holder a listener for the statistics state.
     */
    public void registerListener(ListenerHolder holder) {
        this.listenerHolder = holder;
        if (holder != null) {
            holder.addListener(new StatusListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onData(String data) {
                }

                @Override
                public void onStop() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    public void init(Context context, PushControl control, String appKey) {
        this.context = context == null ? null : context.getApplicationContext();
        this.control = control;
        this.appKey = appKey;
    }

    /**
     * Reads the common parameters once, when the checker allows it.
     */
    public void fetchFirstParams() {
        if (context == null || (paramsSource != null && !paramsSource.check(context))) {
            return;
        }
        StorageProvider provider = StatManager.getInstance().getProvider();
        if (provider != null) {
            firstParams = provider.getBaseParams();
        }
        startReports();
    }

    /**
     * The install, register and online-time reports, as the control allows.
     */
    private void startReports() {
        if (control == null || control.isReportInstall()) {
            InstallReporter.reportLaunch(context, appKey);
        }
        ChannelReporter.report(context, appKey);
        if (control == null || control.isReportOnline()) {
            OnlineTimeTask.start(context, appKey);
        }
    }

    public void setMacEnabled(boolean enabled) {
        this.macEnabled = enabled;
    }

    public boolean isMacEnabled() {
        return macEnabled;
    }
}
