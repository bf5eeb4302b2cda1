/*
 * Turns the reply to PushConfigService.requestServerTime into calls on the caller's
 * StringPairCallback. A successful body is decoded with ParamsEncoder.decodeResponse and the value
 * from PushJsonParser.extractData is taken from it. Both the value and the decoded text go out
 * through owner.notifyResult. Raw responses go through notifyDecoded and errors through
 * notifyError, and both do nothing when the callback is empty.
 */
package com.my.sdk.stpush.common.inner.config;

import com.my.sdk.core.http.call.CallResult;
import com.my.sdk.core.http.callback.base.StringPairCallback;
import com.my.sdk.stpush.config.callback.JsonResponseHandler;
import com.my.sdk.stpush.helper.ParamsEncoder;
import com.my.sdk.stpush.helper.PushJsonParser;

class ConfigCallback extends JsonResponseHandler {
    final PushConfigService owner;
    final StringPairCallback callback;

    ConfigCallback(PushConfigService owner, StringPairCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    public void handleConfig(String s, CallResult<String, Exception> listener) {
        // The decoded text, not the raw body, becomes the key that the callback receives next to
        // the extracted value.
        String decoded = ParamsEncoder.decodeResponse(s);
        owner.notifyResult(callback, PushJsonParser.extractData(decoded), decoded, listener);
    }

    @Override
    public void onSuccess(Object body, CallResult listener) {
        handleConfig((String) body, listener);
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
