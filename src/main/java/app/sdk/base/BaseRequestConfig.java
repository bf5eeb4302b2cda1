/*
 * Base for request configurators. init validates the context and AbstractSdkConfig, injects the
 * context and library tag into that config, derives a debug flag, and then starts the SDK
 * environment through SdkBootstrap once per instance. It also carries timeout and retry settings
 * whose defaults the setters change only for positive values and reset restores. Empty lifecycle
 * and logging callbacks are left for subclasses to override. setLogger has to be called before
 * init for the printer and log config to reach SdkBootstrap.
 */
package app.sdk.base;

import app.sdk.SdkBootstrap;
import app.sdk.config.SdkConfig;
import app.sdk.lib.base.util.ValueUtils;

import android.content.Context;

import com.my.sdk.core_framework.log.api.LogConfig;
import com.my.sdk.core_framework.log.api.Printer;

@SuppressWarnings("unused")
public abstract class BaseRequestConfig {

    /**
     * Milliseconds, per the getter docs: 30000 is 30 seconds, used for the connect, read and write
     * timeouts.
     */
    public static final long DEFAULT_TIMEOUT = 30000;
    public static final int DEFAULT_RETRY_COUNT = 3;

    /*===========================================变量===========================================*/
    //======================保护=====================
    protected Context context;
    protected boolean debug;
    protected AbstractSdkConfig config;
    //======================私有=====================
    private Printer printer;
    private LogConfig logConfig;
    /**
     * Guards initSdk per instance. SdkBootstrap separately keeps only the first config across all
     * instances, so a second instance's settings are dropped there anyway.
     */
    private boolean initialized = false;
    //默认启用
    private boolean enabled = true;
    private long connectTimeout = DEFAULT_TIMEOUT;
    private long readTimeout = DEFAULT_TIMEOUT;
    private long writeTimeout = DEFAULT_TIMEOUT;
    private int retryCount = DEFAULT_RETRY_COUNT;

    /*===========================================方法===========================================*/
    //======================保护=====================

    /**
     * 初始化，完成所需参数的注入
     *
     * @param ctx    环境引用
     * @param config sdk配置
     * @return 配置器
     */
    protected BaseRequestConfig init(final Context ctx, final AbstractSdkConfig config) {
        //Sdk统一配置
        configure(ctx, config);
        //Sdk环境初始化
        initSdk();
        return this;
    }


    /**
     * 加载全局配置
     *
     * @param ctx    环境
     * @param config 配置
     * @return 配置器
     */
    protected BaseRequestConfig configure(final Context ctx, final AbstractSdkConfig config) {
        // init calls this before initSdk, which reads the context, debug flag and store folder set
        // here. A context or config that ValueUtils.isEmpty reports as empty throws
        // IllegalArgumentException before any field is changed.
        if (ValueUtils.isEmpty(ctx)) {
            throw new IllegalArgumentException("context can't be null!!!");
        }
        //参数检测
        if (ValueUtils.isEmpty(config)) {
            throw new IllegalArgumentException("Config can't be null!!!");
        }
        /*============注入参数===============*/
        //应用程序上下文
        this.context = ctx;
        // Pushing the context into the config also copies it into GlobalConfig through the
        // config's setter.
        config.setContext(ctx);
        //当前库包名
        config.setCurrentLibraryPackageName(getTag());
        //全局配置
        this.config = config;
        //是否开启log
        this.debug = SdkBootstrap.initialized || config.isDebug();
        return this;
    }

    /**
     * Sdk环境初始化，仅执行一次
     */
    protected void initSdk() {
        //如果初始化没有完成
        if (!initialized) {
            //应用环境上下文
            SdkBootstrap.init(new SdkConfig.Builder()
                    .setContext(this.context)
                    .setDebug(this.debug)//是否开启log输出总开关
                    .setLocalStoreDir(this.config.getStoreDir())
                    .setLogger(printer, logConfig)
                    .build());
            //成功执行一次环境初始化
            initialized = true;
        }
    }

    /*===========================================回调===========================================*/
    //回调
    protected void onStart() {

    }

    /**
     * The callbacks from here down are empty; subclasses override the ones they need.
     */
    protected void onError(String msg) {

    }

    protected void onLog(final String... params) {

    }

    protected void onWarn(String msg) {

    }

    protected void onInfo(String... msg) {

    }

    protected void onDebug(String... msg) {

    }

    protected void onFinish() {

    }

    protected void onSuccess() {

    }

    protected void onFailure() {

    }

    protected void onCancel() {

    }

    /*===========================================获取/设置===========================================*/
    //======================公开=====================

    /**
     * @return 应用环境上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * @return 标签，用作当前库包名
     */
    public String getTag() {
        // The base returns null, so configure sets the library package name to null unless a
        // subclass overrides this.
        return null;
    }

    /**
     * @return 连接超时 默认30000毫秒
     */
    public long getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * @return 读取超时 默认30000毫秒
     */
    public long getReadTimeout() {
        return readTimeout;
    }

    /**
     * @return 重试次数 默认3次
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * @return 写入超时 默认30000毫秒
     */
    public long getWriteTimeout() {
        return writeTimeout;
    }

    /**
     * @return 是否开启log
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * @return 启用状态
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return 重置为默认值后的配置器
     */
    public BaseRequestConfig reset() {
        // Restores only enabled, the three timeouts and the retry count; context, debug, config,
        // logger and the initialized flag stay as they were.
        this.enabled = true;
        this.connectTimeout = DEFAULT_TIMEOUT;
        this.readTimeout = DEFAULT_TIMEOUT;
        this.writeTimeout = DEFAULT_TIMEOUT;
        this.retryCount = DEFAULT_RETRY_COUNT;
        return this;
    }

    /**
     * 设置写入超时
     *
     * @param writeTimeout 超时（毫秒）
     * @return 配置器
     */
    public BaseRequestConfig setWriteTimeout(long writeTimeout) {
        // Zero or negative values are ignored, so setWriteTimeout(0) keeps the previous value,
        // which is 30000 by default.
        if (writeTimeout > 0) {
            this.writeTimeout = writeTimeout;
        }
        return this;
    }

    /**
     * 设置连接超时
     *
     * @param connectTimeout 超时（毫秒）
     * @return 配置器
     */
    public BaseRequestConfig setConnectTimeout(long connectTimeout) {
        // Same rule as the other timeouts: only a positive value replaces the current one.
        if (connectTimeout > 0) {
            this.connectTimeout = connectTimeout;
        }
        return this;
    }

    /**
     * 设置启用状态
     *
     * @param enabled true->启用（默认） false->不启用
     * @return 配置器
     */
    public BaseRequestConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * 最大尝试次数
     *
     * @param retryCount 次数
     * @return 配置器
     */
    public BaseRequestConfig setRetryCount(int retryCount) {
        // A count of 0 or less is ignored; for example, setRetryCount(0) leaves 3 in place after a
        // reset.
        if (retryCount > 0) {
            this.retryCount = retryCount;
        }
        return this;
    }

    public BaseRequestConfig setLogger(Printer printer, LogConfig logConfig) {
        // Stored until initSdk hands both to the SdkConfig builder; if either is empty,
        // SdkEnvironment skips logger setup.
        this.printer = printer;
        this.logConfig = logConfig;
        return this;
    }

    /**
     * 获得sdk配置
     *
     * @return sdk配置
     */
    protected AbstractSdkConfig getConfig() {
        return config;
    }

    /**
     * 设置读超时
     *
     * @param readTimeout 超时（毫秒）
     * @return 配置器
     */
    public BaseRequestConfig setReadTimeout(long readTimeout) {
        // Non-positive values leave the read timeout unchanged.
        if (readTimeout > 0) {
            this.readTimeout = readTimeout;
        }
        return this;
    }
}
