package com.my.sdk.stpush.common.inner;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.inner.config.PushConfigRegister;
import com.my.sdk.stpush.helper.AppSettings;
import com.my.sdk.stpush.socket.PushSocketManager;

/**
 * Process-wide push state: the application context, the stored client id and app key, and the
 * start of the config (client id) fetch.
 */
public class PushSettings {
    private static final PushSettings INSTANCE = new PushSettings();

    private volatile Context context;
    private volatile boolean enabled;

    public static PushSettings getInstance() {
        return INSTANCE;
    }

    private PushSettings() {
    }

    public void setContext(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }

    public void setAppContext(Context context) {
        setContext(context);
    }

    public Context getAppContext() {
        return context;
    }

    public Context getActiveContext() {
        return context;
    }

    public String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public String getCid(Context context) {
        return AppSettings.getSetting(context, AppSettings.CID);
    }

    public void storeCid(Context context, String cid) {
        AppSettings.putSetting(context, AppSettings.CID, cid);
    }

    public String getAppKey(Context context) {
        return AppSettings.getSetting(context, AppSettings.CACHED_APP_KEY);
    }

    public void saveAppKey(Context context, String appKey) {
        AppSettings.putSetting(context, AppSettings.CACHED_APP_KEY, appKey);
    }

    /**
     * Starts the config fetch: the first listener makes PushConfigRegister ask for the server
     * time and then the client id.
     */
    public void fetchConfig() {
        PushConfigRegister.getInstance().addListener(new PushConfigRegister.ListenerAdapter() {
            @Override
            public void onConfig(PushConfig config) {
                PushSocketManager.getInstance().start(getContext(), config);
            }

            @Override
            public void onCid(String cid) {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * The installed-app list is not collected.
     */
    public void uploadAppList(Context context) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isReady() {
        return enabled;
    }

    /**
     * The service runs in the app's process and is left running.
     */
    public void stopServiceOnActivity(Activity activity) {
    }

    public void restartService() {
    }
}
