/*
 * Base for an SDK's chained settings object. Each setter stores its value on the instance and also
 * copies it into the process-wide GlobalConfig singleton, so GlobalConfig holds the latest value
 * set through any instance. Subclasses must supply resolveSdkVersionName, which the constructor
 * calls once to record the version in both places, and may override transform to rewrite app qids.
 * BaseRequestConfig.configure fills in the context and library package name, then reads the store
 * folder and debug flag from here.
 */
package app.sdk.base;

import com.gx.easttv.core.common.utils.text.StringUtils2;

import android.content.Context;

/**
 * sdk配置
 */
@SuppressWarnings("unused")
public abstract class AbstractSdkConfig {

    /*===========================================变量===========================================*/

    //======================保护=====================
    //缓存文件夹存放路径
    protected String LOCAL_STORE_DIR = "ads_sdk";
    //存储文件夹名称
    protected String storeDir = "ads_sdk";
    //是否开启调试
    protected boolean debug;
    //上下文
    protected Context context;
    //错误写数据到本地
    protected boolean writeErrorToLocal = false;
    //======================私有==============
    //版本名称
    private String sdkVersionName = "";
    //app id
    protected String appId;
    //app key
    protected String appKey;
    /**
     * Stored as given, or after transform when set through the one-argument setter.
     */
    protected String appQid;
    /**
     * setAdsQid lowers its case before storing.
     */
    protected String adsQid;
    //应用类型
    protected String appTypeId;
    //应用名称
    protected String softName;
    //应用类型
    protected String softType;
    //当前库包名
    protected String currentLibraryPackageName;
    /**
     * Process-wide singleton that every setter mirrors its value into, so all instances write to
     * the same GlobalConfig.
     */
    private GlobalConfig globalConfig = GlobalConfig.getInstance();

    /*===========================================方法===========================================*/

    /**
     * 获得版本名字
     *
     * @return 版本名字
     */
    public abstract String resolveSdkVersionName();

    //======================公开=====================
    public AbstractSdkConfig() {
        // resolveSdkVersionName runs inside this superclass constructor, before any subclass field
        // initializers, so implementations must not depend on subclass instance fields.
        sdkVersionName = resolveSdkVersionName();
        if (globalConfig == null) {
            globalConfig = GlobalConfig.getInstance();
        }
        globalConfig.setSdkVersionName(sdkVersionName);
    }

    public AbstractSdkConfig setDebug(boolean debug) {
        this.debug = debug;
        // BaseRequestConfig.configure ORs this flag with SdkBootstrap.initialized to decide its
        // own debug value.
        globalConfig.setDebug(debug);
        return this;
    }

    public AbstractSdkConfig setAdsQid(String adsQid) {
        // StringUtils2.lowerCase turns "AbC" into "abc"; GlobalConfig.setAdsQid lowers it again,
        // which leaves it unchanged.
        this.adsQid = StringUtils2.lowerCase(adsQid);
        globalConfig.setAdsQid(this.adsQid);
        return this;
    }

    public AbstractSdkConfig setAppId(String appId) {
        this.appId = appId;
        globalConfig.setAppId(appId);
        return this;
    }

    public AbstractSdkConfig setAppKey(String appKey) {
        this.appKey = appKey;
        globalConfig.setAppKey(appKey);
        return this;
    }

    public AbstractSdkConfig setAppQid(String appQid) {
        // The one-argument form always applies transform.
        return setAppQid(appQid, true);
    }

    /**
     * Passing false stores the value exactly as given, bypassing any subclass transform.
     */
    public AbstractSdkConfig setAppQid(String appQid, boolean transform) {
        //transform为true时先经过转换
        if (transform) {
            appQid = transform(appQid);
        }
        this.appQid = appQid;
        globalConfig.setAppQid(appQid);
        return this;
    }

    /**
     * Identity hook that returns the qid unchanged unless a subclass overrides it.
     */
    protected String transform(String appQid) {
        return appQid;
    }

    public AbstractSdkConfig setAppTypeId(String appTypeId) {
        this.appTypeId = appTypeId;
        globalConfig.setAppTypeId(appTypeId);
        return this;
    }

    /**
     * BaseRequestConfig.configure fills this from getTag, which returns null unless the request
     * config subclass overrides it.
     */
    public AbstractSdkConfig setCurrentLibraryPackageName(String currentLibraryPackageName) {
        this.currentLibraryPackageName = currentLibraryPackageName;
        globalConfig.setCurrentLibraryPackageName(currentLibraryPackageName);
        return this;
    }

    public AbstractSdkConfig setSoftName(String softName) {
        this.softName = softName;
        globalConfig.setSoftName(softName);
        return this;
    }

    public AbstractSdkConfig setSoftType(String softType) {
        this.softType = softType;
        globalConfig.setSoftType(softType);
        return this;
    }

    public AbstractSdkConfig setStoreDir(String storeDir) {
        this.storeDir = storeDir;
        // An empty name falls back to LOCAL_STORE_DIR. For example, setStoreDir("") stores
        // "ads_sdk" both here and in GlobalConfig, so GlobalConfig's own fallback is not reached
        // from this path.
        if (StringUtils2.isEmpty(storeDir)) {
            this.storeDir = LOCAL_STORE_DIR;
        }
        globalConfig.setStoreDir(this.storeDir);
        return this;
    }

    /*===========================================获取/设置===========================================*/
    //======================公开=====================
    public String getSoftType() {
        return softType;
    }

    public String getStoreDir() {
        // Read by BaseRequestConfig.initSdk as the local store folder it passes to SdkBootstrap.
        return storeDir;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isWriteErrorToLocal() {
        return writeErrorToLocal;
    }

    @Override
    public String toString() {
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

    public String getAppTypeId() {
        return appTypeId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppQid() {
        return appQid;
    }

    public Context getContext() {
        return context;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public String getCurrentLibraryPackageName() {
        return currentLibraryPackageName;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public String getSoftName() {
        return softName;
    }

    public AbstractSdkConfig setWriteErrorToLocal(boolean writeErrorToLocal) {
        // Only reaches GlobalConfig; the write-error flag that SdkEnvironment uses for logging is
        // set from the debug value in SdkBootstrap.applyConfig.
        this.writeErrorToLocal = writeErrorToLocal;
        globalConfig.setWriteErrorToLocal(writeErrorToLocal);
        return this;
    }

    public AbstractSdkConfig setContext(Context context) {
        // BaseRequestConfig.configure calls this with the context it was given, so the context
        // lands in GlobalConfig too.
        this.context = context;
        globalConfig.setContext(context);
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdsQid() {
        return adsQid;
    }
}
