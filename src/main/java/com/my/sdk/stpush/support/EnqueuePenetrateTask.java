/*
 * Turns a push data bundle into a Msg and adds it to the app's MessageQueue.
 * ThirdMsgManager.enqueuePenetrateMsg schedules it through runOnMainThread. The bundle supplies
 * the source code, the raw payload and a flag that picks which PushJsonParser method parses the
 * payload.
 */
package com.my.sdk.stpush.support;

import android.content.Context;
import android.os.Bundle;

import app.sdk.lib.base.util.ValueUtils;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.inner.MessageQueue;
import com.my.sdk.stpush.common.inner.PushBundles;
import com.my.sdk.stpush.common.inner.ThirdPushLoader;
import com.my.sdk.stpush.helper.PushJsonParser;

class EnqueuePenetrateTask implements ThirdMsgManager.Task {

    final ThirdMsgManager manager;
    final Bundle bundle;
    final Context context;

    EnqueuePenetrateTask(ThirdMsgManager manager, Bundle pushDataBundle, Context context) {
        this.manager = manager;
        this.bundle = pushDataBundle;
        this.context = context;
    }

    @Override
    public void run() {
        // Any throwable from reading the bundle, parsing or enqueuing is caught here and dropped
        // without a log entry.
        try {
            int supportMsgSource = PushBundles.getSmsCode(bundle);
            String msg = PushBundles.getPushData(bundle);
            boolean thirdPenetrateFlag = PushBundles.getPenetrateFlag(bundle);
            LogUtils.e("STLOG_STPushActivity " +
                    "\nenqueuePenetrateMsg" +
                    " supportMsgSource>>" +
                    supportMsgSource + "\nmsg>>" +
                    msg);
            // Sources that ThirdPushLoader treats as common codes are skipped, the same filter
            // ThirdMsgManager applies before it schedules its other tasks. An empty context also
            // ends the task.
            if (ValueUtils.isEmpty(context) || ThirdPushLoader.isCommonCode(supportMsgSource)) {
                return;
            }
            Msg thirdPenetrateMsg;
            if (thirdPenetrateFlag) {
                thirdPenetrateMsg = PushJsonParser.parseMessage(supportMsgSource, msg);
            } else {
                thirdPenetrateMsg = PushJsonParser.parseMessageWithExtra(supportMsgSource, msg);
            }
            LogUtils.e("STLOG_STPushActivity " + "\nthirdPenetrateMsg>>" + thirdPenetrateMsg + ", " +
                    thirdPenetrateFlag);
            // A parse that yields nothing ends the task without touching the queue.
            if (ValueUtils.isEmpty(thirdPenetrateMsg)) {
                return;
            }
            MessageQueue.getInstance(context).enqueue(thirdPenetrateMsg);
        } catch (Throwable e) {
        }
    }
}
