package com.my.sdk.core.http.callback;

import com.my.sdk.core.http.call.CallResult;

import java.lang.reflect.Type;

/**
 * Answer of a call. The layer calls onResponse and onSuccess(result, body) for a 2xx answer,
 * onError(code, message, result, e) otherwise, then onFinish.
 */
public abstract class HttpCallback<S> {

    public abstract Type getRawType();

    public abstract Type getResultType();

    public void onFinish() {
    }

    public void onResponse(String body, CallResult<S, Exception> result) {
    }

    /**
     * Hands the body on to onSuccess(body, result).
     */
    public void onSuccess(CallResult<S, Exception> result, String body) {
        onSuccess((Object) body, result);
    }

    public void onSuccess(Object body, CallResult<S, Exception> result) {
    }

    public void onRawResponse(CallResult<S, Exception> result, String body) {
    }

    public void onError(String code, CallResult<S, Exception> result, Exception e) {
        onError(code, "", result, e);
    }

    public void onError(String code, String message, CallResult<S, Exception> result, Exception e) {
    }
}
