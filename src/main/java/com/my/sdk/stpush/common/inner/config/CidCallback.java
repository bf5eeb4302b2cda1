/*
 * Handles the reply to the cid request for PushConfigRegister. Both outcomes call notifyReady
 * first and set cidPending to true last. On success, the parsed Type goes to applyConfig. On
 * error, the error message goes to notifyCid.
 */
package com.my.sdk.stpush.common.inner.config;

import com.my.sdk.core.http.call.CallResult;
import com.my.sdk.core.http.callback.base.StringPairCallback;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.bean.Type;

class CidCallback extends StringPairCallback<String, Type> {
    final PushConfigRegister owner;

    CidCallback(PushConfigRegister owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onSuccess(Type t, String p, CallResult<String, Exception> listener) {
        LogUtils.e("STLOG_StPushConfigRegister requestCid>>>onResponse msg " + p);
        // notifyReady runs before the result is applied or reported, so whatever it releases
        // happens even when the request fails.
        owner.notifyReady();
        owner.applyConfig(t);
        owner.cidPending.set(true);
    }

    @Override
    public void onError(String code, String msg, CallResult<String, Exception> k, Exception v) {
        LogUtils.e("STLOG_StPushConfigRegister requestCid>>>onError msg " + msg + " code " + code);
        owner.notifyReady();
        owner.notifyCid(msg);
        owner.cidPending.set(true);
    }
}
