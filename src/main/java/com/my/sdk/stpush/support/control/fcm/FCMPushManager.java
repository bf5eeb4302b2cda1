package com.my.sdk.stpush.support.control.fcm;

import android.content.Context;

import com.my.sdk.stpush.helper.AppSettings;
import com.my.sdk.stpush.support.control.IThirdPushManager;

/**
 * Firebase Cloud Messaging: its token reaches the SDK through FCMMessageService.onNewToken, and
 * the last one registered is kept in the settings.
 */
public class FCMPushManager implements IThirdPushManager {
    public static final String TAG = "STLOG_FCMPushManager ";

    @Override
    public void init(Context context) {
    }

    @Override
    public String getToken(Context context) {
        return AppSettings.getThirdPushToken(context);
    }

    @Override
    public boolean isSupportDevice(Context context) {
        return true;
    }

    @Override
    public void register(Context context) {
    }

    @Override
    public void unRegister(Context context) {
    }

    @Override
    public void setSilentTime(Context context, int startHour, int endHour) {
    }

    @Override
    public void turnOffPush(Context context) {
    }

    @Override
    public void turnOnPush(Context context) {
    }
}
