package com.my.sdk.stpush.business.statistical.core.config;

/**
 * Flags of the statistics layer.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private volatile boolean debug;
    private volatile boolean test;
    private volatile String appKey;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public AppConfig setFlags(boolean debug, boolean test) {
        this.debug = debug;
        this.test = test;
        return this;
    }

    public AppConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    /**
     * True in debug or test mode: the test hosts are used.
     */
    public boolean isDebug() {
        return debug || test;
    }
}
