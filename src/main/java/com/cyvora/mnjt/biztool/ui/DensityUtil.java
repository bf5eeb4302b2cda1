package com.cyvora.mnjt.biztool.ui;

import com.gx.easttv.core.common.utils.DensityUtils;
import com.gx.easttv.core.common.utils.DisplayUtils;

/**
 * dp and px conversions at the device's density.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int px2dip(int px) {
        return DisplayUtils.px2dp(px);
    }
}
