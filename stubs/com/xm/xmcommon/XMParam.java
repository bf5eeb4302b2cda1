// Stand-in for the XM common SDK's com.xm.xmcommon.XMParam (no artifact in any registry): the device
// and app parameters that go with every request. Each value is read from this device on each call.
// The device identifiers stay "" until XMCommonManager.init() has run (the app calls it once the
// user agrees to the privacy policy), as the SDK collects none before that.
package com.xm.xmcommon;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xm.xmcommon.base.XMGlobal;
import com.xm.xmcommon.util.XMAppInfoUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class XMParam {

    private static final String PREFS = "xm_common_param";
    private static final String KEY_DEVICE_ID = "deviceid";

    private static Context context() {
        return XMGlobal.isSdkInit() ? XMGlobal.getContext() : null;
    }

    private static boolean granted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The IMEI: readable only below Android 10 and with READ_PHONE_STATE granted, else "". */
    @SuppressWarnings("deprecation")
    public static String getIme() {
        Context context = context();
        if (context == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || !granted(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The SDK's device id: a UUID derived from ANDROID_ID, or, where the device has none, a random
     * one; either is kept, so it stays the same for this install.
     */
    public static String getDeviceId() {
        Context context = context();
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID uuid = TextUtils.isEmpty(androidId)
                    ? UUID.randomUUID()
                    : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
            id = uuid.toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * The OAID comes from the phone maker's identifier service (MSA), which a device without it,
     * like this one, doesn't have: "".
     */
    public static String getOAID() {
        return "";
    }

    public static String getOs() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getAppVer() {
        return XMAppInfoUtil.getVersionName(XMGlobal.getContext());
    }

    /**
     * The registered GSM, WCDMA and LTE cells as "mcc,mnc,lac,cid" joined by ';'. "" without
     * ACCESS_COARSE_LOCATION or when no cell is registered.
     */
    public static String getBaseStation() {
        Context context = context();
        if (context == null || !granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            List<CellInfo> cells = tm == null ? null : tm.getAllCellInfo();
            if (cells == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (CellInfo cell : cells) {
                String one = null;
                if (!cell.isRegistered()) {
                    continue;
                }
                if (cell instanceof CellInfoGsm) {
                    CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
                    one = id.getMccString() + "," + id.getMncString() + "," + id.getLac() + "," + id.getCid();
                } else if (cell instanceof CellInfoWcdma) {
                    CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
                    one = id.getMccString() + "," + id.getMncString() + "," + id.getLac() + "," + id.getCid();
                } else if (cell instanceof CellInfoLte) {
                    CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
                    one = id.getMccString() + "," + id.getMncString() + "," + id.getTac() + "," + id.getCi();
                }
                if (one != null) {
                    sb.append(sb.length() == 0 ? "" : ";").append(one);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The common request parameters, in a new map that the caller may change. */
    public static Map<String, String> getAppCommonParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("imei", getIme());
        map.put("deviceid", getDeviceId());
        map.put("oaid", getOAID());
        map.put("os", getOs());
        map.put("osversion", getOsVersion());
        map.put("appver", getAppVer());
        map.put("device", Build.MODEL == null ? "" : Build.MODEL);
        map.put("devicebrand", Build.BRAND == null ? "" : Build.BRAND);
        return map;
    }

    /** The device fingerprint id: an MD5 of the build fingerprint and the device id. */
    public static Map<String, String> getSecondAppCommonParamMap() {
        Map<String, String> map = new HashMap<>();
        String deviceId = getDeviceId();
        map.put("fpid", TextUtils.isEmpty(deviceId) ? "" : md5(Build.FINGERPRINT + "|" + deviceId));
        return map;
    }

    /** Risk-control facts of this device: whether a su binary is present and whether it is an emulator. */
    public static Map<String, String> getRiskControlAppCommonMap() {
        Map<String, String> map = new HashMap<>();
        boolean root = false;
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
            root |= new File(dir + "su").exists();
        }
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE;
        boolean emulator = fingerprint.startsWith("generic") || fingerprint.contains("robolectric")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("robolectric");
        map.put("isroot", root ? "1" : "0");
        map.put("isemulator", emulator ? "1" : "0");
        return map;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
