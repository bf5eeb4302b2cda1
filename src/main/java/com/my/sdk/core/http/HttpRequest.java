package com.my.sdk.core.http;

import java.net.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * An immutable request: address, method, parameters and connection settings.
 */
public abstract class HttpRequest {
    private final HttpUrl url;
    private final RequestMethod method;
    private final HttpConfigHolder params;
    private final TextBody requestBody;
    private final Map<String, String> headers;
    private final Proxy proxy;
    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;
    private final int connectTimeout;
    private final int readTimeout;
    private final String cacheMode;
    private final String cacheKey;
    private final Object tag;

    protected HttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        params = builder.params == null ? HttpConfigHolder.newBuilder().build() : builder.params;
        requestBody = builder.requestBody;
        headers = builder.headers;
        proxy = builder.proxy;
        sslSocketFactory = builder.sslSocketFactory;
        hostnameVerifier = builder.hostnameVerifier;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        cacheMode = builder.cacheMode;
        cacheKey = builder.cacheKey;
        tag = builder.tag;
    }

    public HttpUrl url() { return url; }

    public RequestMethod method() { return method; }

    public HttpConfigHolder params() { return params; }

    public TextBody requestBody() { return requestBody; }

    /**
     * The text sent as the body: the request body if one was set, else null.
     */
    public TextBody body() { return requestBody; }

    public Map<String, String> headers() { return headers; }

    public Proxy proxy() { return proxy; }

    public SSLSocketFactory sslSocketFactory() { return sslSocketFactory; }

    public HostnameVerifier hostnameVerifier() { return hostnameVerifier; }

    public int connectTimeout() { return connectTimeout; }

    public int readTimeout() { return readTimeout; }

    public String cacheMode() { return cacheMode; }

    public String cacheKey() { return cacheKey; }

    public Object tag() { return tag; }

    public abstract static class Builder {
        final HttpUrl url;
        final RequestMethod method;
        HttpConfigHolder params;
        TextBody requestBody;
        Map<String, String> headers = new LinkedHashMap<>();
        Proxy proxy;
        SSLSocketFactory sslSocketFactory;
        HostnameVerifier hostnameVerifier;
        int connectTimeout = 10000;
        int readTimeout = 10000;
        String cacheMode;
        String cacheKey;
        Object tag;

        protected Builder(HttpUrl url, RequestMethod method) {
            this.url = url;
            this.method = method;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(headers);
            return this;
        }

        public Builder proxy(Proxy proxy) { this.proxy = proxy; return this; }

        public Builder sslSocketFactory(SSLSocketFactory factory) { this.sslSocketFactory = factory; return this; }

        public Builder hostnameVerifier(HostnameVerifier verifier) { this.hostnameVerifier = verifier; return this; }

        public Builder connectTimeout(int millis) { this.connectTimeout = millis; return this; }

        public Builder readTimeout(int millis) { this.readTimeout = millis; return this; }

        public Builder cacheMode(String cacheMode) { this.cacheMode = cacheMode; return this; }

        public Builder cacheKey(String cacheKey) { this.cacheKey = cacheKey; return this; }

        public Builder tag(Object tag) { this.tag = tag; return this; }

        public abstract HttpRequest build();
    }
}
