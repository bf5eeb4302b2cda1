package com.my.sdk.stpush.common.inner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.my.sdk.stpush.core.StPushSdk;
import com.my.sdk.stpush.core.StPushSdkConfig;
import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.helper.AppSettings;
import com.my.sdk.stpush.support.ThirdPushDelegate;

/**
 * The core inside the push service: sets the SDK up when STPushManager.init starts the service and
 * from then on hands every bundle it receives to the dispatcher.
 */
public class PushManager2 {
    private static final PushManager2 INSTANCE = new PushManager2();
    private volatile boolean initialized;

    public static PushManager2 getInstance() {
        return INSTANCE;
    }

    private PushManager2() {
    }

    /**
     * Sets the SDK up (config, client id) once, on STPushManager.init's initialize command, which
     * the app sends after consent; a start before it (a platform token, a message) sets nothing
     * going. The service hands the starting intent to onIntentReceived as well.
     */
    public void init2(Context context, Intent intent) {
        Bundle bundle = AppHelper.getBundleFromIntent(intent);
        if (initialized || bundle == null
                || !"com.my.sdk.stpush.action.initialize".equals(bundle.getString("com_my_sdk_stpush_stp_action"))) {
            return;
        }
        initialized = true;
        PushSettings.getInstance().setContext(context.getApplicationContext());
        StPushSdkConfig config = StPushSdkConfig.getInstance();
        config.init(context);
        StPushSdk.getInstance().initialize2(context, config);
        ThirdPushDelegate.getInstance().init(context);
    }

    /**
     * Dispatches the intent's bundle; before the SDK is set up it is dropped.
     */
    public void onIntentReceived(Context context, Intent intent) {
        init2(context, intent);
        if (!initialized) {
            return;
        }
        Bundle bundle = AppHelper.getBundleFromIntent(intent);
        String action = bundle == null ? null : bundle.getString("com_my_sdk_stpush_stp_action");
        ActionDispatcher.getInstance().dispatch(context, intent, bundle, action);
    }

    public void release() {
        StPushSdk.getInstance().release();
    }

    public boolean isPushEnabled(Context context) {
        return AppSettings.isPushSwitchOn(context);
    }
}
