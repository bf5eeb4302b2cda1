// Replacement for NohttpRxUtils' RxNoHttpUtils (no artifact is served): its setup and its form
// POST requests, run by okhttp. Answers are parsed with Gson and handed to the listener on the
// main thread; a failed request is tried again up to the set retry count.
package com.liqi.nohttputils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.liqi.nohttputils.interfa.OnIsRequestListener;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class RxNoHttpUtils {

    private static volatile OkHttpClient client = new OkHttpClient();
    private static volatile int retry;
    private static volatile String unknownErrorHint;

    private RxNoHttpUtils() {
    }

    public static Config rxNoHttpInit(Context context) {
        return new Config();
    }

    public static RequestBuilder rxNohttpRequest() {
        return new RequestBuilder();
    }

    /**
     * The setup. Cookies, the cache database, debug logging, the thread pool and the rx request id
     * are settings of the library that this replacement has no part for: it keeps no cookies and
     * no cache, and okhttp's dispatcher runs the requests, setRunRequestSize of them at once.
     */
    public static final class Config {

        private int connectTimeout = 10;
        private int readTimeout = 10;
        private int runRequestSize = 5;
        private int retryCount;
        private String errorHint;

        public Config setCookieEnable(boolean enable) {
            return this;
        }

        public Config setDbEnable(boolean enable) {
            return this;
        }

        public Config isDebug(boolean debug) {
            return this;
        }

        public Config setDebugName(String name) {
            return this;
        }

        public Config setRxRequestUtilsWhy(int why) {
            return this;
        }

        /** Seconds. */
        public Config setConnectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        /** Seconds. */
        public Config setReadTimeout(int seconds) {
            readTimeout = seconds;
            return this;
        }

        public Config setThreadPoolSize(int size) {
            return this;
        }

        /** Requests run at once. */
        public Config setRunRequestSize(int size) {
            runRequestSize = size;
            return this;
        }

        public Config setRetry(int count) {
            retryCount = count;
            return this;
        }

        /** The message a failed request reports. */
        public Config setAnUnknownErrorHint(String hint) {
            errorHint = hint;
            return this;
        }

        public void startInit() {
            Dispatcher dispatcher = new Dispatcher();
            dispatcher.setMaxRequests(runRequestSize);
            client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .dispatcher(dispatcher)
                    .build();
            retry = retryCount;
            unknownErrorHint = errorHint;
        }
    }

    /** A form POST request. */
    public static final class RequestBuilder {

        private final Map<String, String> parameters = new LinkedHashMap<>();
        private String url;

        /** POST, the only method this replacement sends. */
        public RequestBuilder post() {
            return this;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder addParameter(Map<String, Object> params) {
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    parameters.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            return this;
        }

        public <T> Requester<T> builder(Class<T> type, OnIsRequestListener<T> listener) {
            return new Requester<>(url, parameters, type, listener);
        }
    }

    public static final class Requester<T> {

        private final String url;
        private final Map<String, String> parameters;
        private final Class<T> type;
        private final OnIsRequestListener<T> listener;
        private final Handler main = new Handler(Looper.getMainLooper());

        Requester(String url, Map<String, String> parameters, Class<T> type, OnIsRequestListener<T> listener) {
            this.url = url;
            this.parameters = parameters;
            this.type = type;
            this.listener = listener;
        }

        public void requestRxNoHttp() {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            final Request request;
            try {
                request = new Request.Builder().url(url).post(form.build()).build();
            } catch (RuntimeException e) {
                main.post(() -> listener.onError(e));
                return;
            }
            send(client.newCall(request), retry);
        }

        private void send(final Call call, final int retriesLeft) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    if (retriesLeft > 0) {
                        send(call.clone(), retriesLeft - 1);
                    } else {
                        fail(e);
                    }
                }

                @Override
                public void onResponse(Call c, Response response) {
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            fail(new IOException("HTTP " + r.code()));
                            return;
                        }
                        final T result = new Gson().fromJson(r.body().string(), type);
                        main.post(() -> listener.onNext(result));
                    } catch (Exception e) {
                        fail(e);
                    }
                }
            });
        }

        private void fail(Exception cause) {
            final String hint = unknownErrorHint;
            final Throwable error = hint == null ? cause : new IOException(hint, cause);
            main.post(() -> listener.onError(error));
        }
    }
}
