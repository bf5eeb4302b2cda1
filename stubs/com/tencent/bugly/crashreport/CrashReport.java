// Stand-in for Bugly's com.tencent.bugly.crashreport.CrashReport (the registry refuses the artifact).
// initCrashReport installs a handler for uncaught exceptions that writes a crash report (app id,
// user id, app version, thread, stack trace) to the log, where the real SDK would upload it, and then
// hands the exception on to the handler that was there before.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    private static volatile String appId;
    private static volatile String userId;
    private static volatile String appVersion;
    private static volatile boolean installed;

    public static synchronized void initCrashReport(Context context, String id, boolean isDebug) {
        appId = id;
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Log.e(TAG, "crash appId=" + appId + " userId=" + userId + " appVersion=" + appVersion
                    + " thread=" + thread.getName(), error);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
        if (isDebug) {
            Log.d(TAG, "crash reporting on, appId=" + id);
        }
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setAppVersion(Context context, String version) {
        appVersion = version;
    }
}
