package app.sdk.util;

import android.app.Activity;
import android.os.Build;

/**
 * Activity state checks.
 */
public class ActivityUtils {

    /**
     * True when the activity is null, finishing or (API 17+) destroyed.
     */
    public static boolean isDestroyed(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }
}
