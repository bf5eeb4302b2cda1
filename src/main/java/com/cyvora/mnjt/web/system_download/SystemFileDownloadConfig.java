package com.cyvora.mnjt.web.system_download;

import android.app.DownloadManager;
import android.content.Context;
import android.webkit.URLUtil;

/**
 * What SystemFileDownloadManager hands to the system DownloadManager for one file.
 */
public class SystemFileDownloadConfig {

    private final Context context;
    private final String downloadUrl;
    private final String title;

    private SystemFileDownloadConfig(Context context, String downloadUrl, String title) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.title = title;
    }

    /**
     * Any network, roaming allowed, shown in the downloads list, titled with the file name.
     */
    public static SystemFileDownloadConfig getFileDownloadConfig(Context context, String url) {
        return new SystemFileDownloadConfig(context, url, URLUtil.guessFileName(url, null, null));
    }

    public Context getContext() {
        return context;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getAllowedNetworkTypes() {
        return DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI;
    }

    public boolean isAllowedOverRoaming() {
        return true;
    }

    public boolean isCanMediaScanner() {
        return false;
    }

    public boolean isShowDownloadUI() {
        return true;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return null;
    }
}
