package com.my.sdk.stpush.open;

import android.content.Context;

import com.my.sdk.stpush.open.message.BaseMessage;

/**
 * The push API offered to the app. The int methods answer 0 when the command was sent, or an error
 * code; the result of a sent command reaches the app's STIntentService.
 */
public interface IPushManager {
    void init(Context context);

    <T extends STIntentService> void registerPushIntentService(Context context, Class<T> clz);

    void isNeedWakeUpApp(Context ctx, boolean isNeedWakeUp);

    void enableGetMac(boolean enable);

    void turnOffPush(Context ctx);

    void turnOnPush(Context ctx);

    boolean isGtWakeUp();

    void resetGtWakeState();

    String getVersion(Context context);

    void reportPenetrateMsg(Context context, int reportType, String msgId);

    void reportPenetrateMsg(Context context, int reportType, BaseMessage message);

    int bindAlias(Context context, String aliasName);

    int bindAlias(Context context, String aliasName, String pushUniqueID);

    int unBindAlias(Context context);

    int unBindAlias(Context context, String pushUniqueID);

    int queryAlias(Context context);

    int queryAlias(Context context, String pushUniqueID);

    int setTag(Context context, Tag... tag);

    int setTag(Context context, String pushUniqueID, Tag... tag);

    int deleteTag(Context context, Tag... tag);

    int deleteTag(Context context, String pushUniqueID, Tag... tag);

    int queryTag(Context context);

    int queryTag(Context context, String pushUniqueID);

    void setAppDelegate(Context context, AppDelegate delegate);
}
