package app.sdk.base.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.sdk.core.base.util.SharedPreferencesHelper;

/**
 * Typed reads and writes in named SharedPreferences files. Without a context a read gives the
 * default and a write gives false.
 */
public class PrefUtils extends SharedPreferencesHelper {

    public static boolean readBoolean(Context context, String file, String key, boolean defaultValue) {
        return context == null ? defaultValue : open(context, file).getBoolean(key, defaultValue);
    }

    public static int readInt(Context context, String file, String key, int defaultValue) {
        return context == null ? defaultValue : open(context, file).getInt(key, defaultValue);
    }

    public static String readString(Context context, String file, String key, String defaultValue) {
        return getString(context, file, key, defaultValue);
    }

    public static long readLong(Context context, String file, String key, long defaultValue) {
        return context == null ? defaultValue : open(context, file).getLong(key, defaultValue);
    }

    public static boolean writeBoolean(Context context, String file, String key, boolean value) {
        return context != null && open(context, file).edit().putBoolean(key, value).commit();
    }

    public static boolean writeString(Context context, String file, String key, String value) {
        return putString(context, file, key, value);
    }

    public static boolean writeInt(Context context, String file, String key, int value) {
        return context != null && open(context, file).edit().putInt(key, value).commit();
    }

    public static boolean writeLong(Context context, String file, String key, long value) {
        return context != null && open(context, file).edit().putLong(key, value).commit();
    }

    /**
     * True when the file holds any key.
     */
    public static boolean hasKey(Context context, String file) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = open(context, file);
        return !preferences.getAll().isEmpty();
    }

    public static boolean hasKey(Context context, String file, String key) {
        return contains(context, file, key);
    }
}
