/*
 * Logs the outcome of the server time request for PushConfigRegister and then moves on. The
 * received value t is not used, so a failed time request does not stop the cid request.
 */
package com.my.sdk.stpush.common.inner.config;

import com.my.sdk.core_framework.log.LogUtils;

/**
 * Both outcomes of the server time request end in owner.requestCid().
 */
class ServerTimeCallback extends PushConfigRegister.Callback<String> {
    final PushConfigRegister owner;

    ServerTimeCallback(PushConfigRegister owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onSuccess(String t) {
        LogUtils.e("STLOG_StPushConfigRegister requestServerTs>>>onSuccess");
        owner.requestCid();
    }

    @Override
    public void onFailed() {
        LogUtils.e("STLOG_StPushConfigRegister requestServerTs>>>onError");
        owner.requestCid();
    }
}
