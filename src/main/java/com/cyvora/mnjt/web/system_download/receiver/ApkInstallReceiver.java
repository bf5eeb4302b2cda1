/*
 * Reacts to DownloadManager broadcasts. A completed download that SystemFileDownloadManager
 * recorded under an .apk name is handed to installation, and a notification click opens the system
 * downloads list.
 */
package com.cyvora.mnjt.web.system_download.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gx.easttv.core.common.utils.ObjectUtils;
import com.gx.easttv.core.common.utils.text.StringUtils2;
import com.cyvora.mnjt.web.system_download.SystemFileDownloadManager;
import com.cyvora.mnjt.web.system_download.SystemFileDownloadUtils;

public class ApkInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (StringUtils2.equals(intent.getAction(), DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // A missing extra yields -1; unless that id was recorded, the lookup finds nothing and
            // the broadcast is ignored.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            String fileName = SystemFileDownloadManager.getInstance().getDownloadId(downloadId);
            if(ObjectUtils.isBlank(fileName)){
                return;
            }
            // 只处理apk文件
            if(!StringUtils2.endsWith(fileName, SystemFileDownloadManager.APK)){
                return;
            }
            // The entry is cleared only for APKs, and before installing, so a repeated broadcast
            // for the same id does nothing.
            SystemFileDownloadManager.getInstance().clearDownloadId(downloadId);
            installApk(context, downloadId);
        }else if (StringUtils2.equals(intent.getAction(), DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            Intent viewDownloadIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // A receiver's context is not an Activity, so starting an activity from it needs a new
            // task.
            viewDownloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(viewDownloadIntent);
        }
    }

    /**
     * 安装APK
     */
    private static void installApk(Context context, long downloadApkId) {
        //获取下载管理器
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if(ObjectUtils.isEmpty(downloadManager)){
            return;
        }
        //获取下载文件的Uri
        Uri downloadFileUri = downloadManager.getUriForDownloadedFile(downloadApkId);
        if (ObjectUtils.isEmpty(downloadFileUri)){
            return;
        }
        // 去执行安装方面
        SystemFileDownloadUtils.startInstall(context,downloadFileUri);
    }


}
