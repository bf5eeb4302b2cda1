/*
 * Static helpers for request parameters: the common map comes from CommonParams, and manifest
 * meta-data values are read back as strings.
 */
package com.cyvora.mnjt.web.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cyvora.mnjt.biztool.CommonParams;

import java.util.Map;

/**
 * 请求参数
 */
public class NetParams {

    public static Map getParamMap() {
        return CommonParams.getParamMap();
    }


    public static String getMetaDataValue(Context context, String key) {
        if (null == context || TextUtils.isEmpty(key)) {
            return "";
        }
        Context appContext = context.getApplicationContext();
        try {
            ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing key, a missing meta-data bundle or any exception during the lookup all end
            // in the empty-string return below.
            if (null != appInfo && null != appInfo.metaData.get(key)) {
                return appInfo.metaData.get(key).toString();
            }
        } catch (Exception e) {
        }

        return "";
    }

    public static String getSmdeviceid() {
        // Returns an empty string on every call.
        return "";
    }
}
