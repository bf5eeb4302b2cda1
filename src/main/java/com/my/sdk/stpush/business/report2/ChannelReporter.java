package com.my.sdk.stpush.business.report2;

import android.content.Context;

import com.my.sdk.stpush.business.http.RequestSender;
import com.my.sdk.stpush.business.http.ServerUrls;
import com.my.sdk.stpush.business.statistical.storage.Storage;
import com.my.sdk.stpush.business.statics.statistical.utils.DeviceInfo;

import java.util.HashMap;

/**
 * 注册统计: sent until the server has confirmed it once (RegisterResponseHandler).
 */
public class ChannelReporter extends BaseReporter {

    public static void report(Context context, String appKey) {
        if (context == null || Storage.getBoolean(context, "register", false)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("appkey", appKey);
        params.put("v", Storage.getSdkVersion());
        params.put("ime", Storage.getDeviceId(context));
        params.put("os", "android");
        params.put("osver", DeviceInfo.getOsVersion());
        params.put("channel", Storage.getString(context, "sp_si_channel", ""));
        params.putAll(Storage.getCommonParams());
        RequestSender.post(ServerUrls.REGISTER_URL, params, new RegisterResponseHandler(new ChannelReporter(), context));
    }
}
