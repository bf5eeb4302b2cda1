/*
 * Turns the reply to PushConfigService.requestPushSwitch into calls on the caller's
 * StringPairCallback. A successful body is decoded with ParamsEncoder.decodeResponse and reduced
 * to the Boolean from PushJsonParser.isSuccess. Raw responses and errors go through notifyDecoded
 * and notifyError, which skip an empty callback.
 */
package com.my.sdk.stpush.common.inner.config;

import com.my.sdk.core.http.call.CallResult;
import com.my.sdk.core.http.callback.base.StringPairCallback;
import com.my.sdk.stpush.config.callback.JsonResponseHandler;
import com.my.sdk.stpush.helper.ParamsEncoder;
import com.my.sdk.stpush.helper.PushJsonParser;

class SwitchCallback extends JsonResponseHandler {
    final PushConfigService owner;
    final StringPairCallback callback;

    SwitchCallback(PushConfigService owner, StringPairCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    public void handleSwitch(String s, CallResult<String, Exception> listener) {
        String decoded = ParamsEncoder.decodeResponse(s);
        // The callback's value is the Boolean result and its key is the decoded text, so callers
        // can still inspect the full reply.
        owner.notifyResult(callback, PushJsonParser.isSuccess(decoded), decoded, listener);
    }

    @Override
    public void onSuccess(Object body, CallResult listener) {
        handleSwitch((String) body, listener);
    }

    @Override
    public void onRawResponse(CallResult listener, String body) {
        owner.notifyDecoded(callback, body, listener);
    }

    @Override
    public void onError(String code, String message, CallResult listener, Exception e) {
        owner.notifyError(callback, code, message, listener, e);
    }
}
