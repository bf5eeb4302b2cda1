/*
 * Gives the process one session ID, built on first use and reused afterwards. It joins a random
 * UUID, the elapsed realtime and 10 random characters, then passes the result through
 * RegisterUtils.digest.
 */
package com.my.sdk.stpush.business.statics.statistical.utils;

import android.content.Context;
import android.os.SystemClock;

import java.util.UUID;

public class SessionIdProvider {

    private static String sessionId = "";

    /**
     * synchronized makes concurrent first calls build a single ID and all get the same value.
     */
    public static synchronized String getSessionId(Context context) {
        if (CommonUtils.isBlank(sessionId)) {
            UUID uuid = UUID.randomUUID();
            String preSessionId = uuid.toString() + SystemClock.elapsedRealtime() + CommonUtils.randomString(10);
            sessionId = RegisterUtils.digest(preSessionId);
        }
        return sessionId;
    }
}
