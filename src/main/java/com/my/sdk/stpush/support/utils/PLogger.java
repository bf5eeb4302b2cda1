package com.my.sdk.stpush.support.utils;

import com.my.sdk.core_framework.log.LogUtils;

/**
 * Error log of the support layer, through the SDK's log facade.
 */
public final class PLogger {

    private PLogger() {
    }

    public static void e(String msg) {
        LogUtils.e(msg);
    }

    public static void e(String tag, String msg) {
        LogUtils.e(tag + " " + msg);
    }
}
