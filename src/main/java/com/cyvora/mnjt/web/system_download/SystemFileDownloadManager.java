/*
 * Starts file downloads through the Android DownloadManager and remembers the file name behind
 * each download id. download resolves an Activity, requests both external-storage permissions and,
 * once they are granted, calls _download, which checks the download service before startDownload
 * builds and enqueues the request. Each enqueued id is stored with its guessed file name in an
 * in-memory map on the singleton. ApkInstallReceiver reads that map when a download completes and
 * clears the entry for APKs.
 */
package com.cyvora.mnjt.web.system_download;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import com.github.calsato.PermissionCallback;
import com.github.calsato.PermissionFragmentHelper;
import com.gx.easttv.core.common.utils.ContextUtils;
import com.gx.easttv.core.common.utils.ObjectUtils;
import com.cyvora.mnjt.utils.toast.ToastUtils;

import java.util.LinkedHashMap;

public class SystemFileDownloadManager {
    private static SystemFileDownloadManager instance;
    /**
     * Suffix the receiver checks on a recorded file name before installing a finished download.
     */
    public static final CharSequence APK = ".apk";
    /**
     * Download id to guessed file name; entries leave only through clearDownloadId.
     */
    private LinkedHashMap<Long, String> keyDownloadIdMap = new LinkedHashMap<>();
    private SystemFileDownloadManager() {
    }
    public static SystemFileDownloadManager getInstance() {
        if(instance == null){
            instance = new SystemFileDownloadManager();
        }
        return instance;
    }


    /**
     * Returns silently when the context or config is empty or no Activity can be resolved; the
     * download itself uses the config's context, not this one.
     */
    public void download(Context context, SystemFileDownloadConfig systemFileDownloadConfig) {
        if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(systemFileDownloadConfig)) {
            return;
        }
        Activity activity = ContextUtils.getActivity(context);
        if (activity == null) {
            return;
        }
        PermissionFragmentHelper.get(activity)
                .request(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                    @Override
                    public void granted() {
                        _download(systemFileDownloadConfig);
                    }

                    @Override
                    public void denied(String permission) {
                        ToastUtils.showToast("您已禁止使用存储权限，请授权后再下载");
                    }
                });
    }


    /**
     * Skips the permission request; any exception on the way ends in a failure toast instead of
     * propagating.
     */
    public void _download(SystemFileDownloadConfig systemFileDownloadConfig) {
        if (ObjectUtils.isEmpty(systemFileDownloadConfig) || ObjectUtils.isEmpty(systemFileDownloadConfig.getContext())) {
            return;
        }
        try {
            // When the service is reported unavailable, its settings are opened and nothing is
            // enqueued.
            if (!SystemFileDownloadUtils.checkDownloadState(systemFileDownloadConfig.getContext())) {
                ToastUtils.showToast("下载服务不可用,请您启用");
                SystemFileDownloadUtils.showDownloadSetting(systemFileDownloadConfig.getContext());
                return;
            }
            startDownload(systemFileDownloadConfig);
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.showToast("下载失败");
        }
    }

    /**
     * Returns the DownloadManager id, or -1 without enqueuing when the config, its context or the
     * URL is missing.
     */
    private long startDownload(SystemFileDownloadConfig systemFileDownloadConfig) {
        if (ObjectUtils.isEmpty(systemFileDownloadConfig) || ObjectUtils.isEmpty(systemFileDownloadConfig.getContext())
                || ObjectUtils.isBlank(systemFileDownloadConfig.getDownloadUrl())) {
            return -1L;
        }
        Context context = systemFileDownloadConfig.getContext();
        //给下载的文件命名
        String fileName = URLUtil.guessFileName(systemFileDownloadConfig.getDownloadUrl(), null, null);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(systemFileDownloadConfig.getDownloadUrl()));
        //设置漫游状态下是否可以下载
        request.setAllowedNetworkTypes(systemFileDownloadConfig.getAllowedNetworkTypes());
        request.setAllowedOverRoaming(systemFileDownloadConfig.isAllowedOverRoaming());
        request.setAllowedNetworkTypes(systemFileDownloadConfig.getAllowedNetworkTypes());
        if(systemFileDownloadConfig.isCanMediaScanner()){
            request.allowScanningByMediaScanner();//表示允许MediaScanner扫描到这个文件，默认不允许。
        }
        // The system notification stays shown while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(systemFileDownloadConfig.isShowDownloadUI());
        //指定下载路径和下载文件名
        request.setDestinationInExternalFilesDir(systemFileDownloadConfig.getContext(), Environment.DIRECTORY_DOWNLOADS, fileName);
        String title = systemFileDownloadConfig.getTitle();
        // Title and description are applied only when non-blank; otherwise the system defaults
        // remain.
        if(!ObjectUtils.isBlank(title)){
            request.setTitle(title);
        }
        String description = systemFileDownloadConfig.getDescription();
        if(!ObjectUtils.isBlank(description)){
            request.setDescription(description);
        }

        //获取下载管理器
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        //将下载请求加入下载队列
        long downloadId = downloadManager.enqueue(request);
        ToastUtils.showToast("开始下载 "+fileName);
        //记录id
        saveDownloadId(downloadId,fileName);
        return downloadId;
    }

    private void saveDownloadId(long downloadId, String fileName){
        if(keyDownloadIdMap == null) {
            keyDownloadIdMap = new LinkedHashMap<>();
        }
        keyDownloadIdMap.put(downloadId,fileName);

    }
    /**
     * Returns the recorded file name, or null for an id never saved or already cleared.
     */
    public String getDownloadId(long downloadId){
        if(keyDownloadIdMap == null) {
            keyDownloadIdMap = new LinkedHashMap<>();
        }
        return keyDownloadIdMap.get(downloadId);
    }
    public void clearDownloadId(long downloadId){
        if(keyDownloadIdMap == null) {
            keyDownloadIdMap = new LinkedHashMap<>();
        }
        keyDownloadIdMap.remove(downloadId);
    }


}
