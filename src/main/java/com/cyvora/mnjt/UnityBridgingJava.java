/*
 * Static entry points that the Unity game calls on Android, with replies sent back either through
 * UnityPlayer.UnitySendMessage to the "SDKManager" object or through AndroidCallUnity. Most
 * methods take a JSON string, parse it with org.json or fastjson, and pass the fields to a helper
 * for activity and page logs, anti-addiction status, parameter encryption, HTTP requests,
 * permissions, clipboard, key-value storage, push tags or process control. Static state links
 * separate calls. sUsrInfo and the "userinfo" store hold the last user info seen by
 * XMEncryptParams or requestServer, sPinging allows only one ping loop per process,
 * inputCodeDialog holds the single input dialog, and unityCallback is consumed once by
 * TransferGameConfigData. Results of asynchronous work such as verification, anti-addiction
 * notices, requests and permission prompts reach the game later through callbacks, not through
 * return values.
 */
package com.cyvora.mnjt;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.github.calsato.PermissionCallback;
import com.github.calsato.PermissionFragmentHelper;
import com.google.gson.Gson;
import com.velnono.HouseJHelper;
import com.meltafen.GMInterface;
import com.meltafen.SDKApp;
import com.cyvora.mnjt.bean.PingCloudControlConfig;
import com.cyvora.mnjt.biztool.CommonParams;
import com.cyvora.mnjt.biztool.http.RequestCallback;
import com.cyvora.mnjt.biztool.ui.DensityUtil;
import com.cyvora.mnjt.biztool.ui.ScreenUtil;
import com.cyvora.mnjt.biztool.ui.StatusBarUtils;
import com.cyvora.mnjt.biztool.utils.ActivityHelper;
import com.cyvora.mnjt.dialog.CheckNotificationDialog;
import com.cyvora.mnjt.dialog.InputCodeDialog;
import com.cyvora.mnjt.global.PingCloudControl;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.login.LoginModel;
import com.cyvora.mnjt.login.bean.User;
import com.cyvora.mnjt.netspeed.Ping;
import com.cyvora.mnjt.pay.bean.RoleInfo;
import com.cyvora.mnjt.pay.model.PayModel;
import com.cyvora.mnjt.push.PushManager;
import com.cyvora.mnjt.utils.AppStateUtils;
import com.cyvora.mnjt.utils.KeyboardUtils;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.StringUtils;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.utils.device.CPUUtils;
import com.cyvora.mnjt.utils.device.DeviceUtils;
import com.cyvora.mnjt.utils.device.MemoryUtils;
import com.cyvora.mnjt.utils.toast.ToastUtils;
import com.cyvora.mnjt.web.helper.JSRequestConfig;
import com.cyvora.mnjt.web.net.http.MopHttp;
import com.cyvora.mnjt.web.utils.ActivityBridge;
import com.cyvora.zydnt.ADManager;
import com.cyvora.zydnt.notify.AppHandlerUtil;
import com.cyvora.zydnt.notify.NotifyManager;
import com.cyvora.zydnt.notify.NotifyMsgEntity;
import com.cyvora.zydnt.util.SharedPreferencesUtils;
import com.unity3d.player.UnityPlayer;
import com.xm.xmantiaddiction.XMAntiAddictionManager;
import com.xm.xmantiaddiction.bean.AntiAddictionMsg;
import com.xm.xmantiaddiction.interfaces.IAntiAddictionCallback;
import com.xm.xmantiaddiction.interfaces.IRealNameAuthenticationCallback;
import com.xm.xmcommon.XMCommonManager;
import com.xm.xmcommon.XMParam;
import com.xm.xmcommon.base.XMGlobal;
import com.xm.xmlog.XMLogAgent;
import com.xm.xmlog.XMLogManager;
import com.xm.xmlog.bean.XMActivityBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * UnityBride功能实现类.
 */
public class UnityBridgingJava {
    /**
     * Log tag that several methods extend with a suffix, such as "_vipPageParams" or "_Encode", so
     * each call can be filtered separately.
     */
    public static final String TAG = "Unity_TAG";

    /**
     * Last user-info JSON written by updateUserInfoCache. It is compared case-insensitively with
     * each new value so that storage is rewritten only when the value changes.
     */
    public static String sUsrInfo;

    /**
     * The one input dialog opened by ShowClientKeyBoard. RemoveClientKeyBoard and SendSuccess act
     * on it, and a new show dismisses the previous one first.
     */
    private static InputCodeDialog inputCodeDialog = null;

    /**
     * Page ids currently between an enter and a leave event in XMPageTimeStatistics. It is created
     * lazily on the first call and nothing in this class reads it back.
     */
    private static ConcurrentHashMap<Object, Object> pageIdMap;

    /**
     * Forwards one activity log entry built from the fastjson keys actentryid, subactid,
     * materialid and type. fastjson's getString returns null for a missing key, so absent fields
     * reach the builder as null. A null or empty input is ignored, and any parse or report failure
     * is swallowed.
     */
    public static void XMEventStatistics(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(json);
            String actentryId = jsonObject.getString("actentryid");
            String subActId = jsonObject.getString("subactid");
            String materialId = jsonObject.getString("materialid");
            String type = jsonObject.getString("type");
            XMActivityBean build = new XMActivityBean.Builder()
                    .setActentryid(actentryId)
                    .setType(type)
                    .setMaterialid(materialId)
                    .setSubactid(subActId)
                    .build();
            XMLogManager.getInstance().reportActivityLog(build);
        } catch (Exception ignored) {}
    }

    /**
     * Uses org.json getString, which throws when any of the four keys is missing, so an incomplete
     * event reports nothing. Only the types show, click and close are reported, and any other type
     * is dropped silently.
     */
    public static void UMEventStatistics(String json) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(json);
            String eventId = jsonObject.getString("eventID");
            String subActid = jsonObject.getString("subEvent");
            String type = jsonObject.getString("type");
            String recordtype = jsonObject.getString("recordtype");
            // When subEvent is empty or is itself an action word (show, close or click), the else
            // branch reports eventID alone. Otherwise recordtype decides how the sub-event is
            // sent, and a recordtype other than "1" or "2" reports nothing.
            if (!(subActid.isEmpty() || subActid.equals("show") || subActid.equals("close") || subActid.equals("click"))) {
                // Mode "1" sends the sub-event in its own subactid field. For example, eventID
                // "1001", subEvent "tab2" and type "click" give actentryid "1001" with subactid
                // "tab2".
                if (recordtype.equals("1")){
                    if (type.equals("show")) {
                        XMActivityBean build = new XMActivityBean.Builder()
                                .setActentryid(eventId)
                                .setType("show")
                                .setSubactid(subActid)
                                .build();
                        XMLogManager.getInstance().reportActivityLog(build);
                    } else if (type.equals("click")) {
                        XMActivityBean build = new XMActivityBean.Builder()
                                .setActentryid(eventId)
                                .setType("click")
                                .setSubactid(subActid)
                                .build();
                        XMLogManager.getInstance().reportActivityLog(build);
                    } else if (type.equals("close")) {
                        XMActivityBean build = new XMActivityBean.Builder()
                                .setActentryid(eventId)
                                .setType("close")
                                .setSubactid(subActid)
                                .build();
                        XMLogManager.getInstance().reportActivityLog(build);
                    }
                } else if (recordtype.equals("2")){
                    // Mode "2" joins the ids into one entry id with no subactid. The same example
                    // gives actentryid "1001_tab2".
                    String newId = eventId + "_" + subActid;
                    if (type.equals("show")) {
                        XMActivityBean build = new XMActivityBean.Builder()
                                .setActentryid(newId)
                                .setType("show")
                                .build();
                        XMLogManager.getInstance().reportActivityLog(build);
                    } else if (type.equals("click")) {
                        XMActivityBean build = new XMActivityBean.Builder()
                                .setActentryid(newId)
                                .setType("click")
                                .build();
                        XMLogManager.getInstance().reportActivityLog(build);
                    } else if (type.equals("close")) {
                        XMActivityBean build = new XMActivityBean.Builder()
                                .setActentryid(newId)
                                .setType("close")
                                .build();
                        XMLogManager.getInstance().reportActivityLog(build);
                    }
                }
            } else {
                if (type.equals("show")) {
                    XMActivityBean build = new XMActivityBean.Builder()
                            .setActentryid(eventId)
                            .setType("show")
                            .build();
                    XMLogManager.getInstance().reportActivityLog(build);
                } else if (type.equals("click")) {
                    XMActivityBean build = new XMActivityBean.Builder()
                            .setActentryid(eventId)
                            .setType("click")
                            .build();
                    XMLogManager.getInstance().reportActivityLog(build);
                } else if (type.equals("close")) {
                    XMActivityBean build = new XMActivityBean.Builder()
                            .setActentryid(eventId)
                            .setType("close")
                            .build();
                    XMLogManager.getInstance().reportActivityLog(build);
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Entry point for the game that runs the same verification with no follow-up Java callback, so
     * the result reaches only Unity and AccountManager.
     */
    public static void AndroidXMVerifiedCallBack(String message, String identity) {
        XMVerifiedCallBack(message, identity, null);
    }

    /**
     * Sends the entered name and identity to real-name verification. Unity receives the raw status
     * through "XMVerifiedCallBack" on both success and error, and AccountManager stores a derived
     * status code and adult flag on success.
     */
    public static void XMVerifiedCallBack(String message, String identity,
                                          IRealNameAuthenticationCallback callback) {
        // A one-element array so the anonymous callbacks can write to it. It starts at "5", which
        // is what onError sends unless onSuccess has already set a status for this call.
        String[] status = {"5"};
        XMAntiAddictionManager.getInstance().realNameAuthentication(message, identity, new IRealNameAuthenticationCallback() {
            @Override
            public void onSuccess(AntiAddictionMsg antiAddictionMsg) {
                LG.d("XMAntiAddiction", "实名认证回调:" + antiAddictionMsg.getStatus());
                status[0] = antiAddictionMsg.getStatus();
                UnityPlayer.UnitySendMessage("SDKManager", "XMVerifiedCallBack", status[0]);

                boolean isAdult = false;
                // This local shadows the captured status array for the rest of onSuccess. The
                // mapping below gives status "4" adult with code "0", "3" code "0", "2" code "1",
                // "1" or "5" code "3", and any other status code "0".
                String status = antiAddictionMsg.getStatus();
                String s = "1";

                if (status.equals("4")) {
                    isAdult = true;
                    s = "0";
                } else if ("3".equals(status)) {
                    s = "0";
                } else if ("2".equals(status)) {
                    s = "1";
                }  else if ("1".equals(status) || "5".equals(status)) {
                    s = "3";
                } else {
                    s = "0";
                }
                // The raw status and the derived code are both stored, so later readers in
                // AccountManager can use either form.
                AccountManager.getInstance().setAuthStatus(antiAddictionMsg.getStatus());
                AccountManager.getInstance().setAuthStatusForUnity(s, (isAdult ? "true" : "false"));

                // The optional caller callback runs only after Unity has been told and
                // AccountManager has been updated.
                if (callback != null) {
                    callback.onSuccess(antiAddictionMsg);
                }
            }

            @Override
            public void onError() {
                UnityPlayer.UnitySendMessage("SDKManager", "XMVerifiedCallBack", status[0]);

                LG.d("XMAntiAddiction", "实名认证报错:");
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Process-wide flag, so the "600001" show event and the detailed first log are sent for the
     * first anti-addiction message only, across all logins.
     */
    private static boolean first = true;
    /**
     * Records the user id for AdSdkInitializer and subscribes to anti-addiction messages. Each
     * message is turned into a JSON summary sent to Unity's "AntiAddictionListener". The method
     * always returns true, whether or not any message arrives.
     */
    public static boolean androidXMLoginNotice(String ID) {
        AdSdkInitializer.userID = ID;

        LG.d("MMKV","xmlog实名认证条件-> " + XMGlobal.isSdkInit() + " | "+ AccountManager.getInstance().getAccid());

        XMAntiAddictionManager.getInstance().onLogin(new IAntiAddictionCallback() {
            @Override
            public void onMessage(AntiAddictionMsg antiAddictionMsg) {
                if (first) {
                    LG.d("XMAntiAddiction", "{id=" + ID + "}," + new Gson().toJson(antiAddictionMsg));

                    XMActivityBean build1 = new XMActivityBean.Builder()
                            .setActentryid("600001")
                            .setType("show")
                            .build();
                    XMLogManager.getInstance().reportActivityLog(build1);

                    first = false;
                }

                try {
                    org.json.JSONObject json = new org.json.JSONObject();
                    String status = antiAddictionMsg.getStatus();

                    User user = AccountManager.getInstance().getCurrentUser();

                    String s = "1";
                    boolean isAdult = false;
                    // Same mapping as in XMVerifiedCallBack, except that every status other than
                    // "2", "3" and "4" becomes code "3" here, including unknown ones.
                    if (status.equals("4")) {
                        isAdult = true;
                        s = "0";
                    } else if ("3".equals(status)) {
                        s = "0";
                    } else if ("2".equals(status)) {
                        s = "1";
                    } else {
                        s = "3";
                    }
                    json.put("isadult", isAdult ? 1 : 0);
                    json.put("authStatus", s);

                    // The current user can raise isadult to 1 and force authStatus to "0" in the
                    // JSON sent to Unity. The values stored in AccountManager below still come
                    // from the SDK status alone.
                    if (user != null) {
                        if ("true".equals(user.getIsadult())) {
                            json.put("isadult", 1);
                        }
                        if ("0".equals(user.getStatus())) {
                            json.put("authStatus", "0");
                        }
                    }

                    // parseInt throws on a non-numeric status or overTime. The catch below then
                    // drops the whole message, so neither Unity nor AccountManager is updated for
                    // it.
                    json.put("status", Integer.parseInt(antiAddictionMsg.getStatus()));
                    json.put("overTime", Integer.parseInt(antiAddictionMsg.getOverTime()));
                    json.put("totalTime", String.valueOf(antiAddictionMsg.getTotalTime()));
                    json.put("onlineTime", String.valueOf(antiAddictionMsg.getOnlineTime()));
                    if (user != null) {
                        json.put("historyaccid", user.getHistoryaccid());
                        json.put("historyusertype", user.getHistoryusertype());
                    }

                    UnityPlayer.UnitySendMessage("SDKManager", "AntiAddictionListener", (json.toString()));

                    AccountManager.getInstance().setAuthStatus(antiAddictionMsg.getStatus());
                    AccountManager.getInstance().setAuthStatusForUnity(s, (isAdult ? "true" : "false"));
                } catch (Exception e) {
                }

            }
        });

        return true;
    }

    /**
     * 获取缓存的未验证订单.
     *
     * @param userId 用户ID
     * @return 缓存的未验证订单
     * @throws JSONException 解析失败
     */
    public static String GetUnvalidateOrder(String userId) throws JSONException {
        final org.json.JSONObject json = new org.json.JSONObject();
        final JSONArray jsonArray = new JSONArray();
        try {
            String defaultJson = "{\"list\":[]}";
            Object orderData = SharedPreferencesUtils.getParam(UnionApplication.getContext(), userId, defaultJson);
            if (!orderData.equals(defaultJson)) {
                org.json.JSONObject object = new org.json.JSONObject(orderData.toString());
                // Only the "list" array is copied into a fresh object, so any other keys in the
                // stored JSON are not returned.
                return json.put("list", object.getJSONArray("list")).toString();
            }
        } catch (Exception e) {
            return "{\"list\":[]}";
        }
        return "{\"list\":[]}";
    }

    /**
     * 移除订单ID.
     *
     * @param payNotice 订单信息
     */
    public static void OrderPayNotice(String payNotice) {
        final JSONArray jsonArray = new JSONArray();
        try {
            org.json.JSONObject payNoticeObject = new org.json.JSONObject(payNotice);
            String orderId = payNoticeObject.getString("orderNum");
            String userId = payNoticeObject.getString("userId");
            String defaultJson = "{\"list\":[]}";
            Object orderListJson = SharedPreferencesUtils.getParam(UnionApplication.getContext(), userId, defaultJson);
            if (!orderListJson.equals(defaultJson)) {
                org.json.JSONObject jsonObjectGet = new org.json.JSONObject(orderListJson.toString());
                JSONArray orderListGet = jsonObjectGet.getJSONArray("list");

                for (int i = 0; i < orderListGet.length(); i++) {
                    // getString returns an object element in its JSON text form, so entries stored
                    // either as objects or as JSON strings are both parsed here.
                    org.json.JSONObject getItem = new org.json.JSONObject(orderListGet.getString(i));
                    if (getItem.getString("orderId").equals(orderId)) {
                        orderListGet.remove(i);
                    }
                }
                jsonObjectGet.put("list", orderListGet);
                SharedPreferencesUtils.setParam(UnionApplication.getContext(), userId, jsonObjectGet.toString());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 设置粘贴板.
     *
     * @param content 复制的内容
     */
    public static void setClipBoard(String content) {
        ClipboardManager cm = (ClipboardManager) UnionApplication.getContext().getSystemService("clipboard");
        ClipData clipData = ClipData.newPlainText("Label", content);
        cm.setPrimaryClip(clipData);
    }

    /**
     * 获取剪切板信息.
     *
     * @return 剪切板信息
     */
    public static String getClipBoard() {
        ClipboardManager mClipboardManager = (ClipboardManager) UnionApplication.getContext().getSystemService("clipboard");
        String content = "";
        if (mClipboardManager != null) {
            ClipData clipData = mClipboardManager.getPrimaryClip();
            if (clipData != null) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null && item.getText() != null) {
                    content = item.getText().toString();
                }
            }
        }
        return content;
    }

    /**
     * 获取DeviceToken.
     *
     * @return DeviceToken
     */
    public static String GetDeviceToken() {
        return (String) SharedPreferencesUtils.getParam(UnionApplication.getContext(), "deviceToken", "");
    }

    /**
     * VIP页面参数 .
     *
     * @param data 页面参数
     */
    public static void vipPageParams(String data) {
        LG.d(TAG + "_vipPageParams", "==" + data);
        SharedPreferencesUtils.setParam(UnionApplication.getContext(), "vipPageParams", data);
    }

    /**
     * 报文加密.
     *
     * @param packType 加密类型
     * @param data     参数
     * @return 加密串
     */
    public static String XMEncryptParams(String packType, String data) {
        String result = "";
        if (TextUtils.isEmpty(data)) {
            return result;
        }

        try {
            Map<String, String> paramMap = CommonParams.getParamMap();
            if ("base64".equals(packType)) {
                // base64 mode expects data to be a flat JSON object. Its roleid is bound to the
                // push alias, and the game's keys override common parameters of the same name
                // before ParamCodec encodes the map.
                Map params = (Map) JSON.parse(data);
                if (params == null) {
                    return result;
                }
                PushManager.bindRoleIdToPushAlias((String) params.get("roleid"));
                paramMap.putAll(params);

                Map<String, String> signParams = com.vinda.ParamCodec.encode(paramMap);
                return new Gson().toJson(signParams);
            } else if ("bpsin".equals(packType) || "bpsign".equals(packType)) {
                org.json.JSONObject dataObject = new org.json.JSONObject(data);
                Map<String, String> signParams = new HashMap<>();

                // In sign mode with a "param" string, the user parameters are nested as a JSON
                // string under "param", next to device identifiers. The userinfo value must be a
                // JSON object, and any other shape throws, so the method returns an empty string.
                String userParamString = dataObject.optString("param");
                if (!TextUtils.isEmpty(userParamString)) {
                    Map params = (Map) JSON.parse(userParamString);
                    if (params != null) {
                        Object objUserInfo = params.get("userinfo");
                        if (objUserInfo != null) {
                            JSONObject userInfo = (JSONObject) objUserInfo;
                            LG.d("tutou", "XMEncryptParams: "+userInfo.toJSONString());
                            PushManager.bindRoleIdToPushAlias(userInfo.getString("roleid"));
                            // Keeps the cached user info in step with what the game sends, so
                            // later readers of sUsrInfo or the "userinfo" key see the latest role.
                            updateUserInfoCache(userInfo);
                        }
                    }
                    paramMap.putAll(params);
                    signParams.put("param", new Gson().toJson(paramMap));
                    signParams.put("apptypeid", "100105");
                    signParams.put("imei", XMParam.getIme());
                    signParams.put("deviceid", XMParam.getDeviceId());
                    signParams.put("oaid", XMParam.getOAID());
                    signParams.put("accid", AccountManager.getInstance().getAccid());
                } else {
                    Map<String, String> dataParams = (Map) JSON.parse(data);
                    paramMap.putAll(dataParams);
                    signParams.putAll(paramMap);
                }
                // sxid, ts and token are added after HouseJHelper.epj has produced its map, so
                // these three fields stay outside whatever epj did to the other fields.
                signParams = HouseJHelper.epj(signParams);
                signParams.put("sxid", getSxid());
                signParams.put("ts", System.currentTimeMillis() + "");
                signParams.put("token", AccountManager.getInstance().getToken());
                result = new Gson().toJson(signParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 报文解密.
     *
     * @param packType 加密类型
     * @param packStr  报文
     * @return 解密的报文
     */
    public static String XMDecodeParams(String packType, String packStr) {
        return com.vinda.ParamCodec.decode(packStr);
    }

    /**
     * 页面时长统计.
     *
     * @param pageInfo 页面信息
     */
    public static void XMPageTimeStatistics(String pageInfo) {
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(pageInfo);
        String pageid = jsonObject.getString("pageid");
        String isEnter = jsonObject.getString("isEnter");
        if (pageIdMap == null) {
            pageIdMap = new ConcurrentHashMap<>();
        }
        if ("1".equals(isEnter)) {
            pageIdMap.put(pageid, pageid);
            XMLogAgent.onPageStart(pageid);
        } else {
            pageIdMap.remove(pageid);
            XMLogAgent.onPageEnd(pageid);
        }
    }

    /**
     * 注销账号.
     */
    public static void DeleteAccount() {
        LoginManager.DeleteAccount();
    }

    /**
     * 切换账号.
     *
     * @param account 账号
     */
    public static void SwitchAccount(String account) {
        LoginManager.SwitchAccount(account);
    }

    /**
     * 上传日志.
     *
     * @param jsonClog 日志Json
     * @return 上传结果
     */
    public static String gameLogPassReport(String jsonClog) {
        if (TextUtils.isEmpty(jsonClog)) {
            return "";
        }

        LG.d("game", "日志========" + jsonClog);

        MopHttp.postGZIP(jsonClog);
        return "";
    }

    /**
     * 申请权限.
     *
     * @param jsonPermission 权限json
     */
    public static void requestPermission(String jsonPermission) {
        // A null or blank input becomes "{}", which leads to the errCode "0" reply instead of a
        // parse error.
        jsonPermission = Utils.trimToEmptyNull(jsonPermission) ? "{}" : jsonPermission;
        org.json.JSONObject jsonObject;
        try {
            jsonObject = new org.json.JSONObject(jsonPermission);
            JSONArray permissionArray = jsonObject.optJSONArray("permission");
            if (permissionArray == null) {
                Map<String, Object> failResult = new HashMap<>();
                failResult.put("errCode", "0");
                AndroidCallUnity.UtilCall.requestPermissionError(failResult);
                return;
            }
            int length = permissionArray.length();
            List<String> permissions = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                String permission = permissionArray.optString(i);
                permissions.add(permission);
            }

            // Filled by eachDenied and sent as "rejectPermission" in the denied reply.
            final List<String> rejectPermission = new ArrayList<>();
            Activity topActivity = ActivityHelper.getInstance().getCurrentActivity();
            if (topActivity == null) {
                return;
            }
            // On Android 10 and later, READ_PHONE_STATE is dropped from the list before the
            // request is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                    permissions.remove(Manifest.permission.READ_PHONE_STATE);
                }
            }

            // When nothing is left to ask for, or there is no current activity, the method returns
            // without any reply to Unity.
            if (permissions.size() == 0) {
                return;
            }
            String[] permissonArray = new String[permissions.size()];
            permissions.toArray(permissonArray);
            PermissionFragmentHelper.get(topActivity).request(permissonArray, new PermissionCallback() {
                @Override
                public void granted() {
                    AndroidCallUnity.UtilCall.requestPermissionSuccess();
                }

                @Override
                public void denied(String permission) {
                    Map<String, Object> failResult = new HashMap<>();
                    failResult.put("errCode", "1");
                    try {
                        failResult.put("rejectPermission", new JSONArray(rejectPermission.toArray()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AndroidCallUnity.UtilCall.requestPermissionError(failResult);
                }

                @Override
                public void eachDenied(String permission) {
                    rejectPermission.add(permission);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a random UUID with its dashes removed, 32 hex characters, for use as a per-request
     * id. The "null" fallback is used only if that text were empty.
     */
    public static String getSxid() {
        String sxid = String.valueOf(UUID.randomUUID());
        if (!TextUtils.isEmpty(sxid) && sxid.contains("-")) {
            sxid = sxid.replaceAll("-", "");
        }
        return TextUtils.isEmpty(sxid) ? "null" : sxid;
    }

    /**
     * Runs the deferred SDK setup only the first time the policy is accepted. Once
     * "m_agree_policy" is true, later calls do nothing, so the init calls below run at most once
     * per installation.
     */
    public static void agreePolicy() {
        //是否同意隐私协议
        boolean m_agree_policy = AppCompatMMKV.decodeBool("m_agree_policy", false);
        if (!m_agree_policy) {
            AppCompatMMKV.encode("m_agree_policy", true);

            //初始化
            UnionApplication.config(UnionApplication.application);

            XMCommonManager.getInstance().init();
            XMLogManager.getInstance().init();

            PushManager.init(UnionApplication.application);
        }
    }

    /**
     * Asks for READ_PHONE_STATE unless the user has already refused it (flag set by
     * PermissionDeny) or the device runs Android 10 or later, where the request is skipped.
     */
    public static void getPermission() {
        boolean m_agree_policy = AppCompatMMKV.decodeBool("key_permission_deny", false);
        if (m_agree_policy) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        String[] permissionsArray = new String[permissions.size()];
        permissions.toArray(permissionsArray);

        Activity topActivity = ActivityHelper.getInstance().getCurrentActivity();
        if (topActivity == null)
            return;
        PermissionFragmentHelper.get(ActivityHelper.getInstance().getCurrentActivity()).request(permissionsArray,
                new PermissionCallback() {
                    @Override
                    public void granted() {
                        LG.e("granted");
                    }

                    // The log SDK is told only when this specific permission is granted.
                    @Override
                    public void eachGranted(String permission) {
                        super.eachGranted(permission);
                        // 获得读取电话状态权限后通知日志SDK
                        if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                            XMLogManager.getInstance().onReadPhoneStatePermissionGranted();
                        }
                    }

                    @Override
                    public void denied(String permission) {
                    }
                });
    }

    /**
     * 屏幕信息.
     *
     * @return 屏幕信息
     */
    public static String getScreenConfig() {
        try {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(UnionApplication.getContext());
            int navBarHeight = StatusBarUtils.getNavBarHeight(UnionApplication.getContext());
            int notch = AppCompatMMKV.decodeInt("m_cutou_height");
            int screenWidth = ScreenUtil.getScreenWidth(UnionApplication.getContext());
            int screenHeight = ScreenUtil.getFullScreenHeight(UnionApplication.getContext());

            Map<String, Object> map = new LinkedHashMap<>();
            map.put("height_status_bar", DensityUtil.px2dip(statusBarHeight));
            map.put("height_status_bar_px", statusBarHeight);
            map.put("height_nav_bar", DensityUtil.px2dip(navBarHeight));
            map.put("height_nav_bar_px", navBarHeight);
            map.put("height_notch", DensityUtil.px2dip(notch));
            map.put("height_notch_px", notch);
            map.put("screen_width_px", screenWidth);
            map.put("screen_height_px", screenHeight);
            map.put("screen_width", DensityUtil.px2dip(screenWidth));
            map.put("screen_height", DensityUtil.px2dip(screenHeight));
            return new Gson().toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sets the payment host and starts the ping loop for the same domain. The empty return value
     * carries no status.
     */
    public static String MNJTPayDomain(String domain) {
        PayModel.getInstance().setPayHost(domain);

        ping(domain);

        return "";
    }

    /**
     * True once a ping loop has been started. Nothing in this class sets it back, so at most one
     * loop runs per process.
     */
    private static final AtomicBoolean sPinging = new AtomicBoolean(false);

    /**
     * 按云控配置定时ping域名并上报结果
     */
    private static void ping(String domain) {
        try {
            // A cheap early check that skips the config query when a loop is already running. The
            // compareAndSet further down is what actually ensures that only one loop starts.
            if (sPinging.get()) {
                return;
            }

            LG.i("pre ping: " + domain);
            if (Utils.isEmpty(domain)) {
                return;
            }

            PingCloudControl.queryConfig(true, new PingCloudControl.Callback() {
                @Override
                public void onSuccessful(PingCloudControlConfig item) {
                    try {
                        if (item.isPing()) {
                            int postfixLen;
                            // Reduces a URL to its bare host. The JSRequestConfig scheme prefix is
                            // removed, then everything from the first ':' and then from the first
                            // '/'. For example, "host:8443/v1" becomes "host".
                            String domainForPing = domain;
                            if (domainForPing.startsWith(JSRequestConfig.HTTP)) {
                                postfixLen = JSRequestConfig.HTTP.length();
                                domainForPing = domainForPing.substring(postfixLen);
                            } else if (domainForPing.startsWith(JSRequestConfig.HTTPS)) {
                                postfixLen = JSRequestConfig.HTTPS.length();
                                domainForPing = domainForPing.substring(postfixLen);
                            }
                            int index = domainForPing.indexOf(":");
                            if (index != -1) {
                                domainForPing = domainForPing.substring(0, index);
                            }
                            index = domainForPing.indexOf("/");
                            if (index != -1) {
                                domainForPing = domainForPing.substring(0, index);
                            }

                            final String finalPingDomain = domainForPing;
                            final long interval = item.getPingInterval();
                            final int count = item.getPingCount();

                            // 标记已开始ping
                            if (!sPinging.compareAndSet(false, true)) {
                                return;
                            }

                            // run() is called directly, so the first ping starts on the current
                            // thread. Each completed ping then reposts the same Runnable with a
                            // delay of interval seconds converted to milliseconds.
                            new Runnable() {
                                @Override
                                public void run() {
                                    Ping.ping(finalPingDomain, count, 1.0F, statistics -> {
                                        // The report uses the original domain string, scheme
                                        // included, not the stripped host that was pinged.
                                        reportPingStatistics(domain, "" + interval, "" + count, statistics);

                                        // Removing pending copies before posting keeps one
                                        // scheduled run at a time.
                                        AppHandlerUtil.getMainHandler().removeCallbacks(this);
                                        AppHandlerUtil.getMainHandler().postDelayed(this, interval * 1000L);
                                    });
                                }
                            }.run();
                        }
                    } catch (Exception e) {
                        LG.e(e.getMessage());
                    }
                }

                @Override
                public void onFailed(int code, PingCloudControlConfig item) {
                    LG.e(code + " --ping-> " + item);
                }
            });
        } catch (Exception e) {
            LG.e("UnityBridgingJava", e.getMessage());
        }
    }

    /**
     * 上报ping数据
     */
    private static void reportPingStatistics(String pingDomain, String internal, String count, Ping.PingStatistics pingData) {
        try {
            if (ActivityHelper.getInstance().isBackground()) {
                return;
            }

            if (pingData == null) {
                LG.e("report ping error.");
                return;
            }

            Map<String, String> params = CommonParams.getMainParamMap();
            params.put("pingServ", pingDomain);
            params.put("pingInterval", internal);
            // pingTime carries the ping count, and pingInterval carries the interval in seconds,
            // both as text.
            params.put("pingTime", count);
            params.put("send", "" + pingData.getPackets());
            params.put("receive", "" + pingData.getReceived());
            params.put("loss", "" + pingData.getLoss());
            params.put("minTime", "" + pingData.getMin());
            params.put("maxTime", "" + pingData.getMax());
            params.put("avgTime", "" + pingData.getAvg());
            // The foreground flag from AppStateUtils is reported as 1 or 0, next to the background
            // check done above through ActivityHelper.
            params.put("appIsFrontPing", "" + (AppStateUtils.isFront() ? 1 : 0));

            // 上报
            MopHttp.postWithBase64("https://logs.example/gamefunction_logs/pinglog", params, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    LG.i("p rep s: " + result);
                }

                @Override
                public void onFailure(String errorMsg) {
                    LG.e("p rep e: " + errorMsg);
                }
            });
        } catch (Exception e) {
            LG.e(e.getMessage());
        }
    }

    /** Whether the observer that tells the game of a closed H5 page is in place. */
    private static boolean h5CloseObserved;

    /**
     * 打开H5页.
     *
     * @param url 链接地址
     */
    public static void openH5Page(String url) {
        ActivityBridge.toWebNewsSimpleActivity(AppStateUtils.getTopActivity(), "", url, false, false, false,
                false, -1);

        AndroidCallUnity.H5Call.openH5PageCallback();

        //打开H5页的回调
        if (h5CloseObserved) {
            return;
        }
        h5CloseObserved = true;
        NotifyManager.getNotifyManager().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (!(arg instanceof NotifyMsgEntity)) {
                    return;
                }

                // Only notification code 26 triggers the close callback. The first openH5Page adds
                // this one observer, so each close is told once.
                int code = ((NotifyMsgEntity) arg).getCode();
                if (code == 26) {
                    AndroidCallUnity.H5Call.closeH5PageCallback();
                }
            }
        });
    }

    /**
     * 关闭页面回调.
     *
     * @param s s
     */
    public static void FinishPageCallback(String s) {
        LG.i("FinishPageCallback: " + s);

        NotifyManager.getNotifyManager().notifyChange(23);
    }

    /**
     * 提示语.
     *
     * @param msg 提示语
     */
    public static void TipMsg(String msg) {
        ToastUtils.showToast(msg);
    }

    /**
     * 设备信息.
     *
     * @return 设备信息
     */
    public static String getAllDeviceInfo() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("common", DeviceUtils.getDeviceInfo(UnionApplication.getContext()));
        map.put("cpu", CPUUtils.getCPUInfo(UnionApplication.getContext()));
        map.put("memory", MemoryUtils.getMemoryInfo(UnionApplication.getContext()));
        return new Gson().toJson(map);
    }

    /**
     * 发送http请求.
     *
     * @param requestInfo 请求内容 包含：url，加密方式，公参，加密数据，请求方式，超时时间
     */
    public static void requestServer(String requestInfo) {
        LG.d(Thread.currentThread().getName() + ">>>" + requestInfo);

        try {
            org.json.JSONObject requestObj = new org.json.JSONObject(requestInfo);

            String callback = requestObj.optString("callback");
            int rc = requestObj.optInt("retryCount");
            String url = requestObj.optString("url");
            String method = requestObj.optString("method");
            String encryptType = requestObj.optString("encryptType");
            String isUploadJsonDirect = requestObj.optString("isUploadJsonDirect");
            String isNeedCommonParams = requestObj.optString("isNeedCommonParams");
            String id = requestObj.optString("id");

            // Used when the request has no timeOut field. The value is passed to MopHttp as it is.
            long timeOut = 30000;
            if (requestObj.has("timeOut")) {
                timeOut = requestObj.optLong("timeOut");
            }

            Map commonParams = new HashMap<>();
            String userId = AppCompatMMKV.decodeString("key_userid");
            String params = "";
            String gameParamJson = "";
            // gameparam is itself a JSON string, and its optional "param" field is a further JSON
            // string holding user parameters, so there are two levels of parsing.
            if (requestObj.has("gameparam")) {
                gameParamJson = requestObj.getString("gameparam");
                org.json.JSONObject gameParamObject = new org.json.JSONObject(gameParamJson);
                if (gameParamObject.has("param")) {
                    params = gameParamObject.getString("param");
                }
            }

            final String finalRequestId = id;
            final String finalCallbackMethodName = callback;
            Map<String, Object> usrInfoParams = new HashMap<>();
            //获取userInfo并缓存在本地
            if (!TextUtils.isEmpty(params)) {
                Map<String, Object> params1 = JSON.parseObject(params);
                if (params1 != null) {
                    Object objUserInfo = params1.get("userinfo");
                    if (objUserInfo != null) {
                        JSONObject userInfo = (JSONObject) objUserInfo;
                        LG.d("tutou", "XMEncryptParams: "+userInfo.toJSONString());
                        PushManager.bindRoleIdToPushAlias(userInfo.getString("roleid"));
                        updateUserInfoCache(userInfo);
                    }
                    usrInfoParams.putAll(params1);
                }
            }

            usrInfoParams.put("sxid", getSxid());
            usrInfoParams.put("ts", System.currentTimeMillis() + "");
            usrInfoParams.put("token", AccountManager.getInstance().getToken());
            usrInfoParams.put("apptypeid", "100105");
            //公参
            usrInfoParams.putAll(CommonParams.getParamMap());
            usrInfoParams.remove("appinfolist");
            usrInfoParams.put("os", XMParam.getOs());
            usrInfoParams.put("osversion", XMParam.getOsVersion());

            // The merged map is sent as a nested "param" string only when the flag is "1" and the
            // game supplied param. Otherwise it is built but not sent.
            if ("1".equals(isNeedCommonParams)) {
                if (!TextUtils.isEmpty(params)) {
                    if (Utils.isEmpty((CharSequence) usrInfoParams.get("accid"))) {
                        usrInfoParams.put("accid", AccountManager.getInstance().getAccid());
                    }

                    usrInfoParams.put("istourist", AccountManager.getInstance().isVisitor() ? "1" : "0");
                    try {
                        Object userInfoObj = usrInfoParams.get("userinfo");
                        // userinfo may be a JSON object or a JSON string, and a missing usertype
                        // is filled from AccountManager in either form.
                        if (userInfoObj instanceof JSONObject) {
                            JSONObject userInfoObject = (JSONObject) userInfoObj;
                            if (Utils.isEmpty(userInfoObject.getString("usertype"))) {
                                userInfoObject.put("usertype", AccountManager.getInstance().getUserType());
                            }
                        }
                        String userInfo = userInfoObj instanceof String ? (String) userInfoObj : null;
                        if (!Utils.isEmpty(userInfo)) {
                            org.json.JSONObject userInfoJson = new org.json.JSONObject(userInfo);
                            String usertype = userInfoJson.optString("usertype");
                            if (Utils.isEmpty(usertype)) {
                                userInfoJson.put("usertype", AccountManager.getInstance().getUserType());
                                usrInfoParams.put("userinfo", userInfoJson.toString());
                            }
                        }
                    } catch (Exception e) {
                        LG.e(e.getMessage());
                    }

                    Object usersinfoJsonObject = JSON.toJSON(usrInfoParams);
                    commonParams.put("param", usersinfoJsonObject.toString());
                }
            }

            // Any other encryptType is passed to MopHttp unchanged, and in that case no gameparam
            // keys are merged.
            switch (encryptType) {
                // bpsign becomes "java_bp_sign". The common map and the top-level gameparam keys
                // are merged only when there was no nested param, because otherwise "param" is
                // already set above.
                case "bpsign":
                    encryptType = "java_bp_sign";

                    if (TextUtils.isEmpty(params)) {
                        JSONObject jsonObject = null;
                        if (!TextUtils.isEmpty(gameParamJson)) {
                            jsonObject = JSON.parseObject(gameParamJson);
                        }

                        Map<String, String> paramMap = CommonParams.getParamMap();
                        commonParams.putAll(paramMap);

                        if (jsonObject != null) {
                            // 业务参数
                            commonParams.putAll(jsonObject);
                        }
                    }

                    break;
                // base64 becomes "java_base64". Every gameparam value is turned into text, and a
                // null value becomes "".
                case "base64":
                    encryptType = "java_base64";

                    if (!TextUtils.isEmpty(gameParamJson)) {
                        Map<String, String> paramMap = CommonParams.getParamMapExcludeAppinfo();
                        commonParams.putAll(paramMap);

                        // 业务参数
                        Map<String, Object> params1 = (Map<String, Object>) JSON.parse(gameParamJson);
                        for (Map.Entry<String, Object> val : params1.entrySet()) {
                            String k = val.getKey();
                            // This skips the raw "param" so that it does not overwrite the merged
                            // "param" that was built above.
                            if ("param".equals(k) && !TextUtils.isEmpty(params)) {
                                // 已添加特殊处理
                                continue;
                            }

                            String v = val.getValue() == null ? "" : val.getValue().toString();
                            commonParams.put(k, v);
                        }
                    }
                    break;
            }

            // These identity fields are written last, so they replace any values of the same keys
            // that came from the game or from common parameters.
            commonParams.put("apptypeid", "100105");
            commonParams.put("imei", XMParam.getIme());
            commonParams.put("deviceid", XMParam.getDeviceId());
            commonParams.put("oaid", XMParam.getOAID());
            commonParams.put("accid", AccountManager.getInstance().getAccid());
            commonParams.put("token", AccountManager.getInstance().getToken());
            commonParams.put("userid", userId);

            if (Utils.isEmpty(url) || Utils.isEmpty(method)) {
                UnityPlayer.UnitySendMessage("SDKManager", "TipMsg", "請求方法或連結不能為空");
                sendRequestErrorMsgToUnity(finalRequestId, finalCallbackMethodName, -40000, "請求url或請求方法錯誤");
                return;
            }

            // The method comparison ignores case, so "GET" is rejected the same way as "get".
            if ("1".equals(isUploadJsonDirect) && "get".equals(method.toLowerCase())) {
                sendRequestErrorMsgToUnity(finalRequestId, finalCallbackMethodName, -40001, "get請求不允許傳遞json");
                return;
            }

            MopHttp.request(
                    url, method,
                    commonParams,
                    rc,
                    timeOut,
                    encryptType,
                    new RequestCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // 成功回调：
                            try {
                                org.json.JSONObject jsonObject = new org.json.JSONObject();
                                jsonObject.put("id", finalRequestId);
                                jsonObject.put("data", result);
                                jsonObject.put("status", "1");
                                jsonObject.put("message", "");
                                UnityPlayer.UnitySendMessage("SDKManager", finalCallbackMethodName, jsonObject.toString());
                                LG.i(UnityBridgingJava.class.getSimpleName(), "requestSuccess：SDKManager." + finalCallbackMethodName + "(" + jsonObject.toString() + ")");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            // 错误回调:
                            if (TextUtils.isEmpty(finalCallbackMethodName)) {
                                ToastUtils.showToast("缺少回調");
                            } else {
                                sendRequestErrorMsgToUnity(finalRequestId, finalCallbackMethodName, -10000, errorMsg);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            // Any parse failure in the request JSON ends up here, and the game shows a generic
            // invalid-format tip with no per-request reply.
            UnityPlayer.UnitySendMessage("SDKManager", "TipMsg", "請求格式不合法");
            e.printStackTrace();
        }
    }

    /**
     * Writes the user info to sUsrInfo and to the "userinfo" key when nothing is cached yet or the
     * text differs. A value that differs only in letter case counts as unchanged and is not
     * written.
     */
    private static void updateUserInfoCache(JSONObject userInfo) {
        if (Utils.isEmpty(userInfo)) {
            return;
        }
        try {
            String userInfoStr = userInfo.toJSONString();
            if (Utils.trimToEmptyNull(sUsrInfo)
                    || !StringUtils.equalsIgnoreCase(sUsrInfo, userInfoStr)) {
                // 未缓存或者用户信息不一致
                sUsrInfo = userInfoStr;
                AppCompatMMKV.encode("userinfo", userInfoStr);
            }
        } catch (Exception e) {
            LG.e(e.getMessage());
        }
    }

    /**
     * Error reply in the same shape as a success reply, with no "data" field and a numeric status
     * sent as text, such as "-40000".
     */
    private static void sendRequestErrorMsgToUnity(String id, String callbackMethodName, int status, String errorMsg) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("status", status + "");
            jsonObject.put("message", errorMsg);
            UnityPlayer.UnitySendMessage("SDKManager", callbackMethodName, jsonObject.toString());
            LG.i(UnityBridgingJava.class.getSimpleName(), "sendRequestErrorMsgToUnity：SDKManager." + callbackMethodName + "(" + jsonObject.toString() + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates the notification check to CheckNotificationDialog on the current activity and
     * returns false if that throws.
     */
    public static boolean CheckPermissionNotification(String s) {
        try {
            return CheckNotificationDialog.checkNotification(ActivityHelper.getInstance().getCurrentActivity(), s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the common parameters without the four large or state keys. WriteMapNullValue keeps
     * null values in the JSON as null instead of dropping the key.
     */
    public static String GetCommonParams() {
        Map<String, String> paramMap = CommonParams.getParamMap();
        paramMap.remove("thisstat");
        paramMap.remove("laststat");
        paramMap.remove("appinfolist");
        paramMap.remove("appinfo");

        return com.alibaba.fastjson.JSON.toJSONString(paramMap,
                new SerializerFeature[]{SerializerFeature.WriteMapNullValue, SerializerFeature.QuoteFieldNames});
    }

    /**
     * Hands the game's account, token and area to the waiting Java callback once, then clears it,
     * so a second call does nothing until a new callback is set.
     */
    public static void TransferGameConfigData(String acid, String token, String selectedAreaId) {
        if (unityCallback != null) {
            unityCallback.callback(acid, token, selectedAreaId);
        }
        unityCallback = null;
    }

    public static void AppPush(String s) {
    }

    public static void GDTActionUpdate(String s) {
    }

    public static void IsOneLogin() {
    }

    public static void LoginOutNotice() {
    }

    /**
     * Set by Java code that waits for the game's config data, and consumed by
     * TransferGameConfigData.
     */
    public static UnityCallback unityCallback;

    static final CountDownLatch mCountDownLatch = new CountDownLatch(1);

    public interface UnityCallback {
        void callback(String accid, String token, String selectedAreaId);
    }

    private static UnityJavaProxy unityJavaProxy;

    /**
     * 注册Unity与Java的交互.
     *
     * @param proxy 交互的实体
     */
    public static void registUnityJavaProxy(Object proxy) {
        LG.d("UnityJava","registUnityJavaProxy: ");
        unityJavaProxy = (UnityJavaProxy) proxy;
    }

    /**
     * 获取Unity与Java的交互类.
     *
     * @return UnityJavaProxy
     */
    public static UnityJavaProxy getUnityJavaProxy() {
        return unityJavaProxy;
    }

    /**
     * PPA-关闭.
     */
    public static void ClosePPA() {
        ADManager.PPAOnOff(false);
    }

    /**
     * PPA-打开.
     */
    public static void OpenPPA() {
        ADManager.PPAOnOff(true);
    }

    public static void OpenPage(String titleJson) {
    }

    /**
     * Passes a keyboard height supplied by the game straight back to Unity through
     * AndroidCallUnity.
     */
    public static void GetKeyBoradHight(float keyBoradHight) {
        AndroidCallUnity.UtilCall.getKeyboardSize(keyBoradHight);
    }

    /**
     * Layout listener that reports the soft keyboard height to Unity each time it changes, and
     * removes itself once the height returns to zero.
     */
    private static class ViewTreeListner implements ViewTreeObserver.OnGlobalLayoutListener {
        int keypadHeight;
        int lastHeight;
        private View focusView;

        public ViewTreeListner(View focusView) {
            this.focusView = focusView;
        }

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            focusView.getWindowVisibleDisplayFrame(r);
            // The keyboard height is the root view height minus the bottom of the visible frame.
            // For example, a root of 2400 px with the visible frame ending at 1500 px gives 900.
            keypadHeight = focusView.getRootView().getHeight() - r.bottom;

            // lastHeight starts at 0, so a layout pass with the keyboard still hidden reports
            // nothing and keeps the listener in place.
            if (lastHeight != keypadHeight) {

                lastHeight = keypadHeight;

                AndroidCallUnity.UtilCall.getKeyboardSize(keypadHeight);

                if (lastHeight == 0) {
                    // 恢复时，销毁
                    focusView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                LG.d("caonima", "onGlobalLayout: " + keypadHeight);
            }
        }
    }

    /**
     * Opens the input dialog described by the JSON, on the main thread. When called from another
     * thread the dialog is created through the KeyboardUtils handler, and inputCodeDialog is set
     * only when that posted task runs.
     */
    public static void ShowClientKeyBoard(String jsonData) {
        try {
            LG.i("UnityBridgingJava", "ShowClientKeyBoard:" + jsonData);
            if (inputCodeDialog != null && inputCodeDialog.isShowing()){
                inputCodeDialog.dismiss();
            }
            org.json.JSONObject json = new org.json.JSONObject(jsonData);
            if (Looper.getMainLooper() == Looper.myLooper()) {
                inputCodeDialog = InputCodeDialog.showDialogAndCallback(json);
            } else {
                KeyboardUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        inputCodeDialog = InputCodeDialog.showDialogAndCallback(json);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the input dialog only when it is showing, and keeps the reference, so SendSuccess
     * can still clear it afterwards.
     */
    public static void RemoveClientKeyBoard() {
        if (inputCodeDialog != null && inputCodeDialog.isShowing()) {
            try {
                inputCodeDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void SendSuccess() {
        if (inputCodeDialog != null) {
            inputCodeDialog.clear();
        }
    }

    /**
     * Makes later getPermission calls return at once.
     */
    public static void PermissionDeny() {
        AppCompatMMKV.encode("key_permission_deny", true);
    }

    /**
     * Waits 300 ms and then runs getPermission again on the main handler. It has no effect once
     * PermissionDeny has set its flag.
     */
    public static void PermissionGrant() {
        // 延迟后重新申请权限
        com.cyvora.mnjt.utils.AppHandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UnityBridgingJava.getPermission();
            }
        }, 300);
    }

    /**
     * Opens this app's system settings page. NEW_TASK is added so the start also works from a
     * non-activity context, and a missing top activity ends up in the catch.
     */
    public static void openSettingPage() {
        try {
            String packageName = UnionApplication.getContext().getPackageName();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromParts("package", packageName, null));
            AppStateUtils.getTopActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the main thread, starts MainCopyActivity with no transition, finishes the current top
     * activity and kills the process. When there is no top activity, nothing happens.
     */
    public static void RestartApp() {
        LG.d("UnityBridgingJava", "RestartApp");

        com.cyvora.mnjt.utils.AppHandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                LG.d("wnm", "重启");

                if (AppStateUtils.getTopActivity() != null) {
                    Intent mainIntent = new Intent(AppStateUtils.getTopActivity(), MainCopyActivity.class);
                    AppStateUtils.getTopActivity().startActivity(mainIntent);
                    AppStateUtils.getTopActivity().overridePendingTransition(0, 0);
                    AppStateUtils.getTopActivity().finish();

                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                }
            }
        });
    }

    /**
     * Finishes the main activity, if there is one, then kills the process. System.exit follows as
     * a second way to end it.
     */
    public static void KillAppProcess() {
        com.cyvora.mnjt.utils.AppHandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.instance != null) {
                    // 结束主界面后再退出进程
                    MainActivity.instance.finish();
                }

                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);

                System.exit(0);
            }
        });
    }

    /**
     * Returns the user JSON built by LoginModel for mode "1" and logs it.
     */
    public static String GetUserInfo() {
        String json = LoginModel.getInstance().createJSONToGame("1").toString();
        LG.d(TAG + "_GetUserInfo", json);
        return json;
    }

    /**
     * When b is true, the "key_has_init_ad" flag is set to false and the method returns.
     */
    public static void AdInit(boolean b) {
        LG.d((b ? "不开启广告":"开启广告"));
        if (b) {
            AppCompatMMKV.encode("key_has_init_ad", false);
            return;
        }

        AppHandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Stores a string value for the game under any key it names. Decode reads it back.
     */
    public static void Encode(String s, String value) {
        LG.d(TAG + "_Encode", s + "==" + value);
        AppCompatMMKV.encode(s, value);
    }

    /**
     * Returns "" for a missing key.
     */
    public static String Decode(String s) {
        String value = AppCompatMMKV.decodeString(s, "");
        LG.d(TAG + "_Decode", s + "_" + value);
        return value;
    }

    /**
     * Id sent with the most recent push tag update. Each SetPushTags call replaces it.
     */
    public static String UNITY_SN = "";

    public static void testLog(String s) {
    }

    /**
     * Sends the game's "tags" array to PushManager. The tag array keeps the input length, so empty
     * entries stay null in their positions. A missing "tags" key throws and nothing is sent.
     */
    public static void SetPushTags(String data) {
        LG.d("SetPushTags", data);
        //设置推送标签
        try {
            org.json.JSONObject object = new org.json.JSONObject(data);
            org.json.JSONArray array = object.getJSONArray("tags");
            String[] tags = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                String s = array.optString(i);
                if (!TextUtils.isEmpty(s)) {
                    tags[i] = s;
                }
            }
            // A new id is made for each call from "mnjt_" and the current time in milliseconds.
            UNITY_SN = "mnjt_" + System.currentTimeMillis();
            LG.d("unitysn", UNITY_SN);
            PushManager.INSTANCE.setTag(UNITY_SN, tags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void disagreePolicy() {

    }

    /**
     * Broadcasts notification code 25 to NotifyManager observers when the game says it has entered
     * play.
     */
    public static void EnterGame() {
        NotifyManager.getNotifyManager().notifyChange(25);
    }

    /**
     * Stores the role data under "KEY_ROLE_INFO" and reports entry into the game to SDKApp.
     * Missing fields become "" through optString, and a blank input is treated as "{}".
     */
    public static void okgameInGame(String data) {
        data = Utils.trimToEmptyNull(data) ? "{}" : data;
        try {
            org.json.JSONObject json = new org.json.JSONObject(data);
            String serverId = json.optString("ServerId");
            String roleId = json.optString("RoleId");
            String roleName = json.optString("RoleName");
            String roleLevel = json.optString("RoleLevel");
            String vipLv = json.optString("VipLv");
            String exp = json.optString("Exp");
            String stage = json.optString("Stage");
            RoleInfo info = new RoleInfo();
            info.setGameAreaId(serverId);
            info.setRoleId(roleId);
            info.setRoleName(roleName);
            info.setRoleLevel(roleLevel);
            info.setVipLevel(vipLv);
            info.setExp(exp);
            info.setStage(stage);
            AppCompatMMKV.encode("KEY_ROLE_INFO", new Gson().toJson(info));
            SDKApp.InGame(serverId, roleId, roleName, roleLevel, vipLv, exp, stage);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the same role fields as okgameInGame, overwriting "KEY_ROLE_INFO", but reports them
     * through SDKApp.UpdateRoleData instead.
     */
    public static void okgamePassGame(String data) {
        data = Utils.trimToEmptyNull(data) ? "{}" : data;
        try {
            org.json.JSONObject json = new org.json.JSONObject(data);
            String serverId = json.optString("ServerId");
            String roleId = json.optString("RoleId");
            String roleName = json.optString("RoleName");
            String roleLevel = json.optString("RoleLevel");
            String vipLv = json.optString("VipLv");
            String exp = json.optString("Exp");
            String stage = json.optString("Stage");
            RoleInfo info = new RoleInfo();
            info.setGameAreaId(serverId);
            info.setRoleId(roleId);
            info.setRoleName(roleName);
            info.setRoleLevel(roleLevel);
            info.setVipLevel(vipLv);
            info.setExp(exp);
            info.setStage(stage);
            AppCompatMMKV.encode("KEY_ROLE_INFO", new Gson().toJson(info));
            SDKApp.UpdateRoleData(serverId, roleId, roleName, roleLevel, vipLv, exp, stage);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the store review on the top activity, or on MainActivity.instance when there is none.
     * The result reaches Unity as status "0" on success or "-1" on error.
     */
    public static void GameStoreRating() {
        try {
            Activity topActivity = AppStateUtils.getTopActivity();
            SDKApp.openStoreReview(topActivity == null ? MainActivity.instance : topActivity, new GMInterface.onResult() {

                @Override
                public void onSuccess(int i, Object o) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("status", "0");
                    AndroidCallUnity.GameStoreRatingCall.call(new Gson().toJson(map));
                }

                @Override
                public void onError(int i, String s) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("status", "-1");
                    AndroidCallUnity.GameStoreRatingCall.call(new Gson().toJson(map));
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
