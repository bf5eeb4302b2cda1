/*
 * Wraps MopHttp posts: caller parameters are first merged into the common parameter map from
 * NetParams, then the map is sent either BP-signed or unsigned. Each call goes through MopHttp's
 * single-attempt path with its 10000 ms timeout.
 */
package com.cyvora.mnjt.web.net;

import com.cyvora.mnjt.biztool.http.RequestCallback;
import com.cyvora.mnjt.web.net.http.MopHttp;

import java.util.Map;

public class GameHttp {


    /**
     * post 请求，自动添加公共参数
     */
    public static void post(String url, final RequestCallback requestCallback) {
        post(url, null, requestCallback);
    }

    /**
     * post 请求，自动添加公共参数与请求参数
     */
    public static void post(String url, Map paramsNotContainCommon, final RequestCallback requestCallback) {
        Map paramMap = NetParams.getParamMap();
        if (paramsNotContainCommon != null && !paramsNotContainCommon.isEmpty()) {
            // putAll lets caller values replace common values that have the same key; a null or
            // empty map sends only the common parameters.
            paramMap.putAll(paramsNotContainCommon);
        }
        // appinfolist is dropped here and in postNoSign but kept by postNeedRiskControl, which is
        // the only difference between that method and post.
        paramMap.remove("appinfolist");
        MopHttp.postWithBpSign(url, paramMap, requestCallback);
    }


    /**
     * post 请求，自动添加公共参数
     */
    public static void postNoSign(String url, Map paramsNotContainCommon, final RequestCallback requestCallback) {
        Map paramMap = NetParams.getParamMap();
        if (paramsNotContainCommon != null && !paramsNotContainCommon.isEmpty()) {
            paramMap.putAll(paramsNotContainCommon);
        }
        paramMap.remove("appinfolist");
        // Sent through MopHttp.post, so no signing or encryption scheme is applied to the
        // parameters.
        MopHttp.post(url, paramMap, requestCallback);
    }

     /**
     * post 请求，自动添加公共参数与请求参数
     */
    public static void postNeedRiskControl(String url, final RequestCallback requestCallback) {
        postNeedRiskControl(url,null,requestCallback);
    }

    /**
     * post 请求，自动添加公共参数与请求参数
     */
    public static void postNeedRiskControl(String url, Map paramsNotContainCommon, final RequestCallback requestCallback) {
        Map paramMap = NetParams.getParamMap();
        if (paramsNotContainCommon != null && !paramsNotContainCommon.isEmpty()) {
            paramMap.putAll(paramsNotContainCommon);
        }
        MopHttp.postWithBpSign(url, paramMap, requestCallback);
    }
}
