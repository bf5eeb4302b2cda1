/*
 * Starts the push service with a bundle built from the source code and the raw message. It passes
 * false as the last argument to createOriginDataBundle, where PenetrateMsgTask passes true.
 * Failures are caught and logged together with the source.
 */
package com.my.sdk.stpush.support;

import android.content.Context;
import android.util.Log;

import com.my.sdk.stpush.common.inner.PushBundles;
import com.my.sdk.stpush.helper.AppHelper;

class NotifyPenetrateTask implements ThirdMsgManager.Task {

    final ThirdMsgManager manager;
    final Context context;
    final int source;
    final String msg;

    NotifyPenetrateTask(ThirdMsgManager manager, Context context, int source, String msg) {
        this.manager = manager;
        this.context = context;
        this.source = source;
        this.msg = msg;
    }

    @Override
    public void run() {
        try {
            // 启动服务
            AppHelper.startPushService(context, PushBundles.createOriginDataBundle(source, msg, false));
        } catch (Throwable e) {
            Log.e("NotifyPenetrateTask", "startPushService failed, source=" + source, e);
        }
    }
}
