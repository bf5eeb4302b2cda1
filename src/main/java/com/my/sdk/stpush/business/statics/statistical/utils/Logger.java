package com.my.sdk.stpush.business.statics.statistical.utils;

import android.util.Log;

/**
 * The statistics' log.
 */
public final class Logger {
    private static final String TAG = "STLOG_stat";

    private Logger() {
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
