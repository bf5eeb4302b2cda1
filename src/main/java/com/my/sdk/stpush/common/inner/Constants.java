package com.my.sdk.stpush.common.inner;

/**
 * SDK-wide settings.
 */
public final class Constants {
    /**
     * Debug logging of the SDK's own layers.
     */
    public static final boolean DEBUG = false;
    /**
     * Connect, read and write timeout of the push API requests, in milliseconds.
     */
    public static final long REQUEST_TIMEOUT = 15000;

    private Constants() {
    }
}
