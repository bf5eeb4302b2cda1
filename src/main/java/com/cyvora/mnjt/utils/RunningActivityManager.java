package com.cyvora.mnjt.utils;

import android.app.Activity;

/**
 * The running activities, as {@link AppStateUtils} tracks them.
 */
public class RunningActivityManager {

    public static void addActivity(Activity activity) {
        AppStateUtils.addActivity(activity);
    }

    /**
     * Safe to call again for an activity already removed.
     */
    public static void removeActivity(Activity activity) {
        AppStateUtils.removeActivity(activity);
    }

    public static Activity getTopActivity() {
        return AppStateUtils.getTopActivity();
    }

    public static Activity getSecondActivity() {
        return AppStateUtils.getSecondActivity();
    }
}
