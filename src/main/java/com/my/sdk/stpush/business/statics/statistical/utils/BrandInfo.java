package com.my.sdk.stpush.business.statics.statistical.utils;

import android.os.Build;

/**
 * The device brand.
 */
public class BrandInfo {
    private static final BrandInfo INSTANCE = new BrandInfo();

    public static BrandInfo getInstance() {
        return INSTANCE;
    }

    public String getBrand() {
        return Build.BRAND;
    }
}
