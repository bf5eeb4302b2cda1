/*
 * Singleton entry point of the push SDK: it checks the arguments to initialize2 and hands the
 * application context and the config to BasePushBuilder.initialize.
 */
package com.my.sdk.stpush.core;

import android.content.Context;

import com.my.sdk.stpush.common.inner.BasePushBuilder;

import app.sdk.lib.base.util.ValueUtils;

/**
 * sdk入口
 */
public final class StPushSdk extends BasePushBuilder<StPushSdk> {

    private static volatile StPushSdk instance;

    private StPushSdk() {
    }

    /**
     * Nothing is started until initialize2 is called.
     */
    public static StPushSdk getInstance() {
        if(instance == null){
            synchronized (StPushSdk.class){
                if(instance == null){
                    instance = new StPushSdk();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化sdk
     *
     * @param context
     * @param sdkConfig
     */
    public void initialize2(Context context, StPushSdkConfig sdkConfig) {

        // Null or empty arguments fail fast with IllegalArgumentException instead of being
        // ignored.
        if (ValueUtils.isEmpty(context)) {
            throw new IllegalArgumentException("context maybe null!!!");
        }

        if (ValueUtils.isEmpty(sdkConfig)) {
            throw new IllegalArgumentException("stPushSdkConfig maybe null!!!");
        }

        // Whatever context was given, the base class receives the application context, which lives
        // as long as the process.
        super.initialize(context.getApplicationContext(), sdkConfig);
    }
}
