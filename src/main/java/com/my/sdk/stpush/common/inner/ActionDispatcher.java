/*
 * Routes an SDK action string and its bundle to the matching push behaviour through one lazily
 * created singleton. A blank action hands the intent to ThirdMsgManager. Any other action needs a
 * non-empty bundle, and then either saves the stp_upisn value, queues third-party raw data,
 * forwards notification events to MessageSender, does nothing for a set of trigger actions, or
 * falls through to PushCommandHandler.
 */
package com.my.sdk.stpush.common.inner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.sdk.lib.base.util.ValueUtils;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.business.notification.MessageSender;
import com.my.sdk.stpush.helper.AppSettings;
import com.my.sdk.stpush.support.ThirdMsgManager;

final class ActionDispatcher {

    /**
     * volatile pairs with the double-checked lock in getInstance, so a thread never reads a
     * half-built instance.
     */
    private static volatile ActionDispatcher instance;

    private ActionDispatcher() {
    }

    public static ActionDispatcher getInstance() {
        if (instance == null) {
            synchronized (ActionDispatcher.class) {
                if (instance == null) {
                    instance = new ActionDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 保存序列号
     *
     * @param bundle
     */
    private void storeSerialNumber(Context context, Bundle bundle) {
        // A null context or bundle, or a blank stp_upisn, returns without touching AppSettings, so
        // an earlier stored value survives.
        if (isInvalidArguments(context, bundle)) return;
        final String stpUpisn = bundle.getString("stp_upisn");
        if (ValueUtils.trimToEmptyNull(stpUpisn)) return;
        AppSettings.setStpUpisn(context, stpUpisn);
    }

    /**
     * synchronized, so calls run one at a time; the blank-action check comes before the bundle
     * check, so third-party processing runs even with a null bundle.
     */
    public synchronized void dispatch(Context context, Intent intent, Bundle bundle, String action) {
        if (ValueUtils.isEmpty(context)) return;
        if (ValueUtils.trimToEmptyNull(action)) {
            ThirdMsgManager.getInstance().processThirdMsg(context, intent, bundle);
            return;
        }
        if (ValueUtils.isEmpty(bundle)) return;
        LogUtils.e("action>>" + action);
        switch (action) {
            case "com.my.sdk.stpush.action.initialize": {
                // Push is switched on first; the serial number is stored only if createInitBundle
                // was given a non-blank one.
                AppSettings.setPushSwitchOn(context, "1");
                storeSerialNumber(context, bundle);
                break;
            }

            case "com.my.sdk.stpush.action.third_platform_origin_data": {
                ThirdMsgManager.getInstance().enqueuePenetrateMsg(context.getApplicationContext(), intent, bundle, action);
                break;
            }
            // These actions need no work here; listing them keeps them from reaching
            // PushCommandHandler through default.
            case "com.my.sdk.stpush.action.third_platform":
            case "com.my.sdk.stpush.action.st_system_broadcast_receiver":
            case "com.my.sdk.stpush.action.st_system_getui_push":
            case "com.my.sdk.stpush.action.st_job_service":
                break;
            case "com.my.sdk.stpush.action.register_push_intent_service":
                storeSerialNumber(context, bundle);
                break;
            case "com.my.sdk.stpush.action.notification_arrived":
            case "com.my.sdk.stpush.action.notification_client_id":
            case "com.my.sdk.stpush.action.notification_inner_command":
            case "com.my.sdk.stpush.action.notification_inner_transmit":
                // For these four events the routing key is removed before the enabled check, so it
                // is gone from the caller's bundle even when nothing is sent.
                bundle.remove("com_my_sdk_stpush_stp_action");
                if (!PushStatusManager.getInstance().isPushEnabled(context)) {
                    return;
                }
                MessageSender.startPushService(context, bundle);
                return;
            case "com.my.sdk.stpush.action.notification_clicked_1": {
                // Here the enabled check comes first, so a disabled push leaves the click bundle
                // unmodified.
                if (!PushStatusManager.getInstance().isPushEnabled(context)) {
                    return;
                }
                bundle.remove("com_my_sdk_stpush_stp_action");
                MessageSender.onNotificationClicked(context, bundle);
                return;
            }
            default:
                // Every other action, e.g. push_switch, tag, alias or stop, goes to
                // PushCommandHandler with the original intent.
                PushCommandHandler.getInstance().dispatch(context, intent, bundle, action);
                break;
        }
    }

    private boolean isInvalidArguments(Context context, Bundle bundle) {
        return ValueUtils.isEmpty(context) || ValueUtils.isEmpty(bundle);
    }
}
