/*
 * Asks the server whether the VIP subscription entrance should be shown and passes the parsed
 * result to a caller's listener. It only does this once a persisted ad-initialisation flag is set.
 * The request is a signed POST built from the shared common parameters. Three other public entry
 * points only log their argument, and one has an empty body. A private helper wraps a value into a
 * one-element JSON array of name/value pairs.
 */
package com.cyvora.zydnt;

import com.alibaba.fastjson.JSON;
import com.cyvora.mnjt.biztool.CommonParams;
import com.cyvora.mnjt.biztool.http.BaseRequestCallback_CJ;
import com.cyvora.mnjt.biztool.http.BaseServer_CJ;
import com.cyvora.mnjt.biztool.http.RequestDataListener;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.pay.bean.VipSupEntranceStatusBean;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.web.net.http.MopHttp;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK广告管理器
 */
public class ADManager {

    /** 广告ID类型 Banner广告 */
    public static final String BANNER = "banner";

    /** 广告ID类型 信息流广告 */
    public static final String FEED = "feed";

    /** 广告ID类型 视频激励广告 */
    public static final String VIDEO_REWARD = "video_reward";

    private static final String TAG = ADManager.class.getSimpleName();

    private ADManager() {}

    public static void needShowAdSubscribe(RequestDataListener<VipSupEntranceStatusBean> requestCallback) {
        // The flag defaults to false when it was never stored. In that case no request goes out
        // and the listener is never called, not even onFailure.
        Boolean hasInitAD = AppCompatMMKV.decodeBool("key_has_init_ad", false);
        if (!hasInitAD) {
            return;
        }
        Map<String, String> paramMap = CommonParams.getParamMap();
        // The JSON snapshot is taken before "param" is put into the map, so the "param" value
        // holds every other common parameter but not itself.
        Object jsonObject = JSON.toJSON(paramMap);
        paramMap.put("param", jsonObject.toString());
        String url = "https://gateway.example/gatewayServer/cloudCtrl/vipSupEntranceStatus";
        MopHttp.postWithBpSign(url, paramMap, new BaseRequestCallback_CJ<VipSupEntranceStatusBean>() {
            @Override
            public void success(VipSupEntranceStatusBean bean, BaseServer_CJ server, String code) {
                // A null listener is allowed; the response or error is then simply dropped.
                if (requestCallback != null) {
                    requestCallback.onSuccess(bean);
                }
            }

            @Override
            public void error(String code, String msg) {
                if (requestCallback != null) {
                    requestCallback.onFailure(code, msg);
                }
            }
        });
    }

    public static void GetNativeAds(String value) {
        LG.e(TAG, "GetNativeAds: " + value);
    }

    public static void PreloadAds(String value) {
        LG.e(TAG, "PreloadAds: " + value);
    }

    public static void CloseAds(String value) {
        LG.e(TAG, "CloseAds: " + value);
    }

    /**
     * For example, "1" becomes [{"name":"personal_ads_type","value":"1"}]. If building the JSON
     * throws, the stack trace is printed and "" is returned.
     */
    private static String getData(String param) {
        try {
            JSONObject object = new JSONObject();
            object.put("name", "personal_ads_type");
            object.put("value", param);

            JSONArray array = new JSONArray();
            array.put(object);
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void PPAOnOff(boolean isOn) {}
}
