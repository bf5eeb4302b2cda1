/*
 * Typed outcome hook: a parsed value, or an error code with a message.
 */
package com.cyvora.mnjt.biztool.http;

public interface RequestDataListener<T> {
    void onSuccess(T t);

    void onFailure(String errorCode, String msg);
}
