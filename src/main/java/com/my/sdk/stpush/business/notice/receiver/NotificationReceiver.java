/*
 * Handles the notification's download actions. Each action's intent carries the push message as
 * the "msg" extra, and the action string picks what happens. Start goes to
 * DownloadManager2.startDownload, pause cancels the task and updates the notification, and install
 * collapses the status bar before installing the saved APK. A blank action, a missing message or
 * an unknown action does nothing.
 */
package com.my.sdk.stpush.business.notice.receiver;

import app.sdk.lib.base.util.ValueUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.my.sdk.stpush.business.notification.NotificationHelper;
import com.my.sdk.stpush.business.notice.download.DownloadManager2;
import com.my.sdk.stpush.common.bean.Msg;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The message is read before the action check, but each case below checks it for null
        // before using it.
        Msg msg = intent.getParcelableExtra("msg");
        String action = intent.getAction();
        // A missing or blank action returns before the switch, which would otherwise throw on a
        // null string.
        if (ValueUtils.trimToEmptyNull(action)) {
            return;
        }
        switch (action) {
            // startDownload itself ignores a code that is already downloading, so repeated taps
            // are harmless.
            case "com.my.sdk.stpush.action.down_load_start":
                if (!ValueUtils.isEmpty(msg)) {
                    DownloadManager2.startDownload(context, msg);
                }
                break;
            // Pause cancels the whole task, and a later start downloads the file again from the
            // beginning.
            case "com.my.sdk.stpush.action.down_load_pause":
                if (!ValueUtils.isEmpty(msg)) {
                    DownloadManager2.cancelDownload(context, msg);
                }
                break;
            // The status bar is collapsed first so the installer screen is not hidden behind the
            // notification shade.
            case "com.my.sdk.stpush.action.down_load_install":
                if (!ValueUtils.isEmpty(msg)) {
                    // 触发 通知栏收起事件
                    NotificationHelper.collapseStatusBar(context);

                    DownloadManager2.installApk(context, msg);
                }
                break;
            // Unknown actions fall through here and are ignored.
            default:
        }
    }
}
