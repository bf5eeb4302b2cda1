/*
 * Produces device identifiers and related tokens, and keeps each one in the "shareinstall"
 * preference store through the StorageProvider held by StatManager. getImei and getTrueImei need
 * the phone-state permission and return a stored value when one exists. Otherwise they return ""
 * on API levels above 28 and query TelephonyManager on older ones. When the queried id is
 * unusable, getImei stores a generated timestamp-plus-random code, while getTrueImei stores only a
 * valid device id. getLocalImei and getAppQid generate and store their value on the first call.
 * Without a registered provider, reads give the default and writes are dropped, so generated
 * values are produced again on every call.
 */
package com.my.sdk.stpush.business.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.my.sdk.stpush.business.statistical.storage.StatManager;
import com.my.sdk.stpush.business.statistical.storage.StorageProvider;
import com.my.sdk.stpush.business.statics.statistical.utils.CommonUtils;

/**
 * 设备标识
 */
public abstract class DeviceIdentity implements PermissionChecker {

    public final static String PREF_NAME = "shareinstall";
    public final static String KEY_IMEI = "sp_imei";
    public final static String KEY_TRUE_IMEI = "sp_si_true_imei";
    public final static String KEY_LOCAL_IMEI = "sp_si_local_imei";
    public final static String KEY_APPQID_TIMESTAMP = "sp_si_appqid_timestamp";

    /**
     * 判断串码是否有效：非空、长度至少为3且不是全部相同字符
     *
     * @param code 串码
     * @return 是否有效
     */
    public static boolean isValidImei(String code) {
        boolean result = false;
        if (!TextUtils.isEmpty(code) && code.length() >= 3) {
            // Counts adjacent equal pairs, so a code is rejected only when every character
            // repeats. "aaa" gives a count of 2, which equals length - 1, so it is invalid. "aab"
            // gives a count of 1, so it is valid.
            int count = 0;
            for (int i = 0; i < code.length() - 1; i++) {
                if (code.charAt(i) == code.charAt(i + 1)) {
                    count++;
                }
            }
            if (count != code.length() - 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取应用码
     *
     * @param context 上下文
     */
    public static String getAppQid(Context context) {
        // The value is created only once per store. When nothing is stored, the last six digits of
        // the current millisecond clock are taken: a clock value ending in 123456 yields "123456".
        String appQid = readPref(context, KEY_APPQID_TIMESTAMP, "");
        String timestamp = String.valueOf(System.currentTimeMillis());
        if (CommonUtils.isEmpty(appQid) && !CommonUtils.isEmpty(timestamp)) {
            if (timestamp.length() >= 6) {
                appQid = timestamp.substring(timestamp.length() - 6);
                writePref(context, KEY_APPQID_TIMESTAMP, appQid);
            }
        }
        return appQid;
    }

    /**
     * 获取本地串码
     *
     * @param context 上下文
     * @return 本地串码
     */
    public static String getLocalImei(Context context) {
        String code = readPref(context, KEY_LOCAL_IMEI, "");
        if (!TextUtils.isEmpty(code)) {
            return code;
        }
        // Millisecond time followed by a three-digit random number from 100 to 999, because
        // (int)(random * 900) ranges from 0 to 899. A random value of 0.5 appends 450 + 100 = 550.
        code = new StringBuffer()
                .append(System.currentTimeMillis())
                .append((int) (Math.random() * 900.0) + 100)
                .toString();
        writePref(context, KEY_LOCAL_IMEI, code);
        return code;
    }

    /**
     * 获取串码，需要电话状态权限；读取不到有效串码时生成并保存一个本地串码
     *
     * @param context 上下文
     * @return 串码
     */
    public static String getImei(Context context) {
        // A null context returns "" here before the permission check, because
        // hasPhoneStatePermission treats a null context as permitted.
        if (CommonUtils.isNull(context)) return "";
        if (!hasPhoneStatePermission(context)) {
            return "";
        }

        // The stored value is checked before the API-level test, so a code saved earlier is still
        // returned on API 29 and above.
        String code = readPref(context, KEY_IMEI, null);
        if (!TextUtils.isEmpty(code)) {
            return code;
        }
        /* Android 10 及以上不读串码 */
        if (Build.VERSION.SDK_INT > 28) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a refused permission, leaves code null, which isValidImei
            // rejects, so the generated fallback is used.
            code = CommonUtils.isNull(manager) ? "" : manager.getDeviceId();
        } catch (Exception ignored) {
        }
        if (!isValidImei(code)) {
            code = new StringBuffer()
                    .append(System.currentTimeMillis())
                    .append((int) (Math.random() * 900.0) + 100)
                    .toString();
            // Only the generated fallback is written to KEY_IMEI; a valid device id is returned as
            // it is.
            writePref(context, KEY_IMEI, code);
        }
        return code;
    }

    /**
     * 获取真实串码
     *
     * @param context 上下文
     */
    public static String getTrueImei(Context context) {
        if (CommonUtils.isNull(context)) return "";
        if (!hasPhoneStatePermission(context)) {
            return "";
        }
        String extImei = readPref(context, KEY_TRUE_IMEI, "");
        if (!TextUtils.isEmpty(extImei)) {
            return extImei;
        }
        /* Android 10 及以上不读串码 */
        if (Build.VERSION.SDK_INT > 28) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            extImei = CommonUtils.isNull(tm) ? "" : tm.getDeviceId();

        } catch (Throwable ignored) {

        } finally {
            // This runs in finally, so it still runs after a Throwable; extImei is then still ""
            // and fails validation, so nothing is stored.
            if (isValidImei(extImei)) {
                writePref(context, KEY_TRUE_IMEI, extImei);
            }
        }
        // getDeviceId can return null, so null is turned into "" to keep the contract of never
        // returning null.
        if (extImei == null) extImei = "";
        return extImei;
    }

    /**
     * 是否有网络权限
     *
     * @param context 上下文
     */
    public static boolean hasInternetPermission(Context context) {
        // A null context is reported as permitted rather than denied.
        if (CommonUtils.isNull(context)) return true;
        String permission = "android.permission.INTERNET";
        return CommonUtils.hasPermission(context.getApplicationContext(), permission);
    }


    /**
     * 读取手机状态授权
     */
    public static boolean hasPhoneStatePermission(Context context) {
        if (CommonUtils.isNull(context)) return true;
        String permission = "android.permission.READ_PHONE_STATE";
        return CommonUtils.hasPermission(context.getApplicationContext(), permission);
    }


    /**
     * Falls back to defaultValue when StatManager has no provider, so callers cannot tell "not
     * stored" from "no storage".
     */
    private static String readPref(Context context, String key, String defaultValue) {
        StorageProvider provider = StatManager.getInstance().getProvider();
        if (CommonUtils.isNull(provider)) return defaultValue;
        return provider.readPrefString(context, PREF_NAME, key, defaultValue);
    }

    private static void writePref(Context context, String key, String value) {
        StorageProvider provider = StatManager.getInstance().getProvider();
        if (CommonUtils.isNull(provider)) return;
        provider.writePrefString(context, PREF_NAME, key, value);
    }
}
