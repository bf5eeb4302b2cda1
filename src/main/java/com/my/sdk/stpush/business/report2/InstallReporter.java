/*
 * Builds install-report parameters and sends them as a GET to the install endpoint. reportLaunch
 * sends only when a postback is still needed for a stored device id or the app version changed.
 * reportInstall always sends, using the caller's channel and the encoded province and city. Both
 * methods guard with the static sending flag and pass the parameters and both versions to the
 * inherited sendWithParams. The reportWithParams override issues the request with an
 * InstallCallback.
 */
package com.my.sdk.stpush.business.report2;

import android.content.Context;
import android.text.TextUtils;

import com.my.sdk.stpush.business.http.RequestSender;
import com.my.sdk.stpush.business.http.ServerUrls;
import com.my.sdk.stpush.business.statistical.storage.Storage;
import com.my.sdk.stpush.business.statics.statistical.utils.CommonUtils;
import com.my.sdk.stpush.business.statics.statistical.utils.DeviceInfo;
import com.my.sdk.stpush.business.statics.statistical.utils.ResponseDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * 安装统计
 */
public class InstallReporter extends BaseReporter {

    public static final String FLAG_TRUE = "1";
    public static final String FLAG_FALSE = "2";
    public static final String FLAG_DEFAULT = "0";
    public static final String FLAG_ON = "1";
    /**
     * Once set, both report methods return immediately until it is cleared; in this class only
     * reportLaunch's early exit clears it.
     */
    static boolean sending = false;

    /**
     * 需要回传或版本变化时上报安装统计
     *
     * @param context 上下文
     * @param appKey  应用 key
     */
    public static void reportLaunch(Context context, String appKey) {
        if (sending) return;
        sending = true;

        String lastVersion = Storage.getString(context, "last_version", "");
        String currentVersion = DeviceInfo.getAppVersion(context);

        // True when need_postback is unset or true and a device id is stored.
        boolean needIMEI = Storage.getBoolean(context, "need_postback", true) && !TextUtils.isEmpty(Storage.getDeviceId(context));
        // An empty last_version counts as unchanged. Last "1.0" with current "1.1" gives true,
        // while last "" gives false.
        boolean versionChanged = !(TextUtils.isEmpty(lastVersion) || currentVersion.equals(lastVersion));

        //不满足条件直接退出
        if (!needIMEI && !versionChanged) {
            sending = false;
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("appkey", appKey);
        params.put("v", Storage.getSdkVersion());
        params.put("ime", Storage.getDeviceId(context));
        params.put("os", "android");
        params.put("osver", DeviceInfo.getOsVersion());
        params.put("channel", Storage.getString(context, "sp_si_channel", ""));
        params.put("province", "");
        params.put("city", "");
        params.put("country", "");
        // Sends "1" when a postback is needed and "2" otherwise, while reportInstall always sends
        // "2".
        params.put("imei", needIMEI ? FLAG_ON : FLAG_FALSE);
        // coverinstall is "0" on launch and "1" on an explicit install report.
        params.put("coverinstall", FLAG_DEFAULT);

        // The common params are added last, so any key they share overwrites the value set above.
        params.putAll(Storage.getCommonParams());
        InstallReporter reporter = new InstallReporter();
        reporter.sendWithParams(context, params, lastVersion, currentVersion);
    }

    /**
     * 安装统计
     *
     * @param context  上下文
     * @param appKey   应用 key
     * @param channel  渠道
     * @param province 省份
     * @param city     城市
     */
    public static void reportInstall(Context context, String appKey, String channel, String province, String city) {
        if (sending) return;
        sending = true;
        String lastVersion = Storage.getString(context, "last_version", "");
        String currentVersion = DeviceInfo.getAppVersion(context);

        HashMap<String, String> params = new HashMap<>();
        params.put("appkey", appKey);
        params.put("v", Storage.getSdkVersion());
        params.put("ime", Storage.getDeviceId(context));
        params.put("os", "android");
        params.put("osver", DeviceInfo.getOsVersion());
        params.put("channel", channel);
        // Only province and city go through ResponseDecoder.encode; channel is sent as given.
        params.put("province", ResponseDecoder.encode(province));
        params.put("city", ResponseDecoder.encode(city));
        params.put("country", "");
        params.put("imei", FLAG_FALSE);
        params.put("coverinstall", FLAG_ON);

        params.putAll(Storage.getCommonParams());
        InstallReporter reporter = new InstallReporter();
        reporter.sendWithParams(context, params, lastVersion, currentVersion);
    }


    @Override
    protected void reportWithParams(Context context, Map<String, String> params, String lastVersion, String currentVersion) {
        if (CommonUtils.isNull(context)) return;
        // InstallCallback takes currentVersion before lastVersion, the reverse of this method's
        // parameter order.
        RequestSender.get(ServerUrls.INSTALL_URL, params, new InstallCallback(this, context, currentVersion, lastVersion));
    }
}
