/*
 * Builds absolute paths for the SDK's storage folders inside the app's files directory.
 * getFilesDirPath yields that directory with a trailing separator, getRootDir appends the store
 * folder name, and getPicPath and getFilePath each append their subfolder. Each step returns an
 * empty string when the step before it did, which happens when no context is given.
 */
package app.sdk.config;

import app.sdk.lib.base.util.ValueUtils;
import com.gx.easttv.core.common.utils.text.StringUtils2;

import android.content.Context;

import com.my.sdk.core_framework.log.LogUtils;

import java.io.File;

class StoragePaths {
    //宿主apk根目录
    public static final String rootDir = SdkEnvironment.getInstance().getStoreDirName() + File.separator;
    //宿主apk图片目录
    public static final String picDir = "pic" + File.separator;
    //宿主apk缓存目录
    public static final String cacheDir = "cache" + File.separator;
    //宿主apk日志目录
    public static final String logDir = "log" + File.separator;
    //宿主apk缓存相机图片目录
    public static final String cameraCacheDir = "camera_cache" + File.separator;
    //宿主apk缓存视频流目录
    public static final String videoCacheDir = "video_cache" + File.separator;
    //宿主apk录制视频目录
    public static final String videoRecordCacheDir = "video_record_cache" + File.separator;
    //宿主apk临时缓存目录
    public static final String tempDir = "temp" + File.separator;
    //宿主apk文件目录
    public static final String fileDir = "file" + File.separator;
    //宿主apk升级文件目录
    public static final String updateDir = "update" + File.separator;
    //宿主apk安装包目录
    public static final String apkDir = "apk" + File.separator;

    //获得缓存根目录
    public static String getRootDir(Context context) {
        String cacheDirPath = getFilesDirPath(context);
        if (ValueUtils.trimToEmptyNull(cacheDirPath)) {
            return "";
        }
        // rootDir was fixed at class load from SdkEnvironment's store folder name, so later name
        // changes do not reach these paths.
        return cacheDirPath + rootDir + File.separator;
    }
    /*===========================================方法===========================================*/
    //获得图片缓存目录

    public static final String getPicPath(Context context) {
        String rootDir = getRootDir(context);
        if (ValueUtils.trimToEmptyNull(rootDir)) {
            return "";
        }
        // Appends the "pic" segment and a separator to the root.
        return rootDir + picDir;
    }

    public static final String getFilePath(Context context) {
        String rootDir = getRootDir(context);
        if (ValueUtils.trimToEmptyNull(rootDir)) {
            return "";
        }
        return rootDir + fileDir;
    }

    public static String getFilesDirPath(Context context) {
        //context为空时返回""
        if (ValueUtils.isEmpty(context)) {
            return "";
        }
        File filesDir = context.getFilesDir();
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        String cacheDirPath = filesDir.getPath();
        // Guarantees a trailing separator, so "/data/files" becomes "/data/files/" and getRootDir
        // can append directly.
        if (!StringUtils2.endsWith(cacheDirPath, File.separator)) {
            cacheDirPath = cacheDirPath + File.separator;
        }
        // Logged at error level on each call, which includes every getRootDir, getPicPath and
        // getFilePath call made with a context.
        LogUtils.e("cacheDirPath>>" + cacheDirPath);
        return cacheDirPath;
    }



}
