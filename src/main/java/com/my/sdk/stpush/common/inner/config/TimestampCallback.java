/*
 * Sends a server time reply on to PushConfigRegister. A non-blank timestamp is saved through
 * owner.saveTime and then passed to listener.onSuccess. A blank timestamp or any error ends in
 * listener.onFailed. In both cases, a missing listener is skipped.
 */
package com.my.sdk.stpush.common.inner.config;

import app.sdk.lib.base.util.ValueUtils;

import com.my.sdk.core.http.call.CallResult;
import com.my.sdk.core.http.callback.base.StringPairCallback;
import com.my.sdk.core_framework.log.LogUtils;

class TimestampCallback extends StringPairCallback<String, String>  {
    final PushConfigRegister owner;
    final PushConfigRegister.Callback listener;

    TimestampCallback(PushConfigRegister owner, PushConfigRegister.Callback listener) {
        super();
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String t, String p, CallResult<String, Exception> p1) {
        // an empty timestamp is reported as an error
        if (ValueUtils.trimToEmptyNull(t)) {
            // A blank timestamp goes through this class's own onError with empty code and message.
            // It is logged and reported as failed, and saveTime is not called.
            onError("", "", p1, null);
            return;
        }
        // The time is saved before the listener runs, so the listener's next step can already read
        // it.
        owner.saveTime(t);
        if (!ValueUtils.isEmpty(listener)) {
            listener.onSuccess(t);
        }
    }

    @Override
    public void onError(String code, String msg, CallResult<String, Exception> k, Exception v) {
        // The base class handles the error first, then it is logged and the listener is told.
        super.onError(code, msg, k, v);
        LogUtils.e("STLOG req ts error: " + code + ", " + msg);
        if (!ValueUtils.isEmpty(listener)) {
            listener.onFailed();
        }
    }
}
