package com.my.sdk.stpush.lifecycle.component;

import android.app.Activity;

/**
 * onCreate and onPause do nothing unless overridden; onResume and onEvent must be implemented.
 */
public abstract class ActivityComponent {

    public void onCreate(Activity activity) {

    }

    public abstract void onResume(Activity activity);

    public void onPause(Activity activity) {

    }

    public abstract void onEvent(Activity activity, String name, String arg);

}
