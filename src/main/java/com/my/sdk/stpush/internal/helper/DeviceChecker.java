package com.my.sdk.stpush.internal.helper;

import java.io.File;

/**
 * Whether the device is rooted.
 */
public final class DeviceChecker {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    private DeviceChecker() {
    }

    /**
     * "1" when an su binary is present, else "0".
     */
    public static String getRootFlag() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return "1";
            }
        }
        return "0";
    }
}
