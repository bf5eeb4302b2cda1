package com.my.sdk.stpush.common.inner;

import android.content.Context;

import com.my.sdk.stpush.support.SupportPushConstants;
import com.my.sdk.stpush.support.control.IThirdPushManager;
import com.my.sdk.stpush.support.control.fcm.FCMPushManager;

/**
 * Vendor push platforms: which source codes belong to one, and the manager of this device's.
 */
public final class ThirdPushLoader {

    private ThirdPushLoader() {
    }

    /**
     * True for a code of no vendor platform (the SDK's own messages and unknown codes).
     */
    public static boolean isCommonCode(int code) {
        return code < SupportPushConstants.THIRD_PLATFORM_XM || code > SupportPushConstants.THIRD_PLATFORM_FCM;
    }

    /**
     * FCM is the only platform the app carries: its manager when the device supports it, else null.
     */
    public static IThirdPushManager findThirdPushManager(Context context) {
        IThirdPushManager manager = new FCMPushManager();
        return manager.isSupportDevice(context) ? manager : null;
    }
}
