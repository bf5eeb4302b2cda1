/*
 * Singleton that reuses one HttpClient per timeout value, so requests with equal timeouts share a
 * client and its connection pool.
 */
package com.cyvora.mnjt.web.net.http;

import com.xm.xmcommon.business.http.XMRequestParams;

import java.util.HashMap;
import java.util.Map;

public class HttpClientManager {

    private static volatile HttpClientManager singleObj;

    private HttpClientManager() {

    }

    public static HttpClientManager get() {
        if (singleObj == null) {
            synchronized (HttpClientManager.class) {
                if (singleObj == null) {
                    singleObj = new HttpClientManager();
                }
            }
        }
        return singleObj;
    }

    Map<Long, HttpClient> requestMap = new HashMap<>();

    public void request(long timeOut, XMRequestParams paramBean, String signEncrypt, final XMRequestCallback callback) {
        // A zero or negative timeout is treated as 10000 ms, the HttpClient default.
        if (timeOut <= 0) {
            timeOut = 10 * 1000;
        }
        HttpClient client = requestMap.get(timeOut);
        if (client == null) {
            client = new HttpClient(timeOut);
            // When ten clients are cached and an eleventh timeout arrives, all cached clients are
            // dropped before the new one is stored, leaving one entry.
            if (requestMap.size() >= 10) {
                requestMap.clear();//防止创建过多无用的实例
            }
            requestMap.put(timeOut, client);
        }
        client.request(paramBean, signEncrypt,callback);
    }
}
