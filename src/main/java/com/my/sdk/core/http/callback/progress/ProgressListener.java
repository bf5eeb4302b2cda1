package com.my.sdk.core.http.callback.progress;

/**
 * Progress of a download: percent done, total bytes, and bytes per second.
 */
public interface ProgressListener {
    void onProgress(int progress, long total, long speed);
}
