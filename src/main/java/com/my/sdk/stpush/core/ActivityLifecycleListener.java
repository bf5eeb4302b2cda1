package com.my.sdk.stpush.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.my.sdk.stpush.common.inner.PushSettings;

/**
 * Keeps the push settings' context current while the app's activities come and go.
 */
class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    final LifecycleRegistrar owner;
    final Application application;

    ActivityLifecycleListener(LifecycleRegistrar owner, Application application) {
        this.owner = owner;
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        PushSettings.getInstance().setContext(application);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
