package com.cyvora.mnjt.utils;

import android.os.Handler;

import com.cyvora.mnjt.biztool.utils.AppHandler;

/**
 * Hands on to {@link AppHandler}, the app's one main-thread handler.
 */
public class AppHandlerUtil {

    public static Handler getMainHandler() {
        return AppHandler.INSTANCE.getMainHandler();
    }
}
