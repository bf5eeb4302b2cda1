package app.sdk.lib.base.util;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Device facts for the SDK's request parameters.
 */
public class DeviceUtils {

    /**
     * The advertising id, or "" when it can't be had: on the main thread, without Google Play
     * services, or when the user limits ad tracking. It blocks, so call it off the main thread.
     */
    public static String getAdId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info == null || info.isLimitAdTrackingEnabled() || info.getId() == null) {
                return "";
            }
            return info.getId();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The Android release, for example "14".
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
