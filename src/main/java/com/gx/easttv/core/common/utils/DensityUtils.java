package com.gx.easttv.core.common.utils;

import android.content.res.Resources;

/**
 * dp转px, 按系统屏幕密度.
 */
public final class DensityUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
