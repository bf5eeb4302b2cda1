/*
 * Turns replies to RequestSender.post into calls on the caller's StringPairCallback, without
 * parsing any JSON. Successful and raw bodies are decoded with ParamsEncoder.decodeResponse and
 * passed on as text. Errors are forwarded unchanged. Each path does nothing when the callback is
 * empty.
 */
package com.my.sdk.stpush.common.inner.request;

import app.sdk.lib.base.util.ValueUtils;

import com.my.sdk.core.http.call.CallResult;
import com.my.sdk.core.http.callback.base.StringPairCallback;
import com.my.sdk.stpush.config.callback.JsonResponseHandler;
import com.my.sdk.stpush.helper.ParamsEncoder;

class RequestCallback extends JsonResponseHandler {
    final RequestSender requestSender;
    final StringPairCallback callback;

    RequestCallback(RequestSender requestSender, StringPairCallback callback) {
        super();
        this.requestSender = requestSender;
        this.callback = callback;
    }

    public void sendEncrypted(String body, CallResult<String, Exception> listener) {
        String decoded = ParamsEncoder.decodeResponse(body);
        // Decoding runs before this check, so the body is decoded even when no callback will
        // receive it.
        if (ValueUtils.isEmpty(callback)) {
            return;
        }
        // The decoded text is passed as both value and key, because this request has no typed
        // result.
        callback.onSuccess(decoded, decoded, listener);
    }

    @Override
    public void onSuccess(Object body, CallResult listener) {
        sendEncrypted((String) body, listener);
    }

    @Override
    public void onRawResponse(CallResult listener, String body) {
        String decoded = ParamsEncoder.decodeResponse(body);
        if (ValueUtils.isEmpty(callback)) {
            return;
        }
        // Raw responses are decoded the same way as successful ones, so the callback always sees
        // decoded text.
        callback.onRawResponse(listener, decoded);
    }

    @Override
    public void onError(String code, String message, CallResult listener, Exception e) {
        if (ValueUtils.isEmpty(callback)) {
            return;
        }
        callback.onError(code, message, listener, e);
    }
}
