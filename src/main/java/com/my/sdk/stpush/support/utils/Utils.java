package com.my.sdk.stpush.support.utils;

import android.content.Context;

import com.my.sdk.stpush.helper.AppHelper;

import app.sdk.lib.base.util.ValueUtils;

/**
 * Small checks of the support layer.
 */
public final class Utils {

    private Utils() {
    }

    public static boolean isMainProcess(Context context) {
        return AppHelper.isMainProcess(context);
    }

    public static boolean isEmpty(Object object) {
        return ValueUtils.isEmpty(object);
    }
}
