package com.my.sdk.core.http.call;

/**
 * Outcome of a call: the status code.
 */
public class CallResult<S, F> {
    private final int code;

    public CallResult(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
