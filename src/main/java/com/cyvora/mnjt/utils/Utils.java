package com.cyvora.mnjt.utils;

import android.content.Context;

import app.sdk.lib.base.util.ValueUtils;

/**
 * The app's name for the shared value checks: isEmpty, trimToEmptyNull and trimToEmpty (a
 * boolean) come from ValueUtils.
 */
public class Utils extends ValueUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean isConnectingToInternet(Context context) {
        return isNetConnected(context);
    }
}
