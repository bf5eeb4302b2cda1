// Stand-in for the XM common SDK's com.xm.xmcommon.business.http.interceptor.GzipInterceptor (no
// artifact in any registry), an OkHttp interceptor for a client whose request bodies are already
// gzip-compressed: it marks each such request with "Content-Encoding: gzip" so the server unpacks it.
package com.xm.xmcommon.business.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GzipInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.body() == null || request.header("Content-Encoding") != null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("Content-Encoding", "gzip").build());
    }
}
