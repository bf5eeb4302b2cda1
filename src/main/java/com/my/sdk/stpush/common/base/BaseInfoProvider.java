package com.my.sdk.stpush.common.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.my.sdk.core.http.HttpConfigHolder;
import com.my.sdk.stpush.common.inner.PushSettings;
import com.my.sdk.stpush.open.AppDelegate;
import com.my.sdk.stpush.support.SupportPushConstants;
import com.my.sdk.stpush.support.utils.ManifestUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Device, location and signing facts shared by the push requests; subclasses build their
 * parameters in requestConfig.
 */
public class BaseInfoProvider {

    private static volatile AppDelegate appDelegate;

    protected final HttpConfigHolder.Builder requestConfig = HttpConfigHolder.newBuilder();

    public BaseInfoProvider() {
    }

    public static void setAppDelegate(Context context, AppDelegate delegate) {
        appDelegate = delegate;
    }

    /**
     * The request time in milliseconds, sent as "ts".
     */
    public static String getSessionId() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * MD5 (hex) of the parameters sorted by key as k=v joined with '&', followed by the app secret.
     */
    public static String generateSign(Set<Map.Entry<String, List<Object>>> entries) {
        TreeMap<String, List<Object>> sorted = new TreeMap<>();
        if (entries != null) {
            for (Map.Entry<String, List<Object>> entry : entries) {
                sorted.put(entry.getKey(), entry.getValue());
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, List<Object>> entry : sorted.entrySet()) {
            for (Object value : entry.getValue()) {
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(entry.getKey()).append('=').append(value);
            }
        }
        Context context = PushSettings.getInstance().getActiveContext();
        if (context != null) {
            String secret = ManifestUtils.getMetaData(context, "STPUSH_APP_SECRET");
            text.append(secret == null ? "" : secret);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format(Locale.US, "%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The IMEI is out of reach of apps on current Android; blank.
     */
    public static String getImei(Context context) {
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The installed-app list is not collected: an empty JSON array.
     */
    public static String getAppInfoJsonArray(Context context) {
        return "[]";
    }

    public static String getLatitude(Context context) {
        AppDelegate delegate = appDelegate;
        return delegate == null ? "" : String.valueOf(delegate.getLatitude());
    }

    public static String getLongitude(Context context) {
        AppDelegate delegate = appDelegate;
        return delegate == null ? "" : String.valueOf(delegate.getLongitude());
    }

    public static String getAdminArea(Context context) {
        AppDelegate delegate = appDelegate;
        return delegate == null ? "" : delegate.getAdminArea();
    }

    public static String getLocality(Context context) {
        AppDelegate delegate = appDelegate;
        return delegate == null ? "" : delegate.getLocality();
    }

    public static String getCountry(Context context) {
        AppDelegate delegate = appDelegate;
        return delegate == null ? "" : delegate.getCountry();
    }

    /**
     * The vendor push platform of a device brand, or "android" for others.
     */
    public String getVendorName(String brand) {
        String b = brand == null ? "" : brand.toLowerCase(Locale.US);
        if (b.contains("xiaomi") || b.contains("redmi")) {
            return "xm";
        }
        if (b.contains("huawei") || b.contains("honor")) {
            return "hw";
        }
        if (b.contains("oppo")) {
            return "oppo";
        }
        if (b.contains("meizu")) {
            return "mz";
        }
        if (b.contains("vivo")) {
            return "vivo";
        }
        return "android";
    }

    /**
     * The name of a vendor platform code, or null for another code.
     */
    public String getChannelName(int pushType) {
        switch (pushType) {
            case SupportPushConstants.THIRD_PLATFORM_XM:
                return "xm";
            case SupportPushConstants.THIRD_PLATFORM_HW:
                return "hw";
            case SupportPushConstants.THIRD_PLATFORM_OPPO:
                return "oppo";
            case SupportPushConstants.THIRD_PLATFORM_MZ:
                return "mz";
            case SupportPushConstants.THIRD_PLATFORM_VIVO:
                return "vivo";
            case SupportPushConstants.THIRD_PLATFORM_FCM:
                return "fcm";
            default:
                return null;
        }
    }
}
