package com.my.sdk.core.http.call;

import android.os.Handler;
import android.os.Looper;

import com.my.sdk.core.http.BodyRequest;
import com.my.sdk.core.http.HttpConfigHolder;
import com.my.sdk.core.http.HttpRequest;
import com.my.sdk.core.http.HttpResponse;
import com.my.sdk.core.http.HttpUrl;
import com.my.sdk.core.http.RequestMethod;
import com.my.sdk.core.http.UrlRequest;
import com.my.sdk.core.http.callback.HttpCallback;
import com.my.sdk.core.http.connect.Interceptor;
import com.my.sdk.core.http.connect.chain.Chain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs a request through its interceptors and then okhttp on a worker thread, and answers the
 * callback on the main thread.
 */
public final class Call {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Call() {
    }

    public abstract static class Builder<T extends Builder<T>> {
        final String url;
        final RequestMethod method;
        Object tag;
        HttpConfigHolder params;
        com.my.sdk.core.http.TextBody body;
        final List<Interceptor> interceptors = new ArrayList<>();

        Builder(String url, RequestMethod method) {
            this.url = url;
            this.method = method;
        }

        @SuppressWarnings("unchecked")
        public T tag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T params(HttpConfigHolder params, boolean... replace) {
            this.params = params;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T interceptor(Interceptor interceptor) {
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return (T) this;
        }

        HttpRequest toRequest() {
            HttpUrl httpUrl = new HttpUrl(url);
            if (method.allowBody()) {
                return BodyRequest.newBuilder(httpUrl, method).requestBody(body).params(params).tag(tag).build();
            }
            return UrlRequest.newBuilder(httpUrl, method).params(params).tag(tag).build();
        }

        public void execute(final HttpCallback callback) {
            final HttpRequest request = toRequest();
            final List<Interceptor> chain = new ArrayList<>(interceptors);
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    HttpResponse response = null;
                    Exception error = null;
                    try {
                        response = new RealChain(chain, 0, request).proceed(request);
                    } catch (Exception e) {
                        error = e;
                    }
                    deliver(callback, response, error);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    static void deliver(final HttpCallback callback, final HttpResponse response, final Exception error) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error == null && response.code() >= 200 && response.code() < 300) {
                    CallResult<Object, Exception> result = new CallResult<Object, Exception>(response.code());
                    callback.onResponse(response.body(), result);
                    callback.onSuccess(result, response.body());
                } else {
                    int code = response == null ? 0 : response.code();
                    Exception e = error != null ? error : new IOException("http code " + code);
                    CallResult<Object, Exception> result = new CallResult<Object, Exception>(code);
                    callback.onError(String.valueOf(code), String.valueOf(e.getMessage()), result, e);
                }
                callback.onFinish();
            }
        });
    }

    static final class RealChain implements Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final HttpRequest request;

        RealChain(List<Interceptor> interceptors, int index, HttpRequest request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public HttpRequest request() {
            return request;
        }

        @Override
        public HttpResponse proceed(HttpRequest request) throws IOException {
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, request));
            }
            return send(request);
        }
    }

    /**
     * The network step: a GET carries the parameters in the query, a POST as a form (or the text
     * body when one is set).
     */
    static HttpResponse send(HttpRequest request) throws IOException {
        OkHttpClient.Builder clientBuilder = CLIENT.newBuilder()
                .connectTimeout(request.connectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(request.readTimeout(), TimeUnit.MILLISECONDS);
        if (request.proxy() != null) {
            clientBuilder.proxy(request.proxy());
        }
        if (request.hostnameVerifier() != null) {
            clientBuilder.hostnameVerifier(request.hostnameVerifier());
        }
        okhttp3.HttpUrl parsed = okhttp3.HttpUrl.get(request.url().toString());
        Request.Builder builder = new Request.Builder();
        if (request.method().allowBody()) {
            RequestBody body;
            if (request.requestBody() != null) {
                body = RequestBody.create(MediaType.get("text/plain; charset=utf-8"), request.requestBody().toString());
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, List<Object>> entry : request.params().entrySet()) {
                    for (Object value : entry.getValue()) {
                        form.add(entry.getKey(), String.valueOf(value));
                    }
                }
                body = form.build();
            }
            builder.url(parsed).post(body);
        } else {
            okhttp3.HttpUrl.Builder urlBuilder = parsed.newBuilder();
            for (Map.Entry<String, List<Object>> entry : request.params().entrySet()) {
                for (Object value : entry.getValue()) {
                    urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(value));
                }
            }
            builder.url(urlBuilder.build()).get();
        }
        for (Map.Entry<String, String> header : request.headers().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        try (Response response = clientBuilder.build().newCall(builder.build()).execute()) {
            return new HttpResponse(response.code(), response.body() == null ? "" : response.body().string());
        }
    }
}
