/*
 * Registers a third-party push token with ThirdTokenRegister, then starts the push service with a
 * token message built by ThirdMsgManager.getTokenMsg. ThirdMsgManager.setToken schedules this task
 * on the main thread only after it rejects empty contexts, blank tokens and common source codes.
 */
package com.my.sdk.stpush.support;

import android.content.Context;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.inner.PushBundles;
import com.my.sdk.stpush.common.inner.config.ThirdTokenRegister;
import com.my.sdk.stpush.helper.AppHelper;

class SetTokenTask implements ThirdMsgManager.Task {

    final ThirdMsgManager manager;
    final Context context;
    final int source;
    final String token;

    SetTokenTask(ThirdMsgManager manager, Context context, int source, String token) {
        this.manager = manager;
        this.context = context;
        this.source = source;
        this.token = token;
    }

    @Override
    public void run() {
        try {
            // Registration comes first. If it throws, the service is not started, and the throw is
            // logged.
            ThirdTokenRegister.getInstance().registerToken(context, source, token);
            // This value only feeds the log line; the service bundle takes its message from
            // getTokenMsg called with the same arguments.
            String tokenMsg = manager.getTokenMsg(token, source);
            LogUtils.e("STLOG_STPushActivity" + "  tokenMsg>>>" + tokenMsg);
            // 启动服务
            AppHelper.startPushService(context, PushBundles.createOriginDataBundle(source, manager
                    .getTokenMsg(token, source), true));
        } catch (Throwable e) {
            LogUtils.e("STLOG_STPushActivity" + "  setToken failed>>>" + e);
        }
    }
}
