/*
 * Response handler for HttpClient.sendWithTag. A successful response text goes to the owner's
 * deliverSuccess unchanged, without the decoding the other two handlers apply. An error's string
 * code is parsed to an int by ErrorCodeParser before deliverError.
 */
package com.my.sdk.stpush.business.net;

import app.sdk.base.common.util.text.ErrorCodeParser;
import com.my.sdk.core.http.call.CallResult;
import com.my.sdk.stpush.business.http.ResultCallback;
import com.my.sdk.stpush.config.callback.JsonResponseHandler;

class RawResponseCallback extends JsonResponseHandler {

    final HttpClient owner;
    final ResultCallback callback;

    RawResponseCallback(HttpClient httpClient, ResultCallback callback) {
        this.owner = httpClient;
        this.callback = callback;
    }

    @Override
    public void onSuccess(CallResult result, String response) {
        this.owner.deliverSuccess(response, this.callback);
    }

    @Override
    public void onResponse(String response, CallResult result) {
    }

    @Override
    public void onError(String code, String msg, CallResult result, Exception e) {
        this.owner.deliverError(ErrorCodeParser.parse(code), msg, this.callback);
    }
}
