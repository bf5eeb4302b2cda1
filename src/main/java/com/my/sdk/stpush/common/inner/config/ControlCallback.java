/*
 * Turns the reply to PushConfigService.requestControl into calls on the caller's
 * StringPairCallback. A successful body is decoded with ParamsEncoder.decodeResponse and parsed
 * into a PushControl. That object goes to owner.notifyResult together with the decoded text. Raw
 * responses and errors go through notifyDecoded and notifyError, which do nothing when the
 * callback is empty.
 */
package com.my.sdk.stpush.common.inner.config;

import com.my.sdk.core.http.call.CallResult;
import com.my.sdk.core.http.callback.base.StringPairCallback;
import com.my.sdk.stpush.common.bean.PushControl;
import com.my.sdk.stpush.config.callback.JsonResponseHandler;
import com.my.sdk.stpush.helper.ParamsEncoder;
import com.my.sdk.stpush.helper.PushJsonParser;

class ControlCallback extends JsonResponseHandler {
    final PushConfigService owner;
    final StringPairCallback callback;

    ControlCallback(PushConfigService owner, StringPairCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    public void handleControl(String s, CallResult<String, Exception> listener) {
        String decoded = ParamsEncoder.decodeResponse(s);
        // The control object comes from the decoded text, so the parser never sees the encoded
        // body.
        PushControl control = PushJsonParser.parseControl(decoded);
        owner.notifyResult(callback, control, decoded, listener);
    }

    @Override
    public void onSuccess(Object body, CallResult listener) {
        handleControl((String) body, listener);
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
