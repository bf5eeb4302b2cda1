package com.cyvora.mnjt.utils;

import android.util.Log;

import com.cyvora.mnjt.lib.BuildConfig;

/**
 * The app's log facade. Nothing is written unless DEBUG is on: it starts from the build type and
 * UnionApplication can switch it on from a stored user flag.
 */
public class LG {

    private static final String TAG = "LG";

    public static boolean DEBUG = BuildConfig.DEBUG;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // Callers pass exception messages, which may be null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
