package com.my.sdk.stpush.business.http;

/**
 * Adds a typed success path to ErrorListener. Implementers must handle both onResult and onError.
 */
public interface ResultCallback<T> extends ErrorListener {

    /**
     * 处理结果
     *
     * @param data 数据
     */
    void onResult(T data);
}
