package com.my.sdk.core.http.call;

import com.my.sdk.core.http.RequestMethod;
import com.my.sdk.core.http.TextBody;

/**
 * A POST call.
 */
public final class BodyCall {

    private BodyCall() {
    }

    public static class Builder extends Call.Builder<Builder> {
        public Builder(String url) {
            super(url, RequestMethod.POST);
        }

        /**
         * Sends the text as the body instead of the parameters.
         */
        public Builder body(TextBody body) {
            this.body = body;
            return this;
        }
    }
}
