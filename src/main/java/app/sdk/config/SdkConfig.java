/*
 * Carries the settings SdkBootstrap.init consumes: context, debug flag, local store folder, and a
 * logging Printer with its LogConfig. Builder collects them, and build fetches the single shared
 * SdkConfig and overwrites its fields from the builder. Every build therefore returns the same
 * object, holding the latest builder's values.
 */
package app.sdk.config;

import android.content.Context;

import com.my.sdk.core_framework.log.api.LogConfig;
import com.my.sdk.core_framework.log.api.Printer;

/**
 * sdk环境初始化配置
 */
@SuppressWarnings("unused")
public class SdkConfig {

    /*===========================================类===========================================*/
    /**
     * SdkConfig构建器
     */
    public static class Builder {
        /*===========================================变量===========================================*/
        //上下文
        private Context context;
        private boolean debug;
        private String localStoreDir;
        private Printer printer;
        private LogConfig logConfig;

        /*===========================================公开===========================================*/
        @SuppressWarnings("all")
        @Override
        public String toString() {
            // Shows context, store folder and debug only; printer and logConfig are left out.
            return "Builder{" +
                    "context=" + context +
                    ", localStoreDir='" + localStoreDir + '\'' +
                    ", isDebug=" + debug +
                    '}';
        }

        /*===========================================获取/设置===========================================*/
        /**
         * @param context 上下文
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * @param localStoreDir 存储文件夹名称
         */
        public Builder setLocalStoreDir(String localStoreDir) {
            this.localStoreDir = localStoreDir;
            return this;
        }

        /**
         * 是否开启调试模式
         *
         * @param debug true->开启调试模式
         */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Null arguments are stored as they are; SdkEnvironment skips log setup when either is
         * empty.
         */
        public Builder setLogger(Printer printer, LogConfig logConfig) {
            this.printer = printer;
            this.logConfig = logConfig;
            return this;
        }

        public SdkConfig build() {
            //单例
            SdkConfig config = SdkConfig.build();
            // Overwrites the singleton's fields, so an SdkConfig already kept by SdkBootstrap
            // changes too, although SdkEnvironment has already received the earlier values.
            config.applyBuilder(this);
            return config;
        }
    }

    /*===========================================变量===========================================*/

    //构造类
    private Builder builder;
    //存储当前sdk依赖的上下文
    private Context context;
    /**
     * Folder name under the app files directory; SdkEnvironment replaces a blank one with the last
     * package-name segment.
     */
    private String localStoreDir;
    private boolean debug;
    private Printer printer;
    private LogConfig logConfig;
    //======================私有=====================
    private static volatile SdkConfig instance = null;

    /*===========================================方法===========================================*/
    //======================私有=====================
    private SdkConfig() {

    }

    //======================公开=====================
    public static SdkConfig build() {
        // Lazy singleton with double-checked locking; volatile on instance ensures other threads
        // see the constructed object. Despite its name, build returns the existing instance after
        // the first call.
        if (null == instance) {
            synchronized (SdkConfig.class) {
                if (null == instance) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    private void applyBuilder(Builder builder) {
        // Keeps the builder itself for toString, so later calls on that builder show up in
        // toString but not in the copied fields.
        this.builder = builder;
        // Copies each value, so later builder setters leave the getters' results unchanged until
        // build runs again.
        this.context = builder.context;
        this.localStoreDir = builder.localStoreDir;
        this.debug = builder.debug;
        this.printer = builder.printer;
        this.logConfig = builder.logConfig;
    }

    /*===========================================获取/设置===========================================*/
    /**
     * @return 上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * @return 本地存储文件夹名称
     */
    public String getLocalStoreDir() {
        return localStoreDir;
    }

    /**
     * @return 是否开启log
     */
    public boolean isDebug() {
        return debug;
    }

    public Printer getPrinter() {
        return printer;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }

    @SuppressWarnings("all")
    @Override
    public String toString() {
        // Nests the builder's toString, which reflects the builder's current state.
        return "DFTTSdkConfig{" +
                "builder=" + builder +
                ", context=" + context +
                ", localStoreDir='" + localStoreDir + '\'' +
                ", isDebug=" + debug +
                '}';
    }
}
