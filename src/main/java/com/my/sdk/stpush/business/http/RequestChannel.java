package com.my.sdk.stpush.business.http;

import java.util.Map;

/**
 * 请求通道抽象
 */
public interface RequestChannel<T> {

    /**
     * 发送请求
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param callback 回调
     */
    void sendAsync(String url, Map<String, String> params, ResultCallback<T> callback);


    /**
     * 发送带标签的请求
     *
     * @param url      请求地址
     * @param tag      标签
     * @param params   请求参数
     * @param callback 回调
     */
    void sendWithTag(String url, String tag, Map<String, String> params, ResultCallback<T> callback);


    /**
     * 发送请求
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param callback 回调
     */
    void send(String url, Map<String, String> params, ResultCallback<T> callback);

}
