// Stand-in for Google Play billing's BillingResult, under the name the code calls (d): a response
// code and its debug message.
package com.android.billingclient.api;

public final class d {

    private final int responseCode;
    private final String debugMessage;

    private d(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /** The response code. */
    public int a() {
        return responseCode;
    }

    /** The debug message. */
    public String c() {
        return debugMessage;
    }

    /** A new builder. */
    public static Builder b() {
        return new Builder();
    }

    public static final class Builder {

        private int responseCode;
        private String debugMessage = "";

        public Builder a(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public Builder a(String debugMessage) {
            this.debugMessage = debugMessage;
            return this;
        }

        public d a() {
            return new d(responseCode, debugMessage);
        }
    }
}
