package app.sdk.core.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in named SharedPreferences files (private mode).
 */
public class SharedPreferencesHelper {

    protected static SharedPreferences open(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Writes at once (commit); false without a context or when the write fails.
     */
    public static boolean putString(Context context, String file, String key, String value) {
        if (context == null) {
            return false;
        }
        return open(context, file).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String file, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return open(context, file).getString(key, defaultValue);
    }

    public static boolean contains(Context context, String file, String key) {
        return context != null && open(context, file).contains(key);
    }
}
