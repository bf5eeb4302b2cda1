/*
 * Reports whether and how the device is connected, preferring Wi-Fi over mobile.
 * isNetworkAvailable only checks that getNetType does not return NONE. Below API 21, getNetType
 * queries the two types directly. From API 21 on, it collects the connected state of every network
 * by type.
 */
package com.cyvora.mnjt.biztool.netchange;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.cyvora.mnjt.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class NetworkUtils {
    /**
     * 判断当前是否有网络连接
     */
    public static boolean isNetworkAvailable(Context activity) {
        return getNetType(activity) != NetType.NONE;
    }

    /**
     * 获取当前网络状态类型
     */
    @SuppressLint("MissingPermission")
    public static int getNetType(Context activity) {

        // 检测API是不是小于21，因为到了API 21之后getNetworkInfo(int networkType)方法被弃用
        if (activity == null) {
            // A null context reports no network rather than failing.
            return NetType.NONE;
        }
        ConnectivityManager connMgr = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same way.
        if (connMgr == null) {
            return NetType.NONE;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 获得网络连接信息
            NetworkInfo networkInfo_wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo networkInfo_mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Wi-Fi wins here too when both are connected.
            if (networkInfo_wifi != null && networkInfo_wifi.isConnected()) {
                return NetType.WIFI;
            }
            if (networkInfo_mobile != null && networkInfo_mobile.isConnected()) {
                return NetType.MOBILE;
            }
            return NetType.NONE;
        } else {
            //API 大于 21
            Network[] networks = connMgr.getAllNetworks();
            if (Utils.isEmpty(networks)) {
                return NetType.NONE;
            }
            int count = networks.length;
            Map<Integer, Boolean> netMap = new HashMap<>();
            for (int i = 0; i < count; i++) {
                NetworkInfo networkInfo = connMgr.getNetworkInfo(networks[i]);
                if (networkInfo != null) {
                    // Keyed by type, so when two networks share a type, the one listed later
                    // decides its entry.
                    int key = networkInfo.getType();
                    Boolean value = networkInfo.isConnected();
                    netMap.put(key, value);
                }
            }
            Boolean isWifiConnect = netMap.get(ConnectivityManager.TYPE_WIFI);
            Boolean isMobileConnect = netMap.get(ConnectivityManager.TYPE_MOBILE);
            // Wi-Fi is checked first, so with both connected the result is WIFI. Networks of other
            // types, such as Ethernet, are recorded but never reported, which gives NONE.
            if (isWifiConnect != null && isWifiConnect) {
                return NetType.WIFI;
            }
            if (isMobileConnect != null && isMobileConnect) {
                return NetType.MOBILE;
            }
            return NetType.NONE;
        }
    }
}
