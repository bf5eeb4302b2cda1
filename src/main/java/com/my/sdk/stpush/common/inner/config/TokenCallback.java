/*
 * Turns the reply to PushConfigService.requestConfig into calls on the caller's
 * StringPairCallback. Unlike the other adapters, it does not run the body through
 * ParamsEncoder.decodeResponse. The body goes straight to PushJsonParser.parseConfig, and raw
 * responses are forwarded unchanged. Errors still go through owner.notifyError.
 */
package com.my.sdk.stpush.common.inner.config;

import app.sdk.lib.base.util.ValueUtils;

import com.my.sdk.core.http.call.CallResult;
import com.my.sdk.core.http.callback.base.StringPairCallback;
import com.my.sdk.stpush.config.callback.JsonResponseHandler;
import com.my.sdk.stpush.helper.PushJsonParser;

class TokenCallback extends JsonResponseHandler {
    final PushConfigService owner;
    final StringPairCallback callback;

    TokenCallback(PushConfigService owner, StringPairCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    public void handleToken(String s, CallResult<String, Exception> listener) {
        // The raw body string is both the parsed source and the key passed to the callback.
        owner.notifyResult(callback, PushJsonParser.parseConfig(s), s, listener);
    }

    @Override
    public void onSuccess(Object body, CallResult listener) {
        handleToken((String) body, listener);
    }

    @Override
    public void onRawResponse(CallResult listener, String body) {
        // This check does here what notifyDecoded does for the other adapters, without the
        // decoding step.
        if (ValueUtils.isEmpty(callback)) {
            return;
        }
        callback.onRawResponse(listener, body);
    }

    @Override
    public void onError(String code, String message, CallResult listener, Exception e) {
        owner.notifyError(callback, code, message, listener, e);
    }
}
