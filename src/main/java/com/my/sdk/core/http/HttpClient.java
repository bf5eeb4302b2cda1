package com.my.sdk.core.http;

import com.my.sdk.core.http.call.BodyCall;
import com.my.sdk.core.http.call.UrlCall;

/**
 * Entry of the HTTP layer: a POST (form body) or a GET (query) call to the given address.
 */
public final class HttpClient {

    private HttpClient() {
    }

    public static BodyCall.Builder post(String url) {
        return new BodyCall.Builder(url);
    }

    public static UrlCall.Builder get(String url) {
        return new UrlCall.Builder(url);
    }
}
