package com.my.sdk.stpush.config;

import app.sdk.lib.base.util.DeviceUtils;
import app.sdk.lib.base.util.ValueUtils;
import com.gx.easttv.core.common.utils.text.NumberParser;
import com.gx.easttv.core.common.utils.text.StringUtils2;

import android.content.Context;
import android.os.Build;

import com.my.sdk.core.http.HttpConfigHolder;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.StPushConfig;
import com.my.sdk.stpush.common.base.BaseInfoProvider;
import com.my.sdk.stpush.common.inner.PushSettings;
import com.my.sdk.stpush.internal.helper.DeviceChecker;
import com.my.sdk.stpush.support.utils.ManifestUtils;
import com.my.sdk.stpush.support.utils.PLogger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用于收集设备信息
 */
public class DeviceParams {
    // 收集的参数的key值定义
    public static final String IMEI = "imei";  // 国际移动设备标识
    public static final String DEVICE_ID = "deviceid";
    public static final String APP_QID = "appqid";
    public static final String APP_VER = "appver";
    public static final String OS = "os";
    public static final String DEVICE = "device";
    public static final String PIXEL = "pixel";
    public static final String NETWORK = "network";
    public static final String OBATCH_ID = "obatchid";
    public static final String IS_YUEYU = "isyueyu";
    public static final String AD_ID = "adId";
    public static final String SDK_TYPE_ID = "sdktypeid";
    public static final String VERSION = "v";
    public static final String APP_TYPE_ID = "apptypeid";
    public static final String APP_CQID = "appcqid";
    public static final String APP_VER_INT = "appverint";
    public static final String SOFT_NAME = "softname";
    public static final String HOST_PACKAGE = "hostpackage";
    public static final String HOST_APP_KEY = "hostappkey";
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String APP_INFO = "appinfo";
    public static final String POSITION = "position";

    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String COUNTRY = "country";

    public static final String OS_VERSION = "osversion";
    public static final String DEVICE_BRAND = "devicebrand";

    public static final String BASE_STATION = "basestation";
    public static final String NULL_VALUE = "null";

    /**
     * 默认空值
     */
    public static String defaultIfEmpty(String value) {
        // Blank input becomes the literal text "null", so the server receives that string rather
        // than a missing field.
        return ValueUtils.trimToEmptyNull(value) ? NULL_VALUE : value;
    }


    /** 收集来的设备参数信息 */
    public static LinkedHashMap<String, String> collectDeviceInfo() {
        // LinkedHashMap keeps insertion order, so parameters are sent in the order they are put
        // below.
        LinkedHashMap<String, String> map = new LinkedHashMap();
        Context context = PushSettings.getInstance().getActiveContext();
        // Without an active context the map is returned empty.
        if (ValueUtils.isEmpty(context)) {
            return map;
        }
        // Anything thrown stops filling at that point; keys already put are kept and still
        // normalized below.
        try {
            map.put(IMEI, BaseInfoProvider.getImei(context));
            map.put(DEVICE_ID, BaseInfoProvider.getDeviceId(context));
            map.put(APP_QID, NULL_VALUE);
            map.put(APP_VER, ManifestUtils.getVersionName(context));
            map.put(OS, "Android");
            map.put(DEVICE, Build.MODEL);
            map.put(PIXEL, getScreenSize(context));
            map.put(NETWORK, com.my.sdk.stpush.helper.NetworkUtils2.getNetworkTypeName(context));
            map.put(OBATCH_ID, PushSettings.getInstance().getProcessName(context));
            map.put(IS_YUEYU, getYueyuFlag());
            map.put(AD_ID, DeviceUtils.getAdId(context));
            map.put(SDK_TYPE_ID, "pushsdk");
            map.put(VERSION, "1.2.3");

            // 从配置中解析
            StPushConfig.getInstance().parseConfig(context);
            map.put(APP_TYPE_ID, StPushConfig.getInstance().getAppTypeId());
            map.put(APP_CQID, NULL_VALUE);
            map.put(APP_VER_INT, NULL_VALUE);
            map.put(SOFT_NAME, NULL_VALUE);
            map.put(HOST_PACKAGE, context.getPackageName());
            map.put(HOST_APP_KEY, ManifestUtils.getMetaData(context, "STPUSH_APP_KEY"));

            // 位置信息
            final String lat = BaseInfoProvider.getLatitude(context);
            final String lng = BaseInfoProvider.getLongitude(context);
            LogUtils.e("baseStation>>lat>>" + lat + "\tlng>>" + lng);
            map.put(LAT, lat);
            map.put(LNG, lng);

            map.put(APP_INFO, BaseInfoProvider.getAppInfoJsonArray(context));
            map.put(POSITION, NULL_VALUE);

            // 省市国家信息
            map.put(PROVINCE, BaseInfoProvider.getAdminArea(context));
            map.put(CITY, BaseInfoProvider.getLocality(context));
            map.put(COUNTRY, BaseInfoProvider.getCountry(context));

            map.put(OS_VERSION, DeviceUtils.getOsVersion());
            map.put(DEVICE_BRAND, Build.BRAND);

        } catch (Throwable e) {
            PLogger.e(e.getMessage());
        }
        // Replacing a value through the entry is not a structural change, so it is allowed during
        // iteration. After this loop no value is blank; each is set to "null".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (ValueUtils.isEmpty(entry)) {
                continue;
            }
            if (ValueUtils.trimToEmptyNull(entry.getValue())) {
                entry.setValue(NULL_VALUE);
            }
        }

        LogUtils.e(map);
        return map;
    }


    /**
     * 版本号整型
     */
    public static String getPaddedVersionCode(Context context) {
        if (ValueUtils.isEmpty(context)) {
            return "";
        }
        String versionCode = "";
        // Each dot-separated part is zero-padded to two digits: "1.2.13" gives "010213". A part
        // that is not a number becomes "00", and a part above 99 keeps all its digits, so "1.100"
        // gives "01100" and the width is not fixed.
        String[] v = StringUtils2.split(ManifestUtils.getVersionName(context), ".");
        for (String item : v) {
            versionCode += String.format("%1$02d", NumberParser.toInt(item, 0));
        }
        return versionCode;
    }


    /**
     * The "isyueyu" value is taken directly from DeviceChecker's root flag.
     */
    public static String getYueyuFlag() {
        return DeviceChecker.getRootFlag();
    }


    /**
    * 将设备信息放到集合中
    */
    public static void putDeviceParams(HttpConfigHolder.Builder params) {
        if (ValueUtils.isEmpty(params)) {
            return;
        }
        // Every call collects afresh, including the configuration parse.
        LinkedHashMap<String, String> datas = collectDeviceInfo();
        if (ValueUtils.isEmpty(datas)) {
            return;
        }
        for (Map.Entry<String, String> entry : datas.entrySet()) {
            if (ValueUtils.isEmpty(entry)) {
                continue;
            }
            String key = entry.getKey();
            String value = entry.getValue();
            // Values need no check here because collectDeviceInfo has already replaced blanks with
            // "null"; only blank keys are skipped.
            if (ValueUtils.trimToEmptyNull(key)) {
                continue;
            }
            params.add(key, value, new boolean[0]);
        }
    }

    /**
     * 将设备信息放到集合中
     */
    public static void putDeviceParamsInto(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        LinkedHashMap<String, String> datas = collectDeviceInfo();
        if (ValueUtils.isEmpty(datas)) {
            return;
        }
        for (Map.Entry<String, String> entry : datas.entrySet()) {
            if (ValueUtils.isEmpty(entry)) {
                continue;
            }
            String key = entry.getKey();
            String value = entry.getValue();
            if (ValueUtils.trimToEmptyNull(key)) {
                continue;
            }
            params.put(key, value);
        }
    }

    public static String getScreenSize(Context context) {
        if (ValueUtils.isEmpty(context)) {
            return "";
        }
        // Width then height in pixels for the current display metrics, e.g. "1080*1920".
        return context.getResources().getDisplayMetrics().widthPixels + "*" + context.getResources().getDisplayMetrics().heightPixels;
    }
}
