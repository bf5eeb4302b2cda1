package com.my.sdk.stpush.support;

import android.content.Context;
import android.util.Log;

import com.my.sdk.stpush.common.inner.PushBundles;
import com.my.sdk.stpush.helper.AppHelper;

/**
 * Starts the push service with the raw message and the bundle flag set to true.
 * NotifyPenetrateTask passes false. Any throw is logged.
 */
class PenetrateMsgTask implements ThirdMsgManager.Task {

    final ThirdMsgManager manager;
    final Context context;
    final int source;
    final String msg;

    PenetrateMsgTask(ThirdMsgManager manager, Context context, int source, String msg) {
        this.manager = manager;
        this.context = context;
        this.source = source;
        this.msg = msg;
    }

    @Override
    public void run() {
        try {
            AppHelper.startPushService(context, PushBundles.createOriginDataBundle(source, msg, true));
        } catch (Throwable e) {
            Log.w("PenetrateMsgTask", "startPushService failed", e);
        }
    }
}
