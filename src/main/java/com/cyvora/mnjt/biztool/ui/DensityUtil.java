package com.cyvora.mnjt.biztool.ui;

import android.content.res.Resources;

/**
 * dp and px conversions at the device's density.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return (int) (dp * density() + 0.5f);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int px2dip(int px) {
        return (int) (px / density() + 0.5f);
    }

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
