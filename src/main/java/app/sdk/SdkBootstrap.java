/*
 * Performs the one-time SDK environment setup. init rejects a null SdkConfig, keeps the first
 * config it receives, and passes that config's store folder, debug flag, context and logger to the
 * SdkEnvironment singleton through applyConfig. BaseRequestConfig.initSdk builds that SdkConfig
 * from its own settings and calls init.
 */
package app.sdk;

import app.sdk.config.SdkConfig;
import app.sdk.config.SdkEnvironment;

import android.content.Context;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.core_framework.log.api.LogConfig;
import com.my.sdk.core_framework.log.api.Printer;

/**
 * sdk配置文件
 */
public class SdkBootstrap {

    /**
     * Read by BaseRequestConfig.configure as its debug flag, besides the config's own.
     */
    public static boolean initialized = false;

    /*===========================================变量===========================================*/

    //======================私有=====================
    private static SdkConfig config;

    /*===========================================方法===========================================*/

    //======================私有=====================
    /**
     * @param isDebug       是否开启日志（默认false）
     * @param mContext      应用上下文
     * @param localStoreDir 应用名称(为存储缓存的文件夹名（默认应用上下文）)
     */
    private static void applyConfig(boolean isDebug, Context mContext, String localStoreDir, Printer printer, LogConfig logConfig) {
        //设置缓存根目录
        SdkEnvironment.getInstance().setStoreDirName(mContext, localStoreDir);
        // Both setters must run before SdkEnvironment.init. initLogging reads the write-error
        // flag, which is taken from debug here. StoragePaths.rootDir is a static final copied from
        // the store folder name when that class first loads during init.
        SdkEnvironment.getInstance().setWriteErrorToLocal(isDebug);
        SdkEnvironment.getInstance().init(mContext, printer, logConfig);
    }

    /*===========================================公开===========================================*/
    public static void init(SdkConfig sdkConfig) {
        if (null == sdkConfig) {
            throw new IllegalArgumentException("DFTTSdkConfig configuration can not be initialized with null");
        }
        //只能初始化第一次调用的数据
        if (null == config) {
            // Later calls fall through silently, even with different settings, so only the first
            // config reaches SdkEnvironment.
            config = sdkConfig;
            applyConfig(config.isDebug(), config.getContext(), config.getLocalStoreDir(), config.getPrinter(), config.getLogConfig());
            LogUtils.d("configuration>>" + config);
        }
    }
}
