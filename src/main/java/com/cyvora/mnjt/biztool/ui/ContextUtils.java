package com.cyvora.mnjt.biztool.ui;

import android.content.Context;

public class ContextUtils {

    /**
     * True for no context, or for one that is, or wraps, an activity that is finishing or
     * destroyed. Other contexts (the application's) never are.
     */
    public static boolean isDestroyed(Context context) {
        return com.gx.easttv.core.common.utils.ContextUtils.isInvalid(context);
    }
}
