package com.my.sdk.stpush.business.report2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.my.sdk.stpush.business.callback.ResultListener;
import com.my.sdk.stpush.helper.AppUtils;

/**
 * 在线时长: a session starts when an activity of the app starts and ends when, after an activity
 * stops, the app is no longer in the foreground (OnlineTimeCallback); its seconds are sent by
 * OnlineReporter.
 */
public class OnlineTimeTask implements Application.ActivityLifecycleCallbacks {

    static final class Session {
        long startTime;
    }

    Session session = new Session();
    ResultListener listener;
    private final Context context;

    private OnlineTimeTask(final Context context, final String appKey) {
        this.context = context.getApplicationContext();
        this.listener = new ResultListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onDone(String data) {
                new OnlineReporter().reportWithExtra(OnlineTimeTask.this.context, appKey, data);
            }
        };
    }

    /**
     * Starts timing now (the app is starting) and follows the app's activities.
     */
    public static void start(Context context, String appKey) {
        if (context == null || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        OnlineTimeTask task = new OnlineTimeTask(context, appKey);
        task.begin();
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(task);
    }

    private void begin() {
        if (OpenWayHolder.timing.getAndSet(true)) {
            return;
        }
        OpenWayHolder.finished.set(false);
        session.startTime = System.currentTimeMillis() / 1000;
        listener.onStart();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        begin();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (OpenWayHolder.timing.get()) {
            AppUtils.checkForeground(context, new OnlineTimeCallback(this));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
