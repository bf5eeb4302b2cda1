package com.my.sdk.stpush.support;

/**
 * Remembers whether the app was woken up by the keep-alive partner.
 */
public class GTKeepAliveObserver {
    private static final GTKeepAliveObserver INSTANCE = new GTKeepAliveObserver();

    private volatile boolean wakeupBy;

    public static GTKeepAliveObserver getInstance() {
        return INSTANCE;
    }

    public boolean isWakeupBy() {
        return wakeupBy;
    }

    public void setWakeupBy(boolean wakeupBy) {
        this.wakeupBy = wakeupBy;
    }
}
