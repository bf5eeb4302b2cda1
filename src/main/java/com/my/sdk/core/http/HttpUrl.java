package com.my.sdk.core.http;

/**
 * The address of a request.
 */
public class HttpUrl {
    private final String url;

    public HttpUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
