package com.cyvora.mnjt.web.net.http;

 /**
  * needRetry is true only for network exceptions in HttpClient.request, and MopHttp retries only
  * in that case.
  */
 public interface XMRequestCallback {

    /**
     * @param jsonStr 成功响应的JSON
     */
    void onSuccess(String jsonStr);

    /**
     * @param errMsg 错误信息
     */
    void onFailure(String errMsg, boolean needRetry);
}
