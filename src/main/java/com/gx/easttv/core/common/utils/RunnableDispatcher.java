package com.gx.easttv.core.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs posted tasks on the Looper of the thread that creates it (Looper.prepare() must come
 * first).
 */
public class RunnableDispatcher {

    private final Handler handler = new Handler(Looper.myLooper());

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
