package app.sdk.lib.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Blank and empty checks for any value, shared by the SDK packages.
 */
public class ValueUtils {

    /**
     * True for null, an empty CharSequence, Collection or Map, and an array of length 0. Any other
     * object (a Context, a View, a JSON object...) is empty only when null.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        return false;
    }

    /**
     * True when the text is null or only whitespace.
     */
    public static boolean trimToEmptyNull(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * Answers whether the trimmed text is empty (a boolean, unlike StringUtils2.trimToEmpty):
     * true for null or whitespace only.
     */
    public static boolean trimToEmpty(String text) {
        return trimToEmptyNull(text);
    }

    /**
     * True when the active network is connected; false without a context or a network.
     */
    public static boolean isNetConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when this process holds the permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null || trimToEmptyNull(permission)) {
            return false;
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
