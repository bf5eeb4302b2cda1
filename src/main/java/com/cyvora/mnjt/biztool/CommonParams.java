/*
 * Assembles the shared key/value parameters sent with requests, starting from the map XMParam
 * returns and adding app-specific entries on top. getParamMap also merges the secondary and
 * risk-control maps and the main channel. getMainParamMap is the smaller set with an empty resver,
 * and getParamMapExcludeAppinfo removes one key from the full set. Channel values come from
 * AppQidUtil, so they reflect whatever initQid or resetAppQid last set.
 */
package com.cyvora.mnjt.biztool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.utils.LanguageUtils;
import com.xm.xmcommon.XMParam;
import com.xm.xmcommon.util.XMAppInfoUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 公共的请求参数
 */
public class CommonParams {

    /**
     * 获取请求参数集合
     *
     * @return 返回请求参数集合
     */
    public static Map<String, String> getParamMap() {
        Map<String, String> pMap = XMParam.getAppCommonParamMap();
        // A null result is replaced by an empty HashMap so the puts below always have a map to
        // write into.
        if (pMap == null) {
            pMap = new HashMap<>();
        }
        pMap.put("serqid",AppQidUtil.serqid);
        pMap.put("packageName", "com.okgame.wdbzn.gp");
        // appver is filled from the installed version name only when XMParam has none; ver below
        // is always set from XMParam, so in that case it is empty.
        if (TextUtils.isEmpty(XMParam.getAppVer())) {
            pMap.put("appver", XMAppInfoUtil.getVersionName(UnionApplication.getContext()));
        }
        Map<String, String> fpidMap = XMParam.getSecondAppCommonParamMap();
        Map<String, String> riskControlAppCommonMap = XMParam.getRiskControlAppCommonMap();
        // putAll lets these two maps override any earlier key of the same name, and the puts after
        // them override those in turn.
        if (fpidMap != null) pMap.putAll(fpidMap);
        if (riskControlAppCommonMap != null) pMap.putAll(riskControlAppCommonMap);
        pMap.put("osver", XMParam.getOsVersion());
        pMap.put("ver", XMParam.getAppVer());
        pMap.put("appciqid", AppQidUtil.getCleanAppQid());
        pMap.put("apptypeid", "100105");
        pMap.put("language", LanguageUtils.getLanguage());
        return pMap;
    }

    /**
     * 从meta-data获取三方平台shareinstall的app key
     *
     * @param context 上下文
     * @return 返回app key
     */
    public static String getSiAppkey(Context context) {
        return getMetaDataValue(context, "com.shareinstall.APP_KEY");
    }

    /**
     * Returns "" for a null context, an empty name, a missing entry, or any exception during
     * lookup, including a null metaData bundle. Non-string values are turned into text with
     * toString.
     */
    public static String getMetaDataValue(Context context, String metaDataName) {
        if (context == null || TextUtils.isEmpty(metaDataName)) {
            return "";
        }

        // Uses the application context's package name, so the lookup reads this app's own manifest
        // entries.
        Context appContext = context.getApplicationContext();
        try {
            ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo != null && appInfo.metaData.get(metaDataName) != null) {
                return appInfo.metaData.get(metaDataName).toString();
            }
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * 获取精简的请求参数
     *
     * @return 返回请求参数集合
     */
    public static Map<String, String> getMainParamMap() {
        Map<String, String> pMap = XMParam.getAppCommonParamMap();
        if (pMap == null) {
            pMap = new HashMap<>();
        }
        pMap.put("packageName", "com.okgame.wdbzn.gp");
        if (TextUtils.isEmpty(XMParam.getAppVer())) {
            pMap.put("appver", XMAppInfoUtil.getVersionName(UnionApplication.getContext()));
        }
        pMap.put("osver", XMParam.getOsVersion());
        pMap.put("ver", XMParam.getAppVer());
        pMap.put("appciqid", AppQidUtil.getCleanAppQid());
        pMap.put("resver", "");
        pMap.put("apptypeid", "100105");
        pMap.put("language", LanguageUtils.getLanguage());
        return pMap;
    }


    /**
     * 获取不含appinfolist的请求参数
     *
     * @return 返回请求参数集合
     */
    public static Map<String, String> getParamMapExcludeAppinfo() {
        // getParamMap never adds appinfolist itself, so the key can only come from the maps
        // XMParam supplies.
        Map<String, String> pMap = getParamMap();
        pMap.remove("appinfolist");
        return pMap;
    }

    /**
     * smdeviceid，固定返回空字符串
     *
     * @return 返回请求参数
     */
    public static String getSmdeviceid() {
        return "";
    }

}
