/*
 * Sends an online-time report as a GET to the online endpoint with a null callback, so responses
 * and errors are not handled here. reportWithExtra sends the caller's onlineTime with device, OS
 * and stored channel fields, and location and button fields go out empty. The common params are
 * added last and overwrite any matching keys. A null context sends nothing.
 */
package com.my.sdk.stpush.business.report2;

import android.content.Context;

import com.my.sdk.stpush.business.http.RequestSender;
import com.my.sdk.stpush.business.http.ServerUrls;
import com.my.sdk.stpush.business.statistical.storage.Storage;
import com.my.sdk.stpush.business.statics.statistical.utils.CommonUtils;
import com.my.sdk.stpush.business.statics.statistical.utils.DeviceInfo;

import java.util.HashMap;

/**
 * online统计
 */
public class OnlineReporter extends BaseReporter {

    @Override
    protected void reportWithExtra(Context context, String appKey, String onlineTime) {
        if (CommonUtils.isNull(context)) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("appkey", appKey);
        params.put("v", Storage.getSdkVersion());
        params.put("ime", Storage.getDeviceId(context));
        params.put("os", "android");
        params.put("osver", DeviceInfo.getOsVersion());
        params.put("onlinetime", onlineTime);
        params.put("channel", Storage.getString(context, "sp_si_channel", ""));
        params.put("province", "");
        params.put("city", "");
        params.put("country", "");
        params.put("buttonid", "");
        params.put("buttonurl", "");
        params.putAll(Storage.getCommonParams());

        RequestSender.get(ServerUrls.ONLINE_URL, params, null);
    }
}
