package com.my.sdk.stpush.business.http;

/**
 * 错误监听器
 */
public interface ErrorListener {
    /**
     * 处理错误
     *
     * @param errorCode    错误代码
     * @param errorMessage 错误信息
     */
    void onError(int errorCode, String errorMessage);
}
