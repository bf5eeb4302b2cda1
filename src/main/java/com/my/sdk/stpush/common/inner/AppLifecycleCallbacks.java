/*
 * Keeps the owning BasePushBuilder's foreground flag current and starts or stops push work as
 * activities change. Pause, stop, save-state and destroy refresh owner.isAppForeground from
 * AppUtils, and destroying the top activity also stops the service through PushSettings. On
 * resume, the top activity restarts the service. Any other activity resumed after the flag went
 * false first uploads the app list and reports register status.
 */
package com.my.sdk.stpush.common.inner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.helper.AppUtils;
import com.my.sdk.stpush.business.report.ReportHelper;

class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    final BasePushBuilder owner;
    /**
     * The context given at registration; every foreground and top-activity check uses it.
     */
    final Context context;

    AppLifecycleCallbacks(BasePushBuilder owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtils.i("activity>>" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        owner.isAppForeground = AppUtils.isAppForeground(context);
        final boolean topActivity = AppUtils.isTopActivity(context, activity);
        if (topActivity) {
            PushSettings.getInstance().stopServiceOnActivity(activity);
        } else {
            LogUtils.i("activity>>" + activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        owner.isAppForeground = AppUtils.isAppForeground(context);
        LogUtils.i("activity>>" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        final boolean topActivity = AppUtils.isTopActivity(context, activity);
        if (topActivity) {
            PushSettings.getInstance().restartService();
        } else {
            // The flag still holds the value from the last pause or stop, so this runs once when
            // the app returns from the background; the refresh below keeps it from repeating until
            // the app leaves again.
            if (!owner.isAppForeground) {
                PushSettings.getInstance().uploadAppList(owner.appContext);
                ReportHelper.reportRegisterStatus((Object) context);
                LogUtils.i("isAppForeground>>" + owner.isAppForeground);
            }
            LogUtils.i("activity>>" + activity.getClass().getSimpleName());
            owner.isAppForeground = AppUtils.isAppForeground(context);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        owner.isAppForeground = AppUtils.isAppForeground(context);
        LogUtils.i("activity>>" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtils.i("activity>>" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        owner.isAppForeground = AppUtils.isAppForeground(context);
        LogUtils.i("activity>>" + activity.getClass().getSimpleName());
    }
}
