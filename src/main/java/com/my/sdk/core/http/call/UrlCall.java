package com.my.sdk.core.http.call;

import com.my.sdk.core.http.RequestMethod;

/**
 * A GET call.
 */
public final class UrlCall {

    private UrlCall() {
    }

    public static class Builder extends Call.Builder<Builder> {
        public Builder(String url) {
            super(url, RequestMethod.GET);
        }
    }
}
