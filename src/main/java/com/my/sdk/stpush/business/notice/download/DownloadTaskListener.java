/*
 * Reacts to the end of a download started by DownloadManager2. In practice msg and msg2 are the
 * same message passed twice by enqueueDownload. Stop, cancel and failure only clear the manager's
 * state for the code. Success shows 100 percent, launches the install, then clears the state.
 */
package com.my.sdk.stpush.business.notice.download;

import android.content.Context;

import com.my.sdk.stpush.business.notification.NotificationHelper;
import com.my.sdk.stpush.common.bean.Msg;

/**
 * 下载监听器
 */
final class DownloadTaskListener extends DownloadListener2 {

    final Context context;
    final Msg msg2;

    DownloadTaskListener(Msg msg, Context context, Msg msg2) {
        super(msg);
        this.context = context;
        this.msg2 = msg2;
    }

    @Override
    public void onStart() {

    }

    /**
     * 下载中被人为停止
     *
     * @param localPath
     */
    @Override
    public void onStopped(String localPath) {
        // Clearing the state lets the user start the same download again from the notification.
        DownloadManager2.cancelTask(getMsg());
    }

    /**
     * 用户人为停止了下载
     */
    @Override
    public void onCancel() {
        DownloadManager2.cancelTask(getMsg());
    }

    /**
     * 下载失败回调
     *
     * @param e
     */
    @Override
    public void onFailure(Exception e) {
        DownloadManager2.cancelTask(getMsg());
    }

    /**
     * 下载成功回调
     */
    @Override
    public void onSuccess() {
        NotificationHelper.showDownloadProgress(context, msg2, 100, false);
        DownloadManager2.installApk(context, msg2);
        // Cleanup runs after the install launch, so the code still counts as downloading until
        // then.
        DownloadManager2.cancelTask(getMsg());
    }
}
