/*
 * Turns third-party push callbacks into tasks and runs them on the main thread. Messages,
 * notification clicks and tokens arrive through the add, process, enqueue and setToken methods.
 * Each method checks its input and wraps the work in a Task, and along that path sources that
 * ThirdPushLoader calls common codes are dropped. runOnMainThread runs the Task inline when the
 * caller is already on the main looper, and otherwise posts it through MainThreadTask to a Handler
 * bound to the main looper.
 */
package com.my.sdk.stpush.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.sdk.lib.base.util.ValueUtils;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.inner.ThirdPushLoader;
import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.helper.PushJsonParser;

import org.json.JSONObject;

/**
 * 第三方消息处理器
 */
public final class ThirdMsgManager {

    private static volatile ThirdMsgManager instance;
    /**
     * The constructor binds this Handler to the main looper, so posted tasks always run on the
     * main thread whichever thread called.
     */
    private Handler handler;
    private static final String TAG = "STLOG_STPushActivity ";

    private ThirdMsgManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static ThirdMsgManager getInstance() {
        if (instance == null) {
            synchronized (ThirdMsgManager.class) {
                if (instance == null) {
                    instance = new ThirdMsgManager();
                }
            }
        }
        return instance;
    }

    public void runOnMainThread(Task task) {
        // Comparing loopers tells whether the caller is already on the main thread. Running the
        // task inline there keeps it synchronous with the caller.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!ValueUtils.isEmpty(task)) {
                task.run();
            }
        } else {
            handler.post(new MainThreadTask(this, task));
        }
    }

    /**
     * 任务执行，用来主线程执行器执行。
     */
    public interface Task {

        void run();
    }

    /**
     * 没有pushDataBundle时，需要自己从intent构建pushDataBundle
     */
    public void enqueuePenetrateMsg(Context context, Intent intent, Bundle pushDataBundle,
                                    String passThroughSecureText) {
        if (ValueUtils.isEmpty(context)) {
            return;
        }
        // An explicit bundle takes priority, and the intent is converted only when no bundle was
        // given. If neither yields a bundle, nothing is scheduled.
        if (ValueUtils.isEmpty(pushDataBundle) && !ValueUtils.isEmpty(intent)) {
            pushDataBundle = AppHelper.getBundleFromIntent(intent);
        }
        if (ValueUtils.isEmpty(pushDataBundle)) {
            return;
        }
        runOnMainThread(new EnqueuePenetrateTask(this, pushDataBundle, context));
    }

    /**
     * 处理消息
     */
    public void processThirdMsg(Context context, Intent intent, Bundle pushDataBundle) {
        LogUtils.e(TAG +
                "\nprocessThirdMsg>>" + (ValueUtils.isEmpty(intent) ? "" : intent.toUri(Intent.URI_INTENT_SCHEME)) +
                "\nst_payload>>" + (ValueUtils.isEmpty(pushDataBundle) ? "" : pushDataBundle.getString(SupportPushConstants
                .PAYLOAD_ST)));
        if (ValueUtils.isEmpty(context) || ValueUtils.isEmpty(pushDataBundle))
            return;
        // The status code parsed from the st_payload string becomes the source code, so
        // addNotifyPenetrateMsg drops a payload whose code is a common code.
        String pushData = pushDataBundle.getString(SupportPushConstants.PAYLOAD_ST);
        addNotifyPenetrateMsg(context, PushJsonParser.parseStatusCode(pushData), pushData);
    }

    /**
     * 穿透消息放入主线程
     */
    public void addPenetrateMsg(Context context, int supportMsgSource,
                                String msg) {
        LogUtils.e(TAG +
                "\nsupportMsgSource>>" +
                supportMsgSource + "\nmsg>>" +
                msg);
        if (ValueUtils.isEmpty(context) || ThirdPushLoader.isCommonCode(supportMsgSource)) {
            return;
        }
        // PenetrateMsgTask and NotifyPenetrateTask differ only in the boolean they pass to
        // createOriginDataBundle: true here, false for notify messages.
        runOnMainThread(new PenetrateMsgTask(this, context, supportMsgSource, msg));
    }

    /**
     * 转存穿透消息放入主线程
     */
    public void addNotifyPenetrateMsg(Context context, int supportMsgSource,
                                      String msg) {
        Log.e(TAG, "\naddNotifyPenetrateMsg" +
                " supportMsgSource>>" +
                supportMsgSource + "\nmsg>>" +
                msg);
        if (ValueUtils.isEmpty(context) || ThirdPushLoader.isCommonCode(supportMsgSource)) {
            return;
        }
        runOnMainThread(new NotifyPenetrateTask(this, context, supportMsgSource, msg));
    }

    /**
     * token回调
     */
    public void setToken(Context context, int supportMsgSource, String tokenIn) {
        // A true result from trimToEmptyNull on the token ends the call, as do an empty context
        // and a common code, all before any task is created.
        if (ValueUtils.isEmpty(context) || ValueUtils.trimToEmptyNull(tokenIn) ||
                ThirdPushLoader.isCommonCode(supportMsgSource)) {
            return;
        }
        LogUtils.e(TAG +
                "supportMsgSource>>" +
                supportMsgSource + "tokenIn>>" + tokenIn);
        runOnMainThread(new SetTokenTask(this, context, supportMsgSource, tokenIn));
    }

    /**
     * Wraps a token in a fixed message template. A JSON object holding token and thirdType
     * replaces the tokenMsgData placeholder, so the "p" field becomes a nested object. For token
     * abc and source 105, "p" holds token "abc" and thirdType 105. Any exception returns null.
     */
    final String getTokenMsg(String token, int thirdType) {
        try {
            JSONObject json = new JSONObject();
            json.put("token", token);
            json.put("thirdType", thirdType);
            return "{\"i\":\"1000000\",\"ci\":\"\",\"t\":\"token回调\",\"d\":\"token回调\","
                    + "\"p\":tokenMsgData,\"th\":\"1\",\"at\":\"0\",\"au\":\"\",\"n\":\"0\",\"c\":\"1\"}"
                    .replace("tokenMsgData", json.toString());
        } catch (Exception e) {
            return null;
        }
    }
}
