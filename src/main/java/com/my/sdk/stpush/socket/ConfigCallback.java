/*
 * Receives the socket config reply for PushSocketManager.fetchSocketConfig. A complete appConfig
 * is passed to owner.connect together with the device config captured when the request was made. A
 * blank config or an error clears owner.connecting, so a later start can request the config again.
 */
package com.my.sdk.stpush.socket;

import android.content.Context;

import com.my.sdk.core.http.call.CallResult;
import com.my.sdk.core.http.callback.base.StringPairCallback;
import com.my.sdk.stpush.common.bean.PushConfig;

class ConfigCallback extends StringPairCallback<String, PushConfig> {
    final PushSocketManager owner;
    final Context context;
    final PushConfig config;


    ConfigCallback(PushSocketManager owner, Context context, PushConfig config) {
        this.owner = owner;
        this.context = context;
        this.config = config;
    }

    @Override
    public void onSuccess(PushConfig appConfig, String str, CallResult<String, Exception> mRequest) {
        if (PushConfig.isAnyBlank(appConfig)) {
            owner.connecting.set(false);
            return;
        }

        //连接长tcp链接
        owner.connect(context, appConfig, config);

    }

    @Override
    public void onError(String str, String url, CallResult<String, Exception> mRequest, Exception error) {
        owner.connecting.set(false);
    }
}
