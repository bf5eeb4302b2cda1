package com.my.sdk.stpush.business.startup;

import android.content.Context;

import com.my.sdk.stpush.business.statics.statistical.utils.BrandInfo;

/**
 * One-time set-up of the statistics utilities.
 */
public final class StartupHelper {
    private static volatile boolean initialized;

    private StartupHelper() {
    }

    public static void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        BrandInfo.getInstance();
    }
}
