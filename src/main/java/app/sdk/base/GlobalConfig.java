/*
 * Process-wide holder for SDK settings: a lazily created singleton whose chained setters each
 * store one value. AbstractSdkConfig fills it by mirroring its own setters and constructor. Within
 * this class only toString reads the fields back, so the holder reflects the latest value written
 * through any config instance.
 */
package app.sdk.base;

import com.gx.easttv.core.common.utils.text.StringUtils2;

import android.content.Context;

/**
 * sdk配置
 */
@SuppressWarnings("unused")
public class GlobalConfig {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile GlobalConfig instance;

    /*===========================================变量===========================================*/

    //======================保护=====================
    //缓存文件夹存放路径
    protected String LOCAL_STORE_DIR = "my_sdk";
    //存储文件夹名称
    protected String storeDir = "my_sdk";
    //是否开启调试
    protected boolean debug;
    //上下文
    protected Context context;
    //错误写数据到本地
    protected boolean writeErrorToLocal = false;
    //======================私有==============
    private boolean writeLog = true;
    //版本名称
    private String sdkVersionName = "";
    //app id
    protected String appId;
    //app key
    protected String appKey;
    protected String appQid;
    protected String adsQid;
    //应用类型
    protected String appTypeId;
    //应用名称
    protected String softName;
    //应用类型
    protected String softType;
    //当前库包名
    protected String currentLibraryPackageName;

    /*===========================================方法===========================================*/
    //======================私有=====================
    private GlobalConfig() {

    }

    /**
     * Checks for null once without the lock and again inside it, so concurrent first calls create
     * one instance and later calls skip synchronization.
     */
    public static GlobalConfig getInstance() {
        if (null == instance) {
            synchronized (GlobalConfig.class) {
                if (null == instance) {
                    instance = new GlobalConfig();
                }
            }
        }
        return instance;
    }

    public GlobalConfig setContext(Context context) {
        // Keeps the Context in the static singleton for the life of the process.
        this.context = context;
        return this;
    }

    public GlobalConfig setStoreDir(String storeDir) {
        // Falls back to LOCAL_STORE_DIR for an empty name, so "" becomes "my_sdk".
        // AbstractSdkConfig.setStoreDir substitutes its own default first, so that path passes a
        // non-empty name.
        this.storeDir = storeDir;
        if (StringUtils2.isEmpty(storeDir)) {
            this.storeDir = LOCAL_STORE_DIR;
        }
        return this;
    }

    public GlobalConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public GlobalConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public GlobalConfig setWriteErrorToLocal(boolean writeErrorToLocal) {
        // Set from AbstractSdkConfig.setWriteErrorToLocal; separate from the SdkEnvironment flag
        // of the same name.
        this.writeErrorToLocal = writeErrorToLocal;
        return this;
    }

    public GlobalConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public GlobalConfig setAppQid(String appQid) {
        this.appQid = appQid;
        return this;
    }

    public GlobalConfig setAppTypeId(String appTypeId) {
        this.appTypeId = appTypeId;
        return this;
    }

    public GlobalConfig setSoftName(String softName) {
        this.softName = softName;
        return this;
    }

    public GlobalConfig setSoftType(String softType) {
        this.softType = softType;
        return this;
    }

    public GlobalConfig setAdsQid(String adsQid) {
        // Lower-cases the qid, so "AbC" is stored as "abc".
        this.adsQid = StringUtils2.lowerCase(adsQid);
        return this;
    }

    public GlobalConfig setSdkVersionName(String sdkVersionName) {
        // Set from the AbstractSdkConfig constructor with the result of resolveSdkVersionName.
        this.sdkVersionName = sdkVersionName;
        return this;
    }

    public GlobalConfig setCurrentLibraryPackageName(String currentLibraryPackageName) {
        // Receives BaseRequestConfig.getTag through AbstractSdkConfig, which is null unless a
        // subclass overrides it.
        this.currentLibraryPackageName = currentLibraryPackageName;
        return this;
    }

    @SuppressWarnings("all")
    @Override
    public String toString() {
        // Uses the same label and field order as AbstractSdkConfig.toString, so both print alike.
        return "CoreFrameworkDFTTSdkConfig{" +
                "LOCAL_STORE_DIR='" + LOCAL_STORE_DIR + '\'' +
                ", storeDir='" + storeDir + '\'' +
                ", debug=" + debug +
                ", mContext=" + context +
                ", isWriteErrorToLocal=" + writeErrorToLocal +
                ", sdkVersionName='" + sdkVersionName + '\'' +
                ", appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", appQid='" + appQid + '\'' +
                ", adsQid='" + adsQid + '\'' +
                ", appTypeId='" + appTypeId + '\'' +
                ", softName='" + softName + '\'' +
                ", softType='" + softType + '\'' +
                ", currentLibraryPackageName='" + currentLibraryPackageName + '\'' +
                '}';
    }
}
