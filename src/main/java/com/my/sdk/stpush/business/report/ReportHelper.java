package com.my.sdk.stpush.business.report;

import android.content.Context;

import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.inner.PushSettings;
import com.my.sdk.stpush.common.inner.request.RequestSender;
import com.my.sdk.stpush.config.ServerUrls;
import com.my.sdk.stpush.helper.AppSettings;
import com.my.sdk.stpush.support.utils.ManifestUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Push statistics sent to the report URL: a message received ("1"), shown ("2") or clicked ("3"),
 * the app version and the registration state.
 */
public final class ReportHelper {

    private ReportHelper() {
    }

    public static void reportPush(String type, Msg msg) {
        Context context = PushSettings.getInstance().getContext();
        if (context == null || msg == null) {
            return;
        }
        Map<String, Object> params = base(context, "push");
        params.put("type", type);
        params.put("msgId", msg.getMsgId() == null ? "" : msg.getMsgId());
        RequestSender.getInstance().post(ServerUrls.sdkReportUrl, params, null);
    }

    public static void reportAppVersion(Context context) {
        if (context == null) {
            return;
        }
        Map<String, Object> params = base(context, "appVersion");
        params.put("appver", ManifestUtils.getVersionName(context));
        RequestSender.getInstance().post(ServerUrls.sdkReportUrl, params, null);
    }

    public static void reportRegisterStatus(Object context) {
        if (!(context instanceof Context)) {
            return;
        }
        Context ctx = (Context) context;
        Map<String, Object> params = base(ctx, "register");
        String cid = AppSettings.getSetting(ctx, AppSettings.CID);
        params.put("registered", cid == null || cid.isEmpty() ? "0" : "1");
        RequestSender.getInstance().post(ServerUrls.sdkReportUrl, params, null);
    }

    private static Map<String, Object> base(Context context, String event) {
        Map<String, Object> params = new HashMap<>();
        params.put("event", event);
        String cid = AppSettings.getSetting(context, AppSettings.CID);
        params.put("clientId", cid == null ? "" : cid);
        String appKey = ManifestUtils.getMetaData(context, "STPUSH_APP_KEY");
        params.put("customerAppKey", appKey == null ? "" : appKey);
        return params;
    }
}
