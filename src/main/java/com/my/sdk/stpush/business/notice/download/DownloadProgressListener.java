/*
 * Forwards each progress update of an APK download to the notification helper, so the message's
 * notification shows the current percentage. The total size and download speed are ignored.
 */
package com.my.sdk.stpush.business.notice.download;

import android.content.Context;

import com.my.sdk.core.http.callback.progress.ProgressListener;
import com.my.sdk.stpush.business.notification.NotificationHelper;
import com.my.sdk.stpush.common.bean.Msg;

/**
 * 下载进度监听器
 */
final class DownloadProgressListener implements ProgressListener {

    final Context context;
    final Msg msg;

    DownloadProgressListener(Context context, Msg msg) {
        this.context = context;
        this.msg = msg;
    }

    /**
     * 下载进度更新
     */
    @Override
    public void onProgress(int progress, long total, long downloadSpeedBits) {
        NotificationHelper.showDownloadProgress(context, msg, progress, false);
    }
}
