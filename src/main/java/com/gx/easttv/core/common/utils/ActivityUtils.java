package com.gx.easttv.core.common.utils;

import android.app.Activity;

/**
 * Activity状态
 */
public final class ActivityUtils {

    /**
     * True for null, and for an activity that is finishing or destroyed.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isDestroyed(Activity activity) {
        return isActivityDestroyed(activity);
    }
}
