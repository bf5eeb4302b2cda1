package com.my.sdk.core.http;

/**
 * A running download; cancel() stops it.
 */
public class DownloadTask {
    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
