package com.my.sdk.stpush.common.inner;

import android.content.Context;

/**
 * Whether push is on for this app: the stored push switch.
 */
public class PushStatusManager {
    private static final PushStatusManager INSTANCE = new PushStatusManager();

    public static PushStatusManager getInstance() {
        return INSTANCE;
    }

    public boolean isPushEnabled(Context context) {
        return PushManager2.getInstance().isPushEnabled(context);
    }
}
