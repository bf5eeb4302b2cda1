/*
 * Turns the reply to PushConfigService.requestType into calls on the caller's StringPairCallback.
 * A successful body is decoded with ParamsEncoder.decodeResponse and parsed into a Type with
 * PushJsonParser.parseClientInfo. The Type goes to owner.notifyResult with the decoded text as its
 * key. Raw responses and errors go through notifyDecoded and notifyError, which skip an empty
 * callback.
 */
package com.my.sdk.stpush.common.inner.config;

import com.my.sdk.core.http.call.CallResult;
import com.my.sdk.core.http.callback.base.StringPairCallback;
import com.my.sdk.stpush.common.bean.Type;
import com.my.sdk.stpush.config.callback.JsonResponseHandler;
import com.my.sdk.stpush.helper.ParamsEncoder;
import com.my.sdk.stpush.helper.PushJsonParser;

class TypeCallback extends JsonResponseHandler {
    final PushConfigService owner;
    final StringPairCallback callback;

    TypeCallback(PushConfigService owner, StringPairCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    public void handleType(String s, CallResult<String, Exception> listener) {
        String decoded = ParamsEncoder.decodeResponse(s);
        // The client info is parsed from the decoded text, not from the encoded body the server
        // sent.
        Type type = PushJsonParser.parseClientInfo(decoded);
        owner.notifyResult(callback, type, decoded, listener);
    }

    @Override
    public void onSuccess(Object body, CallResult listener) {
        handleType((String) body, listener);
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
