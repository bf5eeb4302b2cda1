package com.my.sdk.core.http.call;

/**
 * Outcome of a call: the status code, and the value on success or the failure.
 */
public class CallResult<S, F> {
    private final int code;
    private final S succeed;
    private final F failed;

    public CallResult(int code, S succeed, F failed) {
        this.code = code;
        this.succeed = succeed;
        this.failed = failed;
    }

    public int code() {
        return code;
    }

    public boolean isSucceed() {
        return failed == null;
    }

    public S succeed() {
        return succeed;
    }

    public F failed() {
        return failed;
    }
}
