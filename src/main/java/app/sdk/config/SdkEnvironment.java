/*
 * Owns the SDK's storage and logging setup as a lazily created singleton. Callers set the store
 * folder name and write-error flag first. init then configures the shared LogUtils logger, creates
 * the cache root and picture folders under the app's files directory via StoragePaths, and runs
 * Initializer.setup. The other public methods create the file or picture folder on demand and
 * return its path, or an empty string when no context is available.
 */
package app.sdk.config;

import app.sdk.init.Initializer;
import app.sdk.util.Tools;
import app.sdk.lib.base.util.ValueUtils;
import com.gx.easttv.core.common.utils.text.StringUtils2;

import android.content.Context;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.core_framework.log.api.LogConfig;
import com.my.sdk.core_framework.log.api.Printer;

import java.io.File;

public class SdkEnvironment {

    /**
     * Prefixed to the picture-path log line.
     */
    private static final String TAG = "b";

    /*===========================================变量===========================================*/

    // 默认缓存文件夹名称
    private static final String defaultAppName = Tools.resolve("sdk_app");
    // 缓存文件夹存放路径
    private String storeDirName = defaultAppName;
    //错误写数据到本地
    private boolean writeErrorToLocal = false;

    //==================私有====================
    private static volatile SdkEnvironment instance = null;

    /*===========================================方法===========================================*/

    //====================私有=====================
    private SdkEnvironment() {
    }

    /**
     * @param context 上下文
     * @param printer log
     * @param config  log配置
     */
    private void initLogging(Context context, Printer printer, LogConfig config) {
        //参数没有准备好就不打印log
        if (ValueUtils.isEmpty(context) || ValueUtils.isEmpty(printer) || ValueUtils.isEmpty(config)) {
            // Any missing piece leaves LogUtils.init uncalled.
            return;
        }
        //向工具库输出log输出器
        LogUtils.init(printer, config);
        //配置log输出规则
        LogConfig logConfig = LogUtils.getLogConfig();
        // Reads back the config LogUtils holds after init, and stops if there is none.
        if (ValueUtils.isEmpty(logConfig)) {
            return;
        }
        // Logging, borders and class names all follow the write-error flag, which SdkBootstrap
        // sets from debug; the package name becomes the tag prefix.
        logConfig
                .configAllowLog(isWriteErrorToLocal())
                .configTagPrefix(context.getPackageName())
                .configShowBorders(isWriteErrorToLocal())
                .configAllowClassName(isWriteErrorToLocal())
                .configLevel(1);
    }

    /**
     * 打印图片缓存目录
     */
    private void logSysPathPic(Context context) {
        // Calling makePicDir creates the picture folder as a side effect of logging its path.
        String path = makePicDir(context);
        LogUtils.i(TAG + "sysPathPic>>" + path);
    }

    /**
     * 创建缓存文件目录
     */
    private void ensureCacheDir(Context context) {
        String rootDir = StoragePaths.getRootDir(context);
        // A blank root means there is no context, so nothing is created.
        if (ValueUtils.trimToEmptyNull(rootDir)) {
            return;
        }
        File file = new File(rootDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 创建文件缓存文件夹
     *
     * @param context 上下文
     */
    public String makeFileDir(Context context) {
        // A blank path gives "".
        String filePath = StoragePaths.getFilePath(context);
        if (ValueUtils.trimToEmptyNull(filePath)) {
            return "";
        }
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return filePath;
    }

    /**
     * Runs makeFileDir for its folder creation, but returns the relative segment
     * StoragePaths.fileDir ("file" plus a separator), not the absolute path.
     */
    public String getFileDir(Context context) {
        makeFileDir(context);
        return StoragePaths.fileDir;
    }

    /**
     * 创建图片缓存文件夹
     *
     * @param context 上下文
     */
    public String makePicDir(Context context) {
        // A blank path gives "".
        String picPath = StoragePaths.getPicPath(context);
        if (ValueUtils.trimToEmptyNull(picPath)) {
            return "";
        }
        File file = new File(picPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        return picPath;
    }

    /*===========================================获取/设置===========================================*/

    public boolean isWriteErrorToLocal() {
        return writeErrorToLocal;
    }

    /*===========================================公开===========================================*/

    public static SdkEnvironment getInstance() {

        // Double-checked locking on the class; volatile makes the constructed instance visible to
        // other threads.
        if (null == instance) {
            synchronized (SdkEnvironment.class) {
                if (null == instance) {
                    instance = new SdkEnvironment();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化->读取应用程序依赖的上下文或者
     *
     * @param context 上下文
     * @param printer log
     * @param config  log配置
     */
    public void init(Context context, Printer printer, LogConfig config) {
        //初始化Log
        initLogging(context, printer, config);
        //初始化缓存文件目录（创建缓存文件夹）
        ensureCacheDir(context);
        //打印图片缓存区
        logSysPathPic(context);
        //初始化必要的功能
        Initializer.setup(context);
    }

    public String getStoreDirName() {
        return storeDirName;
    }

    public String getAppName(Context context) {
        String rootDirName = defaultAppName;
        if (null != rootDirName && null != context) {
            // Takes the last dot-separated segment of the package name, so "com.example.reader"
            // gives "reader"; an empty split result keeps the default.
            String[] strings = StringUtils2.split(context.getPackageName(), ".");
            if (!ValueUtils.isEmpty(strings)) {
                rootDirName = strings[strings.length - 1];
            }
        }
        return rootDirName;
    }

    public void setStoreDirName(Context context, String localStoreDir) {
        // A blank name falls back to getAppName. This must happen before StoragePaths first loads,
        // since its rootDir copies storeDirName only once.
        if (ValueUtils.trimToEmptyNull(localStoreDir)) {
            storeDirName = getAppName(context);
        } else {
            storeDirName = localStoreDir;
        }
    }

    public void setWriteErrorToLocal(boolean writeErrorToLocal) {
        this.writeErrorToLocal = writeErrorToLocal;
    }

}
