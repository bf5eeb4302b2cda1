package com.cyvora.mnjt.web.share.downloadimage;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands image download results back to the main thread.
 */
public class DownloadImageHelper {

    private static final DownloadImageHelper INSTANCE = new DownloadImageHelper();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private DownloadImageHelper() {
    }

    public static DownloadImageHelper get() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return handler;
    }
}
