package com.gx.easttv.core.common.utils;

import android.content.res.Resources;

/**
 * px转dp, 按系统屏幕密度.
 */
public final class DisplayUtils {

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
