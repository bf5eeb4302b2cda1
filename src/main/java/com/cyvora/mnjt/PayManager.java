/*
 * Runs an in-app purchase requested by Unity, in three network and SDK steps. order() sends a
 * create-order request, toPayFor() sends a pay request for the returned order id, and
 * openPayPage() passes the result to SDKApp.Payment. Outcomes go back to the Unity "SDKManager"
 * object: payFailedCallBack and TipMsg on failure, paySuccessCallBack on success. Static state
 * ties the steps to the success report: payjson and H5Pay hold the latest order, and two
 * concurrent maps keyed by order id keep each order's JSON and H5 flag. A nested Handler also
 * handles SDK_PAY_FLAG messages and appends successful payments to a per-user list in shared
 * preferences.
 */
package com.cyvora.mnjt;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.meltafen.GMInterface;
import com.meltafen.SDKApp;
import com.cyvora.mnjt.biztool.CommonParams;
import com.cyvora.mnjt.biztool.http.RequestDataListener;
import com.cyvora.mnjt.biztool.utils.ActivityHelper;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.module.BaseBean;
import com.cyvora.mnjt.pay.bean.OrderInfo;
import com.cyvora.mnjt.pay.bean.PayOrderInfo;
import com.cyvora.mnjt.pay.bean.RoleInfo;
import com.cyvora.mnjt.pay.model.PayModel;
import com.cyvora.mnjt.utils.AppStateUtils;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.utils.toast.ToastUtils;
import com.cyvora.zydnt.notify.NotifyManager;
import com.cyvora.zydnt.util.SharedPreferencesUtils;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class PayManager {
    public static final String TYPE_PAY_WX = "1";
    public static final String TYPE_PAY_ALI = "2";
    public static final String TYPE_PAY_OKGAME = "4";
    /**
     * Gson JSON of the latest PayOrderInfo, overwritten by each openPayPage call and used when no
     * per-order entry is found.
     */
    public static String payjson;
    /**
     * Set on every order() call; read when success is reported for an order that payH5Map does
     * not know.
     */
    public static boolean H5Pay;

    /**
     * params must be a JSON object string; its fields, the common params and the resolved user id
     * go into a create-order request, and a success continues to toPayFor with that request's
     * fields.
     */
    public static void order(String params) {
        JSONObject jo = JSON.parseObject(params);
        Map<String, Object> t = new HashMap<>();
        Map<String, Object> l = new HashMap<>();
        for (Map.Entry<String, Object> stringObjectEntry : jo.entrySet()) {
            // Every value is stringified, so a JSON number 12362 becomes "12362" and a JSON null
            // becomes "null"; this is why the (String) casts below on roleId, areaid and from do
            // not fail.
            l.put(stringObjectEntry.getKey(), "" + stringObjectEntry.getValue());
        }
        // Common params are merged after the caller's fields, so on a duplicate key the common
        // value wins.
        l.putAll(CommonParams.getParamMap());
        String userid = AppCompatMMKV.decodeString("key_userid");
        final String roleID = (String) l.get("roleId");
        final String areaid = (String) l.get("areaid");
        // On the first order with no stored user id, roleId is saved as the user id, so later
        // orders and toPayFor reuse it.
        if (TextUtils.isEmpty(userid)) {
            AppCompatMMKV.encode("key_userid", roleID);
            userid = roleID;
        }
        l.put("userid", userid);
        // Same value as TYPE_PAY_OKGAME, which toPayFor sets again on the pay request.
        l.put("payment", "4");
        l.remove("appinfolist");
        // The request body has only one key, "param", which holds the whole merged map as one JSON
        // string.
        t.put("param", JSON.toJSON(l).toString());
        String from = (String) l.get("from");
        // Because the flag is static, a second order() before the first order's success report
        // overwrites it; payH5Map keeps the per-order value.
        if (!TextUtils.isEmpty(from) && from.equals("h5")) H5Pay = true;
        else H5Pay = false;
        PayModel.getInstance().createOrder(t, new RequestDataListener<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo o) {
                // An empty create-order result is reported to Unity as failure code "-1".
                if (Utils.isEmpty(o)) {
                    UnityPlayer.UnitySendMessage("SDKManager", "payFailedCallBack", JSON.toJSON(new BaseBean("-1", "payBefore data is null")).toString());
                    return;
                }
                // Carries the request's areaid into the OrderInfo so openPayPage can pass it to
                // the SDK.
                o.areaid = areaid;
                // The serialized param is parsed again into a fastjson JSONObject, which is a Map,
                // and toPayFor adds fields to it.
                JSONObject json = JSON.parseObject((String) t.get("param"));
                toPayFor(json, o);
            }

            @Override
            public void onFailure(String code, String msg) {
                // Server code and message go to Unity, and a null message is sent as "" in TipMsg;
                // a toast is shown only for subscription orders (isSubscribe "1").
                UnityPlayer.UnitySendMessage("SDKManager", "payFailedCallBack", JSON.toJSON(new BaseBean(code, msg)).toString());
                UnityPlayer.UnitySendMessage("SDKManager", "TipMsg", msg == null ? "" : msg);
                if ("1".equals(l.get("isSubscribe"))) {
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    /**
     * Adds the order id and a fixed NATIVE content string to the order fields, then sends a pay
     * request built from common params without appinfo, with those fields serialized under "param"
     * and the user id read from storage.
     */
    private static void toPayFor(final Map<String, Object> orderReqParams, final OrderInfo orderInfo) {
        Map<String, Object> orderparam = orderReqParams;
        orderparam.put("orderId", orderInfo.getOrderId());
        orderparam.put("content", "{\"payChannel\":\"NATIVE\"}");
        Map<String, String> jsonlist = CommonParams.getParamMapExcludeAppinfo();
        jsonlist.put("param", JSON.toJSON(orderparam).toString());
        jsonlist.put("orderId", orderInfo.getOrderId());
        jsonlist.put("userid", AppCompatMMKV.decodeString("key_userid"));
        jsonlist.put("payment", PayManager.TYPE_PAY_OKGAME);
        PayModel.getInstance().pay(jsonlist, new RequestDataListener<PayOrderInfo>() {
            @Override
            public void onSuccess(PayOrderInfo o1) {
                if (Utils.isEmpty(o1)) {
                    UnityPlayer.UnitySendMessage("SDKManager", "payFailedCallBack", JSON.toJSON(new BaseBean("-1", "toPayFor data is null")).toString());
                    return;
                }
                // Reads "userId" with a capital I, not the "userid" set in order(); if the key is
                // absent, the concatenation yields the string "null".
                o1.userId = "" + orderparam.get("userId");
                // True only for the string "1"; since order() stringified every value, a JSON
                // number 1 also matches.
                o1.isSubscribe = "1".equals(orderparam.get("isSubscribe"));
                // googleProductId and areaid come from the create-order result, and the rest from
                // the pay result.
                PayManager.openPayPage(orderparam, o1, orderInfo.googleProductId, orderInfo.areaid);
            }

            @Override
            public void onFailure(String code, String msg) {
                UnityPlayer.UnitySendMessage("SDKManager", "payFailedCallBack", JSON.toJSON(new BaseBean(code, msg)).toString());
                UnityPlayer.UnitySendMessage("SDKManager", "TipMsg", msg == null ? "" : msg);
                if ("1".equals(orderparam.get("isSubscribe"))) {
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    /**
     * Builds role data from the stored KEY_ROLE_INFO JSON and starts the SDK payment, first
     * recording this order's JSON and H5 flag so the success callback can find them by order id.
     */
    private static void openPayPage(final Map<String, Object> orderReqParams, PayOrderInfo o1, String googleProductId, String areaId) {
        PayOrderInfo orderInfo = o1;
        String roleInfoStr = AppCompatMMKV.decodeString("KEY_ROLE_INFO", "");
        RoleInfo roleInfo = null;
        // When Utils.trimToEmptyNull(roleInfoStr) is true, an empty RoleInfo is used, so the role
        // getters return its defaults instead of parsed values.
        if (Utils.trimToEmptyNull(roleInfoStr)) {
            roleInfo = new RoleInfo();
        } else {
            roleInfo = new Gson().fromJson(roleInfoStr, RoleInfo.class);
        }

        final String orderId = o1.orderId;
        String roleId = roleInfo.getRoleId();
        String roleName = roleInfo.getRoleName();
        String roleLevel = roleInfo.getRoleLevel();
        // For an order id "A1" this gives "bizOrderId=A1".
        String callbackInfo = "bizOrderId=" + orderId;
        String vipLevel = roleInfo.getVipLevel();
        String exp = roleInfo.getExp();
        String stage = roleInfo.getStage();

        payjson = new Gson().toJson(orderInfo);
        // ConcurrentHashMap rejects null keys and values, so a null order id here throws
        // NullPointerException.
        payJsonMap.put(orderId, payjson);
        // Same "from" equals "h5" test that order() uses for H5Pay, kept per order.
        payH5Map.put(orderId, "h5".equals(orderReqParams.get("from")));
        Activity activity = AppStateUtils.getTopActivity();
        // Falls back to MainActivity.instance when no top activity is known.
        if (activity == null) activity = MainActivity.instance;
        SDKApp.Payment(activity, orderId, googleProductId, areaId, roleId, roleName, roleLevel, callbackInfo,
                new GMInterface.PayCallback() {
                    @Override
                    public void onSuccess(String s, String s1, String s2) {
                        LG.i("Payment", "onSuccess");
                        // s1 is treated as the paid order id; Unity is notified before the maps
                        // are cleared, so the lookup still finds this order's entry.
                        callbackUnityPaySuccess(s1);

                        if (!TextUtils.equals(orderId, s1)) {
                            //订单号错乱时，清除所有数据
                            payJsonMap.clear();
                            payH5Map.clear();
                        } else if (payJsonMap != null && payJsonMap.size() > 15) {
                            payJsonMap.clear();
                            payH5Map.clear();
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        LG.i("Payment", "onError:" + s);
                        // SDK errors reach Unity as failure code "-1" with the SDK message;
                        // abnormal orders below are only logged.
                        UnityPlayer.UnitySendMessage("SDKManager", "payFailedCallBack", JSON.toJSON(new BaseBean("-1", s)).toString());
                    }

                    @Override
                    public void onAbnormalOrder(String s, String s1, String s2) {
                        LG.i("Payment", "onAbnormalOrder");
                    }
                }, vipLevel, exp, stage);
    }

    /**
     * Order id to Gson JSON of its PayOrderInfo, written in openPayPage and read by
     * callbackUnityPaySuccess.
     */
    private static Map<String, String> payJsonMap = new ConcurrentHashMap<>();

    /**
     * Order id to whether that order came from H5.
     */
    private static Map<String, Boolean> payH5Map = new ConcurrentHashMap<>();

    static class wxPayClass {
        public static final String AppId = "YOUR_WECHAT_APP_ID";

        public static void wxpay(PayOrderInfo o1) {
        }
    }

    static class zfbPayClass {
        private static final int SDK_PAY_FLAG = 1;
        private static final int SDK_AUTH_FLAG = 2;

        public static void zfbpay(PayOrderInfo o1) {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        static Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // msg.obj must be a Map<String, String>; the unchecked cast fails at
                        // runtime for any other type.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            LG.d("支付宝", "支付宝支付成功" + payResult + "------" + resultInfo);
                            UnityPlayer.UnitySendMessage("SDKManager", "TipMsg", "支付成功");
                            // No order id is passed, so Unity gets the latest payjson and the
                            // H5Pay flag.
                            callbackUnityPaySuccess();

                            try {
                                LG.d("qire", "存储支付成功参数:" + payjson);
                                // Any exception in this block, for example payjson without
                                // "userId", sends payFailedCallBack even though paySuccessCallBack
                                // was already sent.
                                org.json.JSONObject json = new org.json.JSONObject(payjson);
                                String userId = json.getString("userId");
                                JSONArray listJson = new JSONArray();
                                Object tmp = SharedPreferencesUtils.getParam(UnionApplication.getContext(), userId, "{\"list\":[]}");
                                // A stored value equal to the default starts a new list; otherwise
                                // the existing list is parsed and appended to, so {"list":[A]}
                                // becomes {"list":[A,B]}, stored under the user id key.
                                if (!tmp.equals("{\"list\":[]}")) {
                                    listJson = new org.json.JSONObject(tmp.toString()).getJSONArray("list");
                                }
                                listJson.put(json);
                                org.json.JSONObject objs = new org.json.JSONObject();
                                objs.put("list", listJson);
                                SharedPreferencesUtils.setParam(UnionApplication.getContext(), userId, objs.toString());

                                // 订阅支付成功且当前不在主界面时，关闭广告界面
                                if (json.has("isSubscribe") && json.getBoolean("isSubscribe")) {
                                    if (ActivityHelper.getInstance().getCurrentActivity() != null
                                            && ActivityHelper.getInstance().getCurrentActivity() != MainActivity.instance) {
                                        UnionApplication.application.cleanAllAdActivity();
                                    }
                                }
                            } catch (Exception e) {
                                UnityPlayer.UnitySendMessage("SDKManager", "payFailedCallBack", JSON.toJSON(new BaseBean("-1", "解析参数失败:" + e.toString())).toString());
                                LG.d("qire", "解析参数失败:" + e.toString());
                            }
                        } else {
                            LG.e("支付宝", "支付宝支付失败" + payResult + "------" + resultInfo);
                            UnityPlayer.UnitySendMessage("SDKManager", "payFailedCallBack", JSON.toJSON(new BaseBean("-1", "支付失败")).toString());
                            UnityPlayer.UnitySendMessage("SDKManager", "TipMsg", "支付失败");
                        }
                    }
                }
            }
        };
    }

    /**
     * 解析支付方式，payWay 为1（微信）或2（支付宝）
     * 示例 param { "payWay": "2" } payWay
     */
    public static void openPay(String param) {
        LG.d("OpenPay", "调用支付 : " + param);

        try {
            // A missing "payWay" key or invalid JSON throws, and the error is logged with no
            // callback to Unity.
            String way = new org.json.JSONObject(param).getString("payWay");
            switch (way) {
                case TYPE_PAY_WX://微信
                    break;
                case TYPE_PAY_ALI: //支付宝
                    break;
            }
        } catch (Exception e) {
            LG.d("qire", "解析参数失败:" + e.toString());
            return;
        }
    }

    public static final boolean isMockData = false; // 是否开启模拟支付
    public static final String pay_mock_data = "{\"aaid\":\"null\",\"isSubscribe\":\"1\",\"accid\":\"25767fef448ab1771lu4Xj\",\"appcqid\":\"AppStore\",\"appid\":\"100059\",\"appinfo\":\"{\\\"mac\\\":\\\"null\\\",\\\"open_password\\\":true,\\\"ua\\\":\\\"Mozilla\\\\/5.0(iPhone;CPUiPhoneOS12_0likeMacOSX)AppleWebKit\\\\/605.1.15(KHTML,likeGecko)Mobile\\\\/16A366\\\",\\\"state\\\":2,\\\"ipAddress\\\":\\\"null\\\",\\\"devicename\\\":\\\"iPhoneXGlobal\\\",\\\"temperature\\\":\\\"null\\\",\\\"imagecount\\\":\\\"null\\\",\\\"ele\\\":25,\\\"storage_ex\\\":0,\\\"sensors\\\":\\\"null\\\",\\\"volume\\\":\\\"null,null,null,0,null\\\",\\\"imsi\\\":\\\"null\\\",\\\"device_restart\\\":\\\"2021-06-16\\\",\\\"productcode\\\":\\\"null\\\",\\\"basebandversion\\\":\\\"null\\\",\\\"operatortype\\\":\\\"0\\\",\\\"inscribedversion\\\":\\\"null\\\",\\\"sensortype\\\":\\\"null\\\",\\\"usb\\\":\\\"null\\\",\\\"board\\\":\\\"null\\\",\\\"battery\\\":0,\\\"lng\\\":\\\"null\\\",\\\"cpuabi\\\":\\\"CPU_TYPE_ARM64\\\",\\\"lockscreen\\\":\\\"null\\\",\\\"insertsim\\\":\\\"0\\\",\\\"bssid\\\":\\\"null\\\",\\\"serialnumber\\\":\\\"null\\\",\\\"lat\\\":\\\"null\\\",\\\"cpu\\\":\\\"null\\\",\\\"ssid\\\":\\\"null\\\",\\\"locationType\\\":\\\"WGS84\\\",\\\"iccid\\\":\\\"null\\\",\\\"storage_int\\\":63937040384,\\\"memory\\\":31244288,\\\"brightness\\\":0.77415812015533447}\",\"appqid\":\"AppStore210618\",\"apptypeid\":\"100059\",\"appver\":\"1.2.1\",\"appverint\":\"010201\",\"appvers\":\"null\",\"appversint\":\"null\",\"areaid\":1,\"basestation\":\"{\\\"ss\\\":\\\"null\\\",\\\"mnc\\\":\\\"null\\\",\\\"mcc\\\":\\\"null\\\",\\\"type\\\":\\\"null\\\",\\\"lac\\\":\\\"null\\\",\\\"cid\\\":\\\"null\\\"}\",\"city\":\"上海市\",\"commodityId\":20187,\"commodityNum\":1,\"country\":\"黄浦区\",\"device\":\"iPhoneXGlobal\",\"devicebrand\":\"iPhone\",\"deviceid\":\"393BC6C5-D1EF-4299-82FA-814E9D0D2D88\",\"entranceId\":20,\"googleid\":\"null\",\"imei\":\"DB2AA6CD-1149-48DC-99CC-4209BC9AB979\",\"ip\":\"203.0.113.65\",\"istourist\":\"0\",\"isyueyu\":\"0\",\"language\":\"CN\",\"laststat\":\"0.024498|0.027071|0.005291\",\"lat\":\"null\",\"lng\":\"null\",\"lt\":\"b2f8acb6416566023d6455632bf85900\",\"muid\":\"105babd5bbeb837a981052317538dabf\",\"network\":\"wifi\",\"oaid\":\"null\",\"obatchid\":\"8c11b01ac682c37d\",\"os\":\"Android\",\"osversion\":\"12.0\",\"payment\":1,\"pixel\":\"1125*2436\",\"province\":\"上海市\",\"refqid\":\"null\",\"requestId\":\"ac1f458b-kq0xmnue-4013\",\"roleId\":12362,\"smdeviceid\":\"\",\"srcplat\":\"\",\"srcqid\":\"\",\"thisstat\":\"0.024498|0.027071|0.005291\",\"timestamp\":1623991706276,\"timezone\":\"8\",\"ts\":\"1623991706\",\"userId\":12362,\"userid\":\"25767fef448ab1771lu4Xj\",\"userinfo\":\"{\\\"usertype\\\":\\\"null\\\",\\\"sex\\\":\\\"null\\\",\\\"bd\\\":\\\"null\\\",\\\"regts\\\":\\\"null\\\",\\\"lastinstall\\\":\\\"1623984449\\\"}\",\"ykbool\":false}";
    public static final String subscribe_mock_demo = "{\"iconMaps\":{\"1\":\"icon_1.png\",\"2\":\"icon_2.png\",\"1002\":\"icon_1002.png\",\"1208\":\"icon_1208.png\",\"1001\":\"icon_1001.png\",\"1203\":\"icon_1203.png\",\"1221\":\"icon_1221.png\",\"110\":\"icon_110.png\",\"2005\":\"icon_2003.png\",\"113\":\"icon_113.png\",\"2006\":\"icon_2001.png\"},\"areaid\":2,\"roleid\":250096,\"forverdesc\":\"1.<size=34><color=#FF6C00>无限</color></size>次免广告\\n2.挂机时间上限<size=28><color=#FF6C00>+4</color></size>小时\\n3.抢城税收时间<size=28><color=#FF6C00>+4</color></size>小时\",\"serverData\":[{\"dailyReward\":\"1|50000&2005|5&110|5&1001|1\",\"todayRec\":0,\"renew\":0,\"currPrice\":\"30.00\",\"type\":1,\"goodsId\":\"2709\",\"bought\":1,\"discount\":\"20\",\"privilegeTtl\":1629038818000,\"buyGet\":\"1208|20&2|100&1|200000&110|200\",\"originPrice\":\"30.0\"},{\"dailyReward\":\"1|500000&2006|5&110|20&113|10&1001|3&1002|3\",\"todayRec\":0,\"renew\":0,\"currPrice\":\"198.00\",\"type\":2,\"goodsId\":\"2708\",\"bought\":0,\"discount\":\"30\",\"privilegeTtl\":0,\"buyGet\":\"1221|125&1203|138&2|1000&113|500&110|1000&1|500000\",\"originPrice\":\"660.0\"}],\"desc\":[\"<b>特权说明：</b>\\n1.特权功能分为月卡特权和永久特权，月卡特权持续30天，永久特权购买后终身有效。\\n2.特权功能目前支持免广告功能、挂机时间上限增加以及抢城税收时间上限增加，具体请查看对应的特权功能描述。\\n3.同时购买月卡特权与永久特权时，相同特权效果可进行叠加。\\n4.月卡特权和永久特权购买会正常计入首冲、累充活动。\\n5.购买月卡特权后，在特权持续期间内，玩家无法再次进行购买月卡特权，必须等当前月卡特权结束后方能再次购买。\"],\"monthdesc\":\"\\n1.<size=34><color=#FF6C00>无限</color></size>次免广告\\n2.挂机时间上限<size=28><color=#FF6C00>+4</color></size>小时\\n3.抢城税收时间<size=28><color=#FF6C00>+4</color></size>小时\"}";

    /**
     * An empty id makes the main overload use payjson and H5Pay instead of the per-order maps.
     */
    public static void callbackUnityPaySuccess() {
        callbackUnityPaySuccess("");
    }

    /**
     * Sends nothing unless payjson is set, so there is no report before any payment has been
     * opened in this process. For a known id, the order's own JSON and H5 flag are used; an
     * unknown id falls back to payjson and H5Pay. Unity receives {"data":{...},"from":"h5"} or
     * "from":"".
     */
    public static void callbackUnityPaySuccess(String payOrderId) {
        LG.i("pay===", "callbackUnityPaySuccess");
        if (!TextUtils.isEmpty(payjson)) {
            try {
                org.json.JSONObject json = new org.json.JSONObject();
                String tmpPayJosn = "";
                boolean h5 = H5Pay;
                if (TextUtils.isEmpty(payOrderId) || payJsonMap == null) {
                    tmpPayJosn = payjson;
                } else {
                    tmpPayJosn = payJsonMap.get(payOrderId);
                    if (TextUtils.isEmpty(tmpPayJosn)) tmpPayJosn = payjson;
                    Boolean orderH5 = payH5Map.get(payOrderId);
                    if (orderH5 != null) h5 = orderH5;
                }
                // Parsing the stored string makes "data" a nested object, not a quoted string.
                json.put("data", new org.json.JSONObject(tmpPayJosn));
                json.put("from", h5 ? "h5" : "");

                String payJsonStr = json.toString();
                LG.i("pay===", "callbackUnityPaySuccess:" + payJsonStr);

                UnityPlayer.UnitySendMessage("SDKManager", "paySuccessCallBack", payJsonStr);

                // Only H5 orders trigger notifyChange(24).
                if (h5) {
                    NotifyManager.getNotifyManager().notifyChange(24);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On a parse error Unity gets only this TipMsg, and paySuccessCallBack is not
                // sent.
                UnityPlayer.UnitySendMessage("SDKManager", "TipMsg", "支付成功, 回调出错");
            }
        }
    }
}
