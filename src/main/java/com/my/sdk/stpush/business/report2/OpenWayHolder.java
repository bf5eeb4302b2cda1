package com.my.sdk.stpush.business.report2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The state of the online-time session: being timed, or ended.
 */
final class OpenWayHolder {
    static final AtomicBoolean timing = new AtomicBoolean(false);
    static final AtomicBoolean finished = new AtomicBoolean(false);

    private OpenWayHolder() {
    }
}
