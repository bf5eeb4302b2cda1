package com.my.sdk.core.http;

/**
 * A request whose parameters travel in the query string.
 */
public class UrlRequest extends HttpRequest {

    UrlRequest(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder(HttpUrl url, RequestMethod method) {
        return new Builder(url, method);
    }

    public static class Builder extends HttpRequest.Builder {
        Builder(HttpUrl url, RequestMethod method) {
            super(url, method);
        }

        public Builder params(HttpConfigHolder params) {
            this.params = params;
            return this;
        }

        @Override
        public UrlRequest build() {
            return new UrlRequest(this);
        }
    }
}
