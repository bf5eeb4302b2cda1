package com.cyvora.mnjt.biztool;

import android.content.Context;

import com.cyvora.mnjt.UnionApplication;

public class AppInfoUtil {

    /**
     * The channel the APK was packed for: its META-INF "channel" entry, as
     * {@link UnionApplication#getChannel} reads it; "" when the APK has none.
     */
    public static String getChannelName(Context context) {
        return UnionApplication.getChannel(context, "channel");
    }
}
