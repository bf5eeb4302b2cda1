/*
 * Supplies the statistics module with device, app and network values and with preference storage.
 * Several getters use the context PushBootstrap kept in start, or fall back to it when given null.
 * buildParams assembles the common request parameter map and can URL-encode two of its entries.
 * The map draws on device info, Wi-Fi and location JSON, channel and account settings from
 * StPushConfig, and a stored or local IMEI. The pref methods pass straight through to PrefUtils.
 */
package com.my.sdk.stpush.business.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import app.sdk.base.common.util.PrefUtils;
import com.gx.easttv.core.common.utils.text.StringUtils2;
import com.my.sdk.stpush.StPushConfig;
import com.my.sdk.stpush.business.device.DeviceIdentity;
import com.my.sdk.stpush.business.statistical.storage.StorageProvider;
import com.my.sdk.stpush.business.startup.StartupHelper;
import com.my.sdk.stpush.business.statics.statistical.utils.BrandInfo;
import com.my.sdk.stpush.business.statics.statistical.utils.CommonUtils;
import com.my.sdk.stpush.business.statics.statistical.utils.DeviceInfo;
import com.my.sdk.stpush.business.statics.statistical.utils.RegisterUtils;
import com.my.sdk.stpush.business.statics.statistical.utils.ScreenUtils;
import com.my.sdk.stpush.business.statics.statistical.utils.SessionIdProvider;
import com.my.sdk.stpush.business.statics.statistical.utils.WifiInfoUtils;
import com.my.sdk.stpush.common.base.BaseInfoProvider;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统计参数
 *
 */
class StatParams implements StorageProvider {

    @Override
    public Map<String, String> getBaseParams() {
        // Unencoded variant: appinfo and brand stay raw.
        return buildParams(PushBootstrap.getInstance().getAppContext(), false);
    }

    @Override
    public String getRegisterId() {
        Context context = PushBootstrap.getInstance().getAppContext();
        if (CommonUtils.isNull(context)) {
            // Before start has kept a context, this returns null instead of an id.
            return null;
        }

        // The register id is the device MAC address passed through RegisterUtils.encode.
        return RegisterUtils.encode(DeviceInfo.getMacAddress(context));
    }

    @Override
    public String getSdkVersion() {
        return "1.2.3";
    }

    @Override
    public String getPrefString(Context context, String notifyFlags, String sp_imei, String s) {
        // Same lookup as readPrefString.
        return readPrefString(context, notifyFlags, sp_imei, s);
    }

    @Override
    public String getCategoryName() {
        return "未分类";
    }

    @Override
    public String getTrueImei(Context context) {
        if (CommonUtils.isNull(context)) {
            // A null context falls back to the one kept by PushBootstrap, which is itself null
            // before start.
            context = PushBootstrap.getInstance().getAppContext();
        }
        return DeviceIdentity.getTrueImei(context);
    }

    @Override
    public String getAppQid(Context context) {
        return DeviceIdentity.getAppQid(context);
    }

    @Override
    public String getAppType() {
        Context context = PushBootstrap.getInstance().getAppContext();
        return DeviceInfo.getAppType(context);
    }

    /**
     * Turns the dotted app version into a digit string by replacing each dot with 0 and prefixing
     * 0; for example "2.5.1" becomes "20501" and then "020501". As a static synchronized method it
     * shares one class-wide lock with getWifiInfoJson and stripAffix.
     */
    public static synchronized String getVersionCode(Context context) {
        String version = DeviceInfo.getAppVersion(context);
        return "0" + StringUtils2.replace(version, ".", "0");
    }

    @Override
    public String getReferrer(Context context) {
        return "";
    }

    @Override
    public String getAppVersionCode(Context context) {
        if (CommonUtils.isNull(context)) {
            context = PushBootstrap.getInstance().getAppContext();
        }
        return getVersionCode(context);
    }

    @Override
    public String getChannel() {
        return StPushConfig.getInstance().getChannel();
    }

    @Override
    public int getPriority() {
        return 15;
    }

    /**
     * Returns an empty string unless a WifiManager exists, connection info is available and Wi-Fi
     * is enabled; otherwise it builds JSON with mac, ssid and bssid. A blank ssid or bssid is
     * stored as the text "null", not a JSON null, and a JSON failure leaves the result empty.
     */
    public static synchronized String getWifiInfoJson(Context context) {
        String value = "";
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            WifiInfo wifiInfo = manager.getConnectionInfo();
            if (wifiInfo != null
                    && manager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                String macAddress = WifiInfoUtils.getMacAddress(context);
                String ssid = wifiInfo.getSSID();
                String bssid = wifiInfo.getBSSID();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("mac", macAddress);
                    // Surrounding double quotes are removed from the SSID, so home wrapped in
                    // quotes is stored as home.
                    jsonObject.put("ssid", CommonUtils.isBlank(ssid) ? "null" : stripAffix(ssid, "\""));
                    jsonObject.put("bssid", CommonUtils.isBlank(bssid) ? "null" : bssid);
                    value = jsonObject.toString();
                } catch (Exception e) {
                }
            }
        }

        return value;
    }

    /**
     * Builds lat and lng from BaseInfoProvider; if a lookup or put throws, the JSON built so far
     * is returned, at worst an empty object.
     */
    public synchronized String getLocationJson(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            String lat = BaseInfoProvider.getLatitude(context);
            String lng = BaseInfoProvider.getLongitude(context);
            jsonObject.put("lat", lat);
            jsonObject.put("lng", lng);
        } catch (Exception e) {
        }
        return jsonObject.toString();
    }

    public synchronized Map<String, String> buildParams(Context context, boolean encode) {
        if (!CommonUtils.isNull(context)) {
            // StartupHelper is initialized with the application context before any value is read;
            // a null context skips this and also yields an empty appinfo.
            StartupHelper.init(context.getApplicationContext());
        }
        Map<String, String> commonParams = new HashMap<>();
        String brand = BrandInfo.getInstance().getBrand();
        String appInfo = CommonUtils.isNull(context) ? "" : getWifiInfoJson(context);
        commonParams.put("appinfo", appInfo);
        commonParams.put("position", "");
        commonParams.put("deviceid", DeviceInfo.getDeviceId(context));
        // Pixel is width*height, so 1080 and 2340 give "1080*2340".
        commonParams.put("pixel", ScreenUtils.getWidth(context) + "*" + ScreenUtils.getHeight(context));
        commonParams.put("network", WifiInfoUtils.getNetworkType(context));
        commonParams.put("obatchid", SessionIdProvider.getSessionId(context));
        commonParams.put("isyueyu", "0");
        commonParams.put("brand", brand);
        commonParams.put("appver", DeviceInfo.getAppVersion(context));
        commonParams.put("appverint", getVersionCode(context));
        commonParams.put("device", DeviceInfo.getDevice());
        commonParams.put("sdktypeid", "pushsdk");
        String channel = StPushConfig.getInstance().getChannel();
        // appqid is the channel followed by the app qid, or empty when the channel is blank;
        // appcqid below gets the raw channel even when it is blank or null.
        if (CommonUtils.isBlank(channel)) {
            commonParams.put("appqid", "");
        } else {
            commonParams.put("appqid", channel + DeviceIdentity.getAppQid(context));
        }
        commonParams.put("appcqid", channel);
        commonParams.put("apptypeid", DeviceInfo.getAppType(context));
        String accid = StPushConfig.getInstance().getAccid();
        // Null or empty accid, muid and tourist values become empty strings.
        commonParams.put("accid", TextUtils.isEmpty(accid) ? "" : accid);
        String muid = StPushConfig.getInstance().getMuid();
        commonParams.put("muid", TextUtils.isEmpty(muid) ? "" : muid);
        String tourist = StPushConfig.getInstance().getTourist();
        commonParams.put("istourist", TextUtils.isEmpty(tourist) ? "" : tourist);
        commonParams.put("gps", getLocationJson(context));
        // adId prefers the IMEI stored in preferences and falls back to the local IMEI only when
        // that is blank.
        String imei = getPrefString(context,
                "shareinstall", "sp_imei", "");
        if (CommonUtils.isBlank(imei)) {
            imei = DeviceIdentity.getLocalImei(context);
        }
        commonParams.put("adId", imei);
        // With encode set, appinfo and brand are replaced by their UTF-8 URL-encoded forms,
        // appinfo first; if encoding throws, any entry not yet replaced keeps its raw value.
        if (encode) {
            try {
                commonParams.put("appinfo", URLEncoder.encode(appInfo, "utf-8"));
                commonParams.put("brand", URLEncoder.encode(brand, "utf-8"));
            } catch (Exception e) {
            }
        }
        return commonParams;
    }

    /**
     * Removes at most one leading and one trailing copy of affix; null or empty input is returned
     * as is. For example, three quotes with a quote affix lose the first and then the last,
     * leaving one quote.
     */
    public static synchronized String stripAffix(String str, String affix) {
        if (!TextUtils.isEmpty(str)) {
            if (str.startsWith(affix)) {
                str = str.substring(affix.length());
            }

            if (str.endsWith(affix)) {
                str = str.substring(0, str.length() - affix.length());
            }
        }

        return str;
    }

    /**
     * This and the pref methods below delegate to PrefUtils with the same arguments.
     */
    @Override
    public boolean readPrefBoolean(Context context, String notifyFlags, String sp_imei, boolean s) {
        return PrefUtils.readBoolean(context, notifyFlags, sp_imei, s);
    }

    @Override
    public int readPrefInt(Context context, String notifyFlags, String sp_imei, int s) {
        return PrefUtils.readInt(context, notifyFlags, sp_imei, s);
    }

    @Override
    public String readPrefString(Context context, String notifyFlags, String sp_imei, String s) {
        return PrefUtils.readString(context, notifyFlags, sp_imei, s);
    }

    @Override
    public long readPrefLong(Context context, String notifyFlags, String sp_imei, long s) {
        return PrefUtils.readLong(context, notifyFlags, sp_imei, s);
    }

    /**
     * Goes through writePrefString, so both names store the same way.
     */
    @Override
    public boolean savePrefString(Context context, String notifyFlags, String sp_imei, String s) {
        return writePrefString(context, notifyFlags, sp_imei, s);
    }

    @Override
    public boolean writePrefBoolean(Context context, String notifyFlags, String sp_imei, boolean s) {
        return PrefUtils.writeBoolean(context, notifyFlags, sp_imei, s);
    }

    @Override
    public boolean writePrefString(Context context, String notifyFlags, String sp_imei, String s) {
        return PrefUtils.writeString(context, notifyFlags, sp_imei, s);
    }

    @Override
    public boolean writePrefInt(Context context, String notifyFlags, String sp_imei, int s) {
        return PrefUtils.writeInt(context, notifyFlags, sp_imei, s);
    }

    @Override
    public boolean writePrefLong(Context context, String notifyFlags, String sp_imei, long s) {
        return PrefUtils.writeLong(context, notifyFlags, sp_imei, s);
    }

    @Override
    public boolean hasPref(Context context, String notifyFlags) {
        return PrefUtils.hasKey(context, notifyFlags);
    }

    @Override
    public boolean hasPref(Context context, String notifyFlags, String sp_imei) {
        return PrefUtils.hasKey(context, notifyFlags, sp_imei);
    }
}
