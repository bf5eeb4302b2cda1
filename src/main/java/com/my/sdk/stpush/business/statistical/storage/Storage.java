package com.my.sdk.stpush.business.statistical.storage;

import android.content.Context;

import com.my.sdk.stpush.business.statics.statistical.utils.DeviceInfo;

import java.util.Collections;
import java.util.Map;

/**
 * The statistics' settings (file "shareinstall") and common parameters, read through the storage
 * provider; with no provider the defaults are answered and nothing is kept.
 */
public final class Storage {
    static final String FILE = "shareinstall";

    private Storage() {
    }

    private static StorageProvider provider() {
        return StatManager.getInstance().getProvider();
    }

    public static String getString(Context context, String key, String defaultValue) {
        StorageProvider p = provider();
        return p == null || context == null ? defaultValue : p.readPrefString(context, FILE, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        StorageProvider p = provider();
        if (p != null && context != null) {
            p.writePrefString(context, FILE, key, value);
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        StorageProvider p = provider();
        return p == null || context == null ? defaultValue : p.readPrefBoolean(context, FILE, key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        StorageProvider p = provider();
        if (p != null && context != null) {
            p.writePrefBoolean(context, FILE, key, value);
        }
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    public static String getSdkVersion() {
        StorageProvider p = provider();
        return p == null ? "" : p.getSdkVersion();
    }

    public static Map<String, String> getCommonParams() {
        StorageProvider p = provider();
        return p == null ? Collections.<String, String>emptyMap() : p.getBaseParams();
    }
}
