package com.gx.easttv.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Context工具
 */
public final class ContextUtils {

    /**
     * The Activity a context is or wraps, or null (an application context, or null).
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * True for null, and for a context whose Activity is finishing or destroyed.
     */
    public static boolean isInvalid(Context context) {
        if (context == null) return true;
        Activity activity = getActivity(context);
        return activity != null && ActivityUtils.isActivityDestroyed(activity);
    }
}
