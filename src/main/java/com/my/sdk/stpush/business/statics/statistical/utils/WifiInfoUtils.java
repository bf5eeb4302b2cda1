package com.my.sdk.stpush.business.statics.statistical.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.my.sdk.stpush.business.statistical.StatisticalManager;
import com.my.sdk.stpush.helper.NetworkUtils2;

/**
 * Wi-Fi MAC (only while STPushManager.enableGetMac has it on) and network type.
 */
public final class WifiInfoUtils {

    private WifiInfoUtils() {
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        if (context == null || !StatisticalManager.getInstance().isMacEnabled()) {
            return "";
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetworkType(Context context) {
        return context == null ? "" : NetworkUtils2.getNetworkTypeName(context);
    }
}
