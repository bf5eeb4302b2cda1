package com.my.sdk.stpush.business.statics.statistical.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Map;

/**
 * Small checks of the statistics layer.
 */
public final class CommonUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private CommonUtils() {
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    /**
     * Null, an empty text, collection, map or array.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        if (o.getClass().isArray()) {
            return java.lang.reflect.Array.getLength(o) == 0;
        }
        return false;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The user opted out of statistics: the meta-data "STPUSH_STAT_OPT_OUT" is true.
     */
    public static boolean isOptedOut(Context context) {
        if (context == null) {
            return false;
        }
        try {
            android.os.Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta != null && meta.getBoolean("STPUSH_STAT_OPT_OUT", false);
        } catch (Exception e) {
            return false;
        }
    }

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
