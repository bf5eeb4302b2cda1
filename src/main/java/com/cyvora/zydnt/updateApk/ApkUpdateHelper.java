/*
 * Logs the requested URL and version, then passes only the URL to RxNoHttpManager.downloadApk, so
 * the version is used for logging alone.
 */
package com.cyvora.zydnt.updateApk;

import com.cyvora.mnjt.utils.LG;
import com.cyvora.zydnt.RxNoHttpManager;

public class ApkUpdateHelper {

    public static void downloadApk(String url, String newApkVersion) {
        LG.d("updateApk", "url::"+url + " newApkVersion:"+newApkVersion);
        RxNoHttpManager.downloadApk(url);
    }

}
