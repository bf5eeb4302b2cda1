/*
 * Receives Firebase Cloud Messaging callbacks and hands data payloads and new registration tokens
 * to ThirdMsgManager, tagged with source THIRD_PLATFORM_FCM. Messages go through addPenetrateMsg,
 * which starts the push service with the raw payload. Tokens go through setToken, which registers
 * them and then starts the service with a token message. The remaining overrides only call through
 * to FirebaseMessagingService.
 */
package com.my.sdk.stpush.support;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.support.control.fcm.FCMPushManager;
import com.my.sdk.stpush.support.utils.Utils;

import java.util.Map;

public class FCMMessageService extends FirebaseMessagingService {

    private static final String TAG = FCMPushManager.TAG;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            LogUtils.e(TAG + "onMessageReceived: " + remoteMessage);
            if (Utils.isEmpty(remoteMessage)) return;
            final Map<String, String> data = remoteMessage.getData();
            if (data == null) {
                Log.e(TAG, "onMessageReceived: data is null!");
                return;
            }
            // The payload is read from the data map under key "c". A missing or empty value is
            // logged and dropped, so nothing is forwarded.
            String messageBody = data.get("c");
            if (TextUtils.isEmpty(messageBody)) {
                Log.e(TAG, "onMessageReceived: messageBody is null!");
                return;
            } else {
                LogUtils.e(TAG, "onMessageReceived: messageBody = " + messageBody);
                // FcmActionActivity reads the same key "c" from its launch intent, but that path
                // uses addNotifyPenetrateMsg instead.
                ThirdMsgManager.getInstance().addPenetrateMsg(getApplicationContext(), SupportPushConstants
                        .THIRD_PLATFORM_FCM, messageBody);
            }
        } catch (Exception ex) {
            // Exceptions from forwarding are logged by their message only.
            LogUtils.e(ex.getMessage());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LogUtils.e(TAG + "onNewToken enter");
        // An empty token is skipped here before setToken applies its own checks.
        if (!TextUtils.isEmpty(token)) {
            try {
                ThirdMsgManager.getInstance().setToken(getApplicationContext(),
                        SupportPushConstants.THIRD_PLATFORM_FCM, token);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    @Override
    protected Intent getStartCommandIntent(Intent intent) {
        return super.getStartCommandIntent(intent);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean handleIntentOnMainThread(Intent intent) {
        return super.handleIntentOnMainThread(intent);
    }
}
