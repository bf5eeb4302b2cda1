/*
 * Keeps the downloads started from push messages in static maps keyed by the message code as a
 * string. startDownload checks storage permission and rejects duplicates. enqueueDownload then
 * starts an HttpManager download to "<code>.apk" in the app download directory and records the
 * task and a downloading flag. DownloadTaskListener installs the file on success, and on every
 * finish it calls cancelTask, which clears both maps so the same code can be downloaded again.
 */
package com.my.sdk.stpush.business.notice.download;

import sdk.base.common.lang.util.FileUtils;
import app.sdk.lib.base.util.ValueUtils;

import android.Manifest;
import android.content.Context;
import android.widget.Toast;

import com.my.sdk.core.http.DownloadTask;
import com.my.sdk.core.http.HttpManager;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.business.notification.NotificationHelper;
import com.my.sdk.stpush.common.bean.Msg;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载管理器
 */
public class DownloadManager2 {

    /**
     * Holds the running task per code, e.g. code 42 maps under key "42". cancelTask removes the
     * entry and cancels the task.
     */
    private static ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    /**
     * Only true is ever stored here. The mere presence of an entry blocks a second start for that
     * code until cancelTask removes it.
     */
    private static ConcurrentHashMap<String, Boolean> downloading = new ConcurrentHashMap<>();
    /**
     * Overwritten by every enqueue, so it refers only to the most recently started download.
     */
    private static DownloadTask currentTask;

    /**
     * 取消下载
     *
     * @param msg
     */
    public static void cancelDownload(Context context, Msg msg) {
        // The task state is cleared before the notification is redrawn with progress -1.
        cancelTask(msg);
        NotificationHelper.showDownloadProgress(context, msg, -1, true);
    }

    /**
     * 下载apk软件包
     *
     * @param msg
     */
    public static void startDownload(Context context, Msg msg) {
        boolean hasRead = ValueUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Write permission is queried only when read is granted. Missing either one collapses the
        // status bar, shows a toast and returns before the message is even checked.
        boolean hasWrite = hasRead && ValueUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasRead || !hasWrite) {
            // 收起状态栏
            NotificationHelper.collapseStatusBar(context);
            Toast.makeText(context, "下载失败,请检查存储权限是否开启", Toast.LENGTH_SHORT).show();
            return;
        }

        if (ValueUtils.isEmpty(msg)) {
            return;
        }

        // A repeated tap for code 42 finds "42" set to true and returns, so no second download
        // starts.
        if (!ValueUtils.isEmpty(downloading) && Boolean.TRUE.equals(downloading.get(msg.getCode() + ""))) {

            return;
        }

        enqueueDownload(context, msg);
    }

    /**
     * 下载某条通知的apk
     *
     * @param msg 推送消息
     */
    private static void enqueueDownload(Context context, Msg msg) {
        // Without a message, a context or a usable file path, no download starts and any leftover
        // state for this code is cleared.
        if (ValueUtils.isEmpty(msg) || ValueUtils.isEmpty(context) || ValueUtils.trimToEmptyNull(msg.getFilePath())) {
            DownloadManager2.cancelTask(msg);
            return;
        }
        // The file is named from the code, e.g. 42.apk, and installApk later rebuilds exactly that
        // name in the same directory.
        currentTask = HttpManager.instance.download(msg.getFilePath())
                .saveDir(AppHelper.getDownloadDirectory(context))
                .fileName(msg.getCode() + ".apk")
                .progressListener(new DownloadProgressListener(context, msg))
                .start(new DownloadTaskListener(msg, context, msg));
        // The maps are recreated if null, so the puts below cannot fail.
        if (tasks == null) {
            tasks = new ConcurrentHashMap<>();
        }
        tasks.put(msg.getCode() + "", currentTask);

        if (downloading == null) {
            downloading = new ConcurrentHashMap<>();
        }
        // Marked as downloading only after the task has started. The flag stays until a listener
        // callback or cancelDownload calls cancelTask.
        downloading.put(msg.getCode() + "", true);
    }

    /**
     * 安装apk软件包
     *
     * @param msg
     */
    public static void installApk(final Context context, final Msg msg) {
        String downloadDirectory = AppHelper.getDownloadDirectory(context);

        /*
         * 安装apk文件
         */
        File file = new File(AppHelper.getDownloadDirectory(context), msg.getCode() + ".apk");
        try {
            // An invalid download directory returns before installing, so the notification stays
            // in place.
            if (!FileUtils.isValidPath(downloadDirectory)) {
                return;
            }
            // The notification for the code is removed right after the install screen is launched.
            // Any exception here is logged instead of thrown.
            ApkInstaller.install(context, file);
            // 移除通知
            NotificationHelper.cancelNotification(context, msg.getCode());
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * 取消 msg 对应的任务
     *
     * @param msg
     */
    static void cancelTask(Msg msg) {
        if (ValueUtils.isEmpty(msg) || ValueUtils.trimToEmptyNull(msg.getCode() + "")) {
            return;
        }
        if (!ValueUtils.isEmpty(tasks)) {
            String key = msg.getCode() + "";
            DownloadTask remove = tasks.remove(key);
            // A task that is already cancelled is only removed from the map, not cancelled again.
            if (!ValueUtils.isEmpty(remove) && !remove.isCancelled()) {
                remove.cancel();
            }
        }
        if (!ValueUtils.isEmpty(downloading)) {
            String key = msg.getCode() + "";
            // Removing the flag is what lets startDownload accept this code again.
            downloading.remove(key);
        }
    }
}
