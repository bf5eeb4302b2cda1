package com.my.sdk.stpush.business.statics.statistical.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.my.sdk.stpush.support.utils.ManifestUtils;

/**
 * Device and app facts of the statistics.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * The app type: meta-data "STPUSH_APP_TYPE", else the package name.
     */
    public static String getAppType(Context context) {
        if (context == null) {
            return "";
        }
        String type = ManifestUtils.getMetaData(context, "STPUSH_APP_TYPE");
        return type == null ? context.getPackageName() : type;
    }

    public static String getAppTypeId(Context context) {
        return getAppType(context);
    }

    public static String getAppVersion(Context context) {
        String version = ManifestUtils.getVersionName(context);
        return version == null ? "" : version;
    }

    public static String getDevice() {
        return Build.MODEL;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMacAddress(Context context) {
        return WifiInfoUtils.getMacAddress(context);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
