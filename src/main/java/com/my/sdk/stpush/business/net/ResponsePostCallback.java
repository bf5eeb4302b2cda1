/*
 * Response handler for HttpClient.send, the parameter POST. Success text is decoded with
 * ParamsEncoder before deliverSuccess, and an error's string code is parsed to an int with
 * ErrorCodeParser before deliverError, just as in ParsedResponseCallback.
 */
package com.my.sdk.stpush.business.net;

import app.sdk.base.common.util.text.ErrorCodeParser;
import com.my.sdk.core.http.call.CallResult;
import com.my.sdk.stpush.business.http.ResultCallback;
import com.my.sdk.stpush.helper.ParamsEncoder;
import com.my.sdk.stpush.config.callback.JsonResponseHandler;

class ResponsePostCallback extends JsonResponseHandler {

    final HttpClient owner;
    final ResultCallback callback;

    ResponsePostCallback(HttpClient httpClient, ResultCallback callback) {
        this.owner = httpClient;
        this.callback = callback;
    }

    @Override
    public void onSuccess(CallResult result, String response) {
        String data = ParamsEncoder.decodeResponse(response);
        this.owner.deliverSuccess(data, this.callback);
    }

    @Override
    public void onResponse(String response, CallResult result) {
    }

    @Override
    public void onError(String code, String msg, CallResult result, Exception e) {
        this.owner.deliverError(ErrorCodeParser.parse(code), msg, this.callback);
    }
}
