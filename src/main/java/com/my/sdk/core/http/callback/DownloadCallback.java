package com.my.sdk.core.http.callback;

/**
 * The outcome of a download, on the main thread: started, then success, failure, cancelled (by
 * cancel() before it began) or stopped (cancelled while running, with the partial file's path).
 */
public abstract class DownloadCallback {
    public abstract void onStart();

    public abstract void onCancel();

    public abstract void onSuccess();

    public abstract void onStopped(String localPath);

    public abstract void onFailure(Exception e);
}
