package com.my.sdk.stpush.helper;

import android.content.Context;

import com.my.sdk.stpush.core.StPushSdkConfig;

/**
 * Keeps the SDK's qid in the settings.
 */
public final class ConfigStore {

    private ConfigStore() {
    }

    public static void saveQidConfig(Context context, StPushSdkConfig config) {
        if (context == null || config == null || config.getAppQid() == null) {
            return;
        }
        AppSettings.putSetting(context, AppSettings.APP_QID, config.getAppQid());
    }
}
