// Stand-in for the XM common SDK's com.xm.xmcommon.business.http.XMHttpRequestManager (no artifact in
// any registry). Requests are handed on to OkHttp; answers reach the callback on the main thread.
package com.xm.xmcommon.business.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xm.xmcommon.business.http.interceptor.GzipInterceptor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class XMHttpRequestManager {

    private static final OkHttpClient GZIP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .addInterceptor(new GzipInterceptor())
            .build();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** POSTs content gzip-compressed to url; the answer body goes to onSuccess as it came. */
    public static void postWithGzip(String url, final String content, final XMRequestCallback callback) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(content)) {
            fail(callback, TextUtils.isEmpty(url) ? "url is empty" : "content is empty");
            return;
        }
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                GZIPOutputStream gzip = new GZIPOutputStream(sink.outputStream());
                gzip.write(content.getBytes(StandardCharsets.UTF_8));
                gzip.finish();
                gzip.flush();
            }
        };
        Request request;
        try {
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            fail(callback, e.getMessage());
            return;
        }
        GZIP_CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        fail(callback, "HTTP " + response.code() + " " + result);
                    } else if (callback != null) {
                        MAIN.post(() -> callback.onSuccess(result));
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(final XMRequestCallback callback, final String message) {
        if (callback != null) {
            MAIN.post(() -> callback.onFailure(message));
        }
    }
}
