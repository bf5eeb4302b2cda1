package com.my.sdk.stpush.support.control;

import android.content.Context;

/**
 * A vendor push platform.
 */
public interface IThirdPushManager {
    void init(Context context);

    String getToken(Context context);

    boolean isSupportDevice(Context context);

    void register(Context context);

    void unRegister(Context context);

    void setSilentTime(Context context, int startHour, int endHour);

    void turnOffPush(Context context);

    void turnOnPush(Context context);
}
