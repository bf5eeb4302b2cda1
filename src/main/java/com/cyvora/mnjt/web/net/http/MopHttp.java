/*
 * Entry point for app requests. The request methods build parameters, choose a signing scheme and
 * hand an XMRequestParams with a token header to HttpClientManager, whose callbacks arrive on the
 * main thread. Failures marked retryable are resent with a fresh ts until the retry count is
 * spent. postGZIP and errorLog are log uploads whose results are only logged or ignored.
 */
package com.cyvora.mnjt.web.net.http;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.cyvora.mnjt.biztool.http.RequestCallback;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.Utils;
import com.vinda.CryptoUtil;
import com.xm.xmcommon.XMParam;
import com.xm.xmcommon.business.http.XMHttpRequestManager;
import com.xm.xmcommon.business.http.XMRequestParams;
import com.xm.xmcommon.util.XMJsonUtil;

import java.util.HashMap;
import java.util.Map;

public class MopHttp {

    /**
     * 普通的Get请求，无任何参数加密
     */
    public static void get(String url, Map<String, String> params, final RequestCallback requestCallback) {
        //只有post请求会使用参数签名（bp、base64等）
        requestNoRetry(url, "get", params, null, requestCallback);
    }

    /**
     * 普通的post请求，采用bp签名的方式
     */
    public static void postWithBpSign(String url, Map<String, String> params, final RequestCallback requestCallback) {
        //只有post请求会使用参数签名（bp、base64等）
        //使用java预校验的方式
        requestNoRetry(url, "post", params, HttpClient.JAVA_BP_SIGN, requestCallback);
    }

    /**
     * 使用base64加密的method为post请求
     */
    public static void postWithBase64(String url, Map<String, String> params, final RequestCallback requestCallback) {
        //只有post请求会使用参数签名（bp、base64等）
        //使用java本地的base64对参数加密
        requestNoRetry(url, "post", params, HttpClient.JAVA_BASE64, requestCallback);
    }


    /**
     * 需要bp签名的方式，把所有参数都放入到param字段中
     */
    public static void postBpSignWrapperParam(String url, Map<String, String> params, final RequestCallback requestCallback) {
        Map<String, String> paramProxy = new HashMap<>();
        // The caller map is serialized to a single JSON string under param only when it is
        // non-empty. The fixed app type, device and account fields sit beside it, and the whole
        // map is BP-signed.
        if (!Utils.isEmpty(params)){
            paramProxy.put("param", new Gson().toJson(params));
        }
        paramProxy.put("apptypeid", "100105");
        paramProxy.put("imei", XMParam.getIme());
        paramProxy.put("deviceid", XMParam.getDeviceId());
        paramProxy.put("oaid", XMParam.getOAID());
        paramProxy.put("accid", AccountManager.getInstance().getAccid());
        paramProxy.put("token", AccountManager.getInstance().getToken());
        requestNoRetry(url, "post", paramProxy, HttpClient.JAVA_BP_SIGN, requestCallback);
    }

    /**
     * 战斗上报
     */
    public static void postGZIP(String strParam) {
        try {
            // Input that does not parse to a map, such as a JSON array, throws here and is only
            // printed by the catch below.
            Map<String, Object> params = (Map<String, Object>) JSON.parse(strParam);
            if (params == null) {
                return;
            }
            Gson gson = new Gson();
            // Common app parameters are merged last, so they overwrite any same-named keys from
            // strParam.
            params.putAll(XMParam.getAppCommonParamMap());

            // The merged map is encrypted as JSON and sent through XMHttpRequestManager's gzip
            // post, not through HttpClientManager, so the token header and retry logic in this
            // class do not apply.
            XMHttpRequestManager.postWithGzip("https://gamelogs-a.example/gamefunction_logs/miniarmy/fightlog", XMJsonUtil.mapToJsonNoHtmlEscaping(CryptoUtil.encryptJson(gson.toJson(params))), new com.xm.xmcommon.business.http.XMRequestCallback() {
                @Override
                public void onSuccess(String jsonStr) {
                    LG.d("gamelog", "日志上报 onSuccess>>" + jsonStr);
                }

                @Override
                public void onFailure(String errMsg) {
                    LG.d("gamelog", "日志上报 onFailure>>" + errMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 普通的post请求，不对参数加密
     */
    public static void post(String url, Map<String, String> params, final RequestCallback requestCallback) {
        //只有post请求会使用参数签名（bp、base64等）
        requestNoRetry(url, "post", params, null, requestCallback);
    }

    private static void requestNoRetry(String url, String method, Map<String, String> params, String encryptType, final RequestCallback callback) {
        // With retryCount 0 the retry test in the failure callback is always false, so these
        // helpers make exactly one attempt with a 10000 ms timeout.
        request(url, method, params, 0, 10000L, encryptType, callback, 0);
    }

    /**
     * @param url      URL
     * @param method   请求方式 post    get
     * @param params   请求参数
     * @param callback 回调
     */
    public static void request(final String url, final String method, final Map<String, String> params, final int retryCount, long timeOut, final String encryptType, final RequestCallback callback) {
        request(url, method, params, retryCount, timeOut, encryptType, callback, 0);
    }

    /**
     * @param url               URL
     * @param method            请求方式 post    get
     * @param params            请求参数
     * @param callback          回调
     * @param currentRetryCount 当前重试次数
     */
    private static void request(final String url, final String method, final Map<String, String> params, final int retryCount, long timeOut, final String encryptType, final RequestCallback callback, int currentRetryCount) {
        // A fresh XMRequestParams is built for every attempt, so a retry picks up the current
        // token in the header.
        XMRequestParams.Builder builder = new XMRequestParams.Builder()
                .setUrl(url)
                .setParamMap(params)
                .setRetryCount(retryCount);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", AccountManager.getInstance().getToken());
        builder.setHeaderMap(headerMap);
        builder.setMethod(method);
        XMRequestParams paramBean = builder.build();
        HttpClientManager.get().request(timeOut, paramBean,encryptType, new XMRequestCallback() {
            @Override
            public void onSuccess(String jsonStr) {
                if (callback != null) {
                    callback.onSuccess(jsonStr);
                }

            }

            @Override
            public void onFailure(String errMsg, boolean needRetry) {
                //重试
                if (retryCount > 0 && needRetry && currentRetryCount + 1 <= retryCount) {
                    //刷新时间戳
                    params.put("ts", System.currentTimeMillis() + "");
                    // With retryCount 2 the counter goes 0, 1, 2, and the third failure fails the
                    // test 3 <= 2, so at most three requests are sent. ts is rewritten in the
                    // caller's params map before each resend.
                    request(url, method, params, retryCount, timeOut, encryptType,callback, currentRetryCount + 1);
                    return;
                }
                // Failures not marked retryable, such as an empty URL or a null response body, go
                // straight to the callback without a retry.
                if (callback != null) {
                    callback.onFailure(errMsg);
                }

            }
        });
    }


    public static void errorLog(String code, String msg, String content) {
        // The details are written to the debug log only when LG.DEBUG is set; the upload below
        // runs either way.
        if (LG.DEBUG) {
            LG.e("errorLog", "c = " + code + ", m = " + msg + ", c = " + content);
        }
        // code, message and content are added to the common parameter map, and the map is sent
        // with base64 encryption; both callback results are discarded.
        Map<String, String> param = XMParam.getAppCommonParamMap();
        param.put("code", code);
        param.put("message", msg);
        param.put("content", content);
        postWithBase64("https://gamelogs-b.example/gamefunction_logs/qtzb/errorlog", param, new RequestCallback() {
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onSuccess(String json) {
            }
        });

    }

}
