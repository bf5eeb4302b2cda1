package com.my.sdk.core.http.callback.base;

import com.my.sdk.core.http.call.CallResult;

/**
 * Answer of a request that yields a value and the text it was read from.
 */
public abstract class StringPairCallback<K, V> {

    public void onSuccess(V value, K key, CallResult<K, Exception> result) {
    }

    public void onError(String code, String message, CallResult<K, Exception> result, Exception e) {
    }

    public void onRawResponse(CallResult<K, Exception> result, String body) {
    }
}
