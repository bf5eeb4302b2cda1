package com.my.sdk.stpush.business.http;

import java.util.Map;

/**
 * Static facade over the channel from RequestManager. With no manager or channel, every method
 * drops the request and never calls the callback.
 */
public class RequestSender {

    /**
     * 发送请求
     *
     * @param url    请求地址
     * @param params 请求参数
     */
    public static void post(String url, Map<String, String> params, ResultCallback callback) {
        RequestChannel channel = getChannel();
        if (channel == null) return;
        channel.send(url, params, callback);
    }


    /**
     * 发送带标签的请求
     *
     * @param url      请求地址
     * @param tag      请求标签
     * @param params   请求参数
     * @param callback 回调
     */
    public static void postWithTag(String url, String tag, Map<String, String> params, ResultCallback callback) {
        RequestChannel channel = getChannel();
        if (channel == null) return;
        channel.sendWithTag(url, tag, params, callback);
    }


    /**
     * 发送请求
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param callback 结果回调
     */
    public static void get(String url, Map<String, String> params, ResultCallback callback) {
        // get goes through sendAsync (an HTTP GET), while post uses send (an HTTP POST).
        RequestChannel channel = getChannel();
        if (channel == null) return;
        channel.sendAsync(url, params, callback);
    }


    /**
     * 获取请求通道
     *
     * @return 请求通道
     */
    private static RequestChannel getChannel() {
        RequestManager manager = RequestManager.getInstance();
        if (manager == null) {
            return null;
        }
        return manager.getChannel();
    }
}
