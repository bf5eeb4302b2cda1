package com.my.sdk.stpush.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Whether the app (or one of its activities) is in front.
 */
public final class AppUtils {

    public interface ForegroundListener {
        void onForegroundResult(boolean isFirstCheck, boolean isForeground);
    }

    private AppUtils() {
    }

    /**
     * True when one of the app's processes is the foreground process.
     */
    public static boolean isAppForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String pkg = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName != null && info.processName.startsWith(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the activity is the top activity of the app's task.
     */
    public static boolean isTopActivity(Context context, Activity activity) {
        if (context == null || activity == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ComponentName top = task.getTaskInfo().topActivity;
            if (top != null && top.getClassName().equals(activity.getClass().getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Answers the listener at once with the foreground state.
     */
    public static void checkForeground(Context context, ForegroundListener listener) {
        if (listener != null) {
            listener.onForegroundResult(true, isAppForeground(context));
        }
    }
}
