/*
 * Process-wide push settings held in a lazily created singleton. Its chained setters store account
 * fields, and parseConfig fills the app type id from DeviceInfo only once. A static log flag lives
 * outside the instance, and STPushManager reads it when it builds the init bundle.
 */
package com.my.sdk.stpush;

import app.sdk.lib.base.util.ValueUtils;

import android.content.Context;

import com.my.sdk.stpush.business.statics.statistical.utils.DeviceInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Feature：配置实例化
 */
public class StPushConfig {

    private static volatile StPushConfig mInstance;
    private String isTourist, accid, channel, muid;
    /**
     * Holds the four-character text "null", not a null reference, until parseConfig finds a
     * non-empty value.
     */
    private String mAppTypeId = "null";
    private AtomicBoolean isParseConfigComplete = new AtomicBoolean(false);
    /**
     * Static, so it can be set before the singleton exists; it must be set before _init runs to
     * reach the init bundle.
     */
    private static boolean enablePushLog = false;

    public static final String LOG_TAG = "STLOG_";

    public static void enablePushLog(boolean enablePushLog) {
        StPushConfig.enablePushLog = enablePushLog;
    }

    static boolean getPushLogEnable() {
        return enablePushLog;
    }

    public static StPushConfig getInstance() {
        if (mInstance == null) {
            synchronized (StPushConfig.class) {
                if (mInstance == null) {
                    mInstance = new StPushConfig();
                }
            }
        }
        return mInstance;
    }

    private StPushConfig() {
    }

    public synchronized StPushConfig setTourist(String tourist) {
        isTourist = tourist;
        return this;
    }

    public String getTourist() {
        return isTourist;
    }

    public synchronized StPushConfig setAccid(String accid) {
        this.accid = accid;
        return this;
    }

    public String getAccid() {
        return accid;
    }

    public synchronized StPushConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public synchronized StPushConfig setMuid(String muid) {
        this.muid = muid;
        return this;
    }

    public String getMuid() {
        return muid;
    }

    public String getAppTypeId() {
        return mAppTypeId;
    }

    /**
     * An empty context returns without marking completion, so a later call can still parse. An
     * empty app type id still marks completion, which leaves "null" in place for the life of the
     * instance.
     */
    public synchronized void parseConfig(Context context) {
        if (isParseConfigComplete.get() || ValueUtils.isEmpty(context)) {
            return;
        }
        final String appTypeId = DeviceInfo.getAppTypeId(context);
        if (!ValueUtils.isEmpty(appTypeId)) {
            mAppTypeId = appTypeId;
        }
        isParseConfigComplete.set(true);
    }
}
