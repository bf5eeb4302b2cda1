package com.my.sdk.core.http;

/**
 * A request whose parameters travel as a form body (or whose body is a given text).
 */
public class BodyRequest extends HttpRequest {

    BodyRequest(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder(HttpUrl url, RequestMethod method) {
        return new Builder(url, method);
    }

    public static class Builder extends HttpRequest.Builder {
        Builder(HttpUrl url, RequestMethod method) {
            super(url, method);
        }

        public Builder requestBody(TextBody body) {
            this.requestBody = body;
            return this;
        }

        public Builder params(HttpConfigHolder params) {
            this.params = params;
            return this;
        }

        @Override
        public BodyRequest build() {
            return new BodyRequest(this);
        }
    }
}
