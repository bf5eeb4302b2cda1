/*
 * Sends game analytics events to a configurable HTTP endpoint and to the Facebook app events
 * logger, Firebase Analytics and AppsFlyer. The event methods (Activate, Login, Register, InGame,
 * LevelUp, Purchase) wrap each SDK call in its own try block, so one failing SDK does not stop the
 * others. InGame and LevelUp save role data in RAMData, and Login and Register save the user id
 * there. AnalysisLogs later reads those values when it fills an URL template, including for the
 * periodic Heartbeat request that StartHeartbeat schedules. AnalysisLogs fills placeholders in a
 * fixed order, splits the result at the question mark and POSTs the query part as the body.
 */
package com.meltafen.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltafen.GMInterface;
import com.meltafen.common;
import com.meltafen.model.AppConfigModel;
import com.meltafen.model.AppDataModel;
import com.meltafen.model.EnumDT;
import com.meltafen.model.RAMData;
import com.meltafen.model.UserModel;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One instance is created on demand and shared; it keeps the Context passed to the first init
 * call, or common.mContext when that call passed null.
 */
public class AnalyUtil {
    static private AnalyUtil _AnalyUtil;
    /**
     * A later call with a different Context still returns the first instance, so that Context is
     * ignored.
     */
    public static AnalyUtil init(Context context){
        if (context == null) {
            context = common.mContext;
        }
        if (_AnalyUtil == null) {
            _AnalyUtil = new AnalyUtil(context);
        }
        return _AnalyUtil;
    }

    /**
     * Used for every SDK logger, the install-referrer client, device queries and the UserModel
     * lookup.
     */
    private Context mContext;
    /**
     * The constructor is public, so an instance built here does not share the heartbeat executor
     * or counters of the one returned by init.
     */
    public AnalyUtil(Context context){
        mContext = context;
    }

    //region 心跳

    private int mHeartbeatRunCount = 0;
    /**
     * Set from common.getUTCTimeStamp when the heartbeat starts; each tick subtracts it to get the
     * elapsed value, and StopHeartbeat resets it to zero along with the run count.
     */
    private long mHeartbeatStartTime = 0;
    /**
     * Non-null only while a heartbeat is scheduled; StartHeartbeat uses it as its already-running
     * guard.
     */
    private ScheduledExecutorService mService;

    /**
     * Returns early while a heartbeat is active, so repeated calls never create a second executor
     * or restart the count.
     */
    public void StartHeartbeat(){
        if (mService != null) {
            return;
        }
        Log.i(common.TAG, "==== SDK Log Heartbeat ==== : 开始运行心跳");
        mHeartbeatStartTime = common.getUTCTimeStamp();
        mService = Executors.newScheduledThreadPool(3);
        RunHeartbeat();
    }
    /**
     * shutdownNow interrupts a tick in progress. A later StartHeartbeat builds a new executor and
     * counts again from zero. The stop message is logged even when nothing was running.
     */
    public void StopHeartbeat(){
        if (mService != null) {
            mService.shutdownNow();
            mHeartbeatRunCount = 0;
            mHeartbeatStartTime = 0;
            mService = null;
        }
        Log.i(common.TAG, "==== SDK Log ==== Heartbeat : 心跳已停止");
    }

    private void RunHeartbeat(){
        // The interval is used as milliseconds. Zero turns the heartbeat off by tearing down the
        // executor that was just created, which leaves mService null so StartHeartbeat can be
        // called again later.
        int timeInterval = AppConfigModel.init().getInt("AnalyHeartbeatTimeInterval");
        if (timeInterval == 0) {
            Log.i(common.TAG, "==== SDK Log ==== Heartbeat : 配置心跳间隔时间为0，将停止心跳");
            StopHeartbeat();
            return;
        }
        // The first tick comes one interval after start, not at once. For example, 60000 sends
        // Heartbeat at 60000 ms and then every 60000 ms.
        mService.scheduleAtFixedRate(mRunnable, timeInterval, timeInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * Every exception is caught inside the task, because an exception escaping a
     * scheduleAtFixedRate task would cancel all later runs.
     */
    Runnable mRunnable = () -> {
        try {
            mHeartbeatRunCount++;
            //总共运行时间
            long allRunTime = common.getUTCTimeStamp() - mHeartbeatStartTime;
            // The elapsed value is compared with 3600 and divided by 60 for minutes or by 3600 for
            // hours. The division is done on long values before widening to float, so 150 logs 2.0
            // and 7300 logs 2.0.
            if (allRunTime < 60 * 60){
                float allRunTimeM = allRunTime / 60;
                Log.i(common.TAG, "==== SDK Log ==== : mRunnable Runing 已经运行：" + allRunTimeM + "分钟");
            }
            else{
                float allRunTimeH = allRunTime / 60 / 60;
                Log.i(common.TAG, "==== SDK Log ==== : mRunnable Runing 已经运行：" + allRunTimeH + "个小时");
            }
            Log.i(common.TAG, "==== SDK Log ==== : mRunnable Runing 运行次数："+mHeartbeatRunCount+"次");
            // The callback ignores the result, so the schedule continues whether the POST succeeds
            // or fails.
            OnResult callback = new OnResult() {
                @Override
                public void onSuccess(int code, Object object) {
                }
                @Override
                public void onError(int errorCode, String errorMessage) {
                }
            };
            AnalysisLogs("Heartbeat", callback);
        }
        catch (Exception er){
            Log.e(common.TAG, "==== SDK Log ==== : Exception" + er.getMessage());
            er.printStackTrace();
        }
    };

    //endregion

    //region 事件记录

    //激活
    public void Activate(){
        // Two independent steps run here: an install-referrer connection that only logs its setup
        // result, then a one-time Activate request.
        Log.i(common.TAG, "=== SDK Log === AnalyUtil.Activate 事件记录执行");
        //GooglePlay 安装来源连接
        try {
            InstallReferrerClient mReferrerClient;
            mReferrerClient = InstallReferrerClient.newBuilder(mContext).build();
            mReferrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            Log.i(common.TAG, "==== SDK Log ==== Connection established");
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            Log.i(common.TAG, "==== SDK Log ==== API not available on the current Play Store app");
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            Log.i(common.TAG, "==== SDK Log ==== Connection couldn't be established.");
                            break;
                    }
                    // The connection is ended for every response code, including codes the switch
                    // does not list.
                    mReferrerClient.endConnection();
                }
                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        }
        catch (Exception er){
            Log.e(common.TAG, "=== SDK Log === AnalyUtil.Activate InstallReferrerClient.startConnection 发生错误");
            er.printStackTrace();
        }

        //SDK激活事件记录
        try {
            // A non-empty stored Analy_Activate value makes this step a no-op. The flag is written
            // only in onSuccess, so a failed POST leaves it unset and the next Activate call sends
            // the request again.
            String Analy_Activate = AppDataModel.init().getString("Analy_Activate");
            if (Analy_Activate != null && Analy_Activate.length() > 0) {
                return;
            }
            OnResult callback = new OnResult() {
                @Override
                public void onSuccess(int code, Object object) {
                    AppDataModel.init().set("Analy_Activate", 1);
                }
                @Override
                public void onError(int errorCode, String errorMessage) {
                }
            };
            AnalysisLogs("Activate", callback);
        }
        catch (Exception er){
            Log.e(common.TAG, "=== SDK Log === AnalyUtil.Activate 发生错误");
            er.printStackTrace();
        }
    }

    //登录
    public void Login(EnumDT.ENUserType type, String UserId){
        Log.i(common.TAG, "=== SDK Log === AnalyUtil.Login 事件记录执行");
        // Any user type other than Guest or Facebook keeps the Platform_Login names.
        String method = "Platform_Login";
        String eventName = "Platform_Login";
        switch (type){
            case Guest:
                method = "Guest_Login";
                eventName = "Guest_Login";
                break;
            case Facebook:
                method = "Facebook_Login";
                eventName = "Facebook_Login";
                break;
        }
        // AnalysisLogs fills every RAMData entry whose key appears in brackets, so this value
        // replaces a [TEMP_UserId] placeholder in later requests.
        RAMData.set("TEMP_UserId", UserId);

        //FB SDK 事件记录
        try {
            // The Facebook SDK is initialised before each logger is created here and in the other
            // event methods.
            common.initFBSdk();

            Bundle bundle = new Bundle();
            bundle.putString("UserId", UserId);
            AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(mContext);
            appEventsLogger.logEvent(eventName, bundle);

            Log.i(common.TAG, "=== SDK Log === AnalyUtil.Login Facebook 事件记录");
        }
        catch (Exception er){
            Log.e(common.TAG, "=== SDK Log === AnalyUtil.Login Facebook事件 发生错误");
            er.printStackTrace();
        }

        //Firebase 事件记录
        try {
            Bundle bundle = new Bundle();
            bundle.putString("method", method);
            // Firebase's standard login event, tagged with the method string chosen above.
            FirebaseAnalytics.getInstance(mContext).logEvent("login", bundle);

            Log.i(common.TAG, "=== SDK Log === AnalyUtil.Login Firebase 事件记录");
        }
        catch (Exception er){
            Log.e(common.TAG, "=== SDK Log === AnalyUtil.Login Firebase事件 发生错误");
            er.printStackTrace();
        }

        //Appsflyer 事件记录
        try {
            // The customer user id is set before logEvent so that this AppsFlyer event carries it.
            AppsFlyerLib.getInstance().setCustomerUserId(UserId);
            Map eventValues = new HashMap();
            eventValues.put("af_customer_user_id", UserId);
            AppsFlyerLib.getInstance().logEvent(mContext, "af_login", eventValues);

            Log.i(common.TAG, "=== SDK Log === AnalyUtil.Login AF 事件记录");
        }
        catch (Exception er){
            Log.e(common.TAG, "=== SDK Log === AnalyUtil.Login AF事件 发生错误");
            er.printStackTrace();
        }
    }

    //注册
    public void Register(EnumDT.ENUserType type, String UserId){
        Log.i(common.TAG, "=== SDK Log === AnalyUtil.Register 事件记录执行");
        // Uses the same type mapping as Login, with a _Register suffix and Platform_Register as
        // the default.
        String method = "Platform_Register";
        switch (type){
            case Guest:
                method = "Guest_Register";
                break;
            case Facebook:
                method = "Facebook_Register";
                break;
        }

        RAMData.set("TEMP_UserId", UserId);

        //FB SDK 事件记录
        try {
            common.initFBSdk();
            Bundle bundle = new Bundle();
            bundle.putString("UserId", UserId);
            bundle.putString("fb_registration_method", method);
            // The currency sent with the Facebook registration event is always USD.
            bundle.putString("fb_currency", "USD");

            AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(mContext);
            appEventsLogger.logEvent("fb_mobile_complete_registration", bundle);
            Log.i(common.TAG, "=== SDK Log === AnalyUtil.Register Facebook 事件记录");
        }
        catch (Exception er){
            Log.e(common.TAG, "=== SDK Log === AnalyUtil.Login Facebook事件 发生错误");
            er.printStackTrace();
        }

        //Firebase 事件记录
        try {
            Bundle bundle = new Bundle();
            bundle.putString("method", method);
            FirebaseAnalytics.getInstance(mContext).logEvent("sign_up", bundle);

            Log.i(common.TAG, "=== SDK Log === AnalyUtil.Register Firebase 事件记录");
        }
        catch (Exception er){
            Log.e(common.TAG, "=== SDK Log === AnalyUtil.Login Firebase事件 发生错误");
            er.printStackTrace();
        }

        //Appsflyer 事件记录
        try {
            AppsFlyerLib.getInstance().setCustomerUserId(UserId);
            Map eventValues = new HashMap();
            eventValues.put("af_customer_user_id", UserId);
            eventValues.put("af_registration_method", method);
            AppsFlyerLib.getInstance().logEvent(mContext, "af_complete_registration", eventValues);
            Log.i(common.TAG, "=== SDK Log === AnalyUtil.Register AF 事件记录");
        }
        catch (Exception er){
            Log.e(common.TAG, "=== SDK Log === AnalyUtil.Login AF事件 发生错误");
            er.printStackTrace();
        }
    }

    //游戏进度
    public void InGame(String sid, String rid, String rname, String level, String vip, String exp, String mission){
        Log.i(common.TAG, "=== SDK Log === AnalyUtil.InGame 事件记录执行");
        //存储参数到RAM，以便记录时自动写入
        RAMData.set("ServerId", sid);
        RAMData.set("RoleId", rid);
        RAMData.set("RoleName", rname);
        RAMData.set("RoleLevel", level);
        RAMData.set("VipLv", vip);
        RAMData.set("Exp", exp);
        RAMData.set("Stage", mission);

        Map params = new HashMap();
        params.put("ServerId", sid);
        params.put("RoleId", rid);
        params.put("RoleName", rname);
        // String.valueOf on a null String gives the text "null", so a null level, vip, exp or
        // mission is sent as "null". A null sid, rid or rname stays null in the map.
        params.put("RoleLevel", String.valueOf(level));
        params.put("VipLv", String.valueOf(vip));
        params.put("Exp", String.valueOf(exp));
        params.put("Stage", String.valueOf(mission));

        for (String key : (Set<String>) params.keySet()) {
            Log.i(common.TAG, "==== SDK Log InGame ==== : " + key + "=" + params.get(key));
        }

        //平台事件记录
        OnResult callback = new OnResult() {
            @Override
            public void onSuccess(int code, Object object) {
            }
            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        };
        // The platform request is sent before the SDK events, and its result is ignored.
        AnalysisLogs("InGame", callback);

        //FB SDK 事件记录
        try {
            common.initFBSdk();
            AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(mContext);

            Bundle bundle = new Bundle();
            bundle.putString("ServerId", sid);
            bundle.putString("RoleId", rid);
            bundle.putString("RoleName", rname);
            // The level goes to Facebook under fb_level. VipLv, Exp and Stage are not sent to
            // Facebook.
            bundle.putString("fb_level", level);
            appEventsLogger.logEvent("InGame", bundle);
            Log.i(common.TAG, "=== SDK Log === AnalyUtil.InGame Facebook 事件记录");
        }
        catch (Exception er){
            Log.e(common.TAG, "=== SDK Log === AnalyUtil.Login Facebook事件 发生错误");
            er.printStackTrace();
        }

        //Appsflyer 事件记录
        try {
            // AppsFlyer receives the whole params map under the custom event name InGame.
            AppsFlyerLib.getInstance().logEvent(mContext, "InGame", params);
            Log.i(common.TAG, "=== SDK Log === AnalyUtil.InGame AF 事件记录");
        }
        catch (Exception er){
            Log.e(common.TAG, "=== SDK Log === AnalyUtil.Login AF事件 发生错误");
            er.printStackTrace();
        }
    }

    //升级
    public void LevelUp(String sid, String rid, String rname, String level, String vip, String exp, String mission){
        Log.i(common.TAG, "=== SDK Log === AnalyUtil.LevelUp 事件记录执行");
        //存储参数到RAM，以便记录时自动写入
        RAMData.set("ServerId", sid);
        RAMData.set("RoleId", rid);
        RAMData.set("RoleName", rname);
        RAMData.set("RoleLevel", level);
        RAMData.set("VipLv", vip);
        RAMData.set("Exp", exp);
        RAMData.set("Stage", mission);

        Map params = new HashMap();
        params.put("ServerId", sid);
        params.put("RoleId", rid);
        params.put("RoleName", rname);
        params.put("RoleLevel", String.valueOf(level));
        params.put("VipLv", String.valueOf(vip));
        params.put("Exp", String.valueOf(exp));
        params.put("Stage", String.valueOf(mission));

        for (String key : (Set<String>) params.keySet()) {
            String value = (String)params.get(key);
            Log.i(common.TAG, "==== SDK Log UpdateRoleData ==== : " + key + "=" + value);
        }

        //FB SDK 事件记录
        try {
            common.initFBSdk();
            AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(mContext);

            Bundle bundle = new Bundle();
            bundle.putString("ServerId", sid);
            bundle.putString("RoleId", rid);
            bundle.putString("RoleName", rname);
            bundle.putString("fb_level", level);
            appEventsLogger.logEvent("fb_mobile_level_achieved", bundle);
            Log.i(common.TAG, "=== SDK Log === AnalyUtil.LevelUp Facebook 事件记录");
        }
        catch (Exception er){
            Log.e(common.TAG, "=== SDK Log === AnalyUtil.Login Facebook事件 发生错误");
            er.printStackTrace();
        }

        //Appsflyer 事件记录
        try {
            // AppsFlyer receives only the level for this event.
            Map eventValues = new HashMap();
            eventValues.put("af_level", level);
            AppsFlyerLib.getInstance().logEvent(mContext, "af_level_achieved", eventValues);
            Log.i(common.TAG, "=== SDK Log === AnalyUtil.LevelUp AF 事件记录");
        }
        catch (Exception er){
            Log.e(common.TAG, "=== SDK Log === AnalyUtil.Login AF事件 发生错误");
            er.printStackTrace();
        }
    }

    //支付
    public void Purchase(String OrderId, String price, String currency, String productId){
        Log.i(common.TAG, "=== SDK Log === AnalyUtil.Purchase 事件记录执行");

        //FB SDK 事件记录
        boolean isOpenFB = AppConfigModel.init().getInt("OpenFBTopupEventsRecord") == 1;
        if (isOpenFB){ //开启执行

            try {
                common.initFBSdk();
                AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(mContext);

                Bundle bundle = new Bundle();
                bundle.putString("fb_content_type", "product");
                bundle.putString("fb_content_id", productId);
                bundle.putString("fb_order_id", OrderId);
                // new BigDecimal needs a numeric price string such as "4.99", and
                // Currency.getInstance needs an ISO 4217 code such as "USD". Either failure throws
                // into the catch and skips only the Facebook event.
                appEventsLogger.logPurchase(new BigDecimal(price), Currency.getInstance(currency), bundle);
                Log.i(common.TAG, "=== SDK Log === AnalyUtil.Purchase Facebook 事件记录(手动)");
            }
            catch (Exception er){
                Log.i(common.TAG, "=== SDK Log === AnalyUtil.Login Facebook事件 发生错误");
                er.printStackTrace();
            }
        }

        //Firebase 事件记录
        boolean isOpenFirebase = AppConfigModel.init().getInt("OpenFirebaseTopupEventsRecord") == 1;
        if (isOpenFirebase){ //开启执行

            try {
                Bundle bundle = new Bundle();
                bundle.putString("transaction_id", OrderId);
                // Float.parseFloat turns "4.99" into 4.99f. A non-numeric price throws, and the
                // catch skips only the Firebase event.
                bundle.putFloat("value", Float.parseFloat(price));
                bundle.putString("currency", currency);
                bundle.putString("items", productId);
                FirebaseAnalytics.getInstance(mContext).logEvent("earn_virtual_currency", bundle);

                Log.i(common.TAG, "=== SDK Log === AnalyUtil.Purchase Firebase 事件记录(手动)");
            }
            catch (Exception er){
                Log.i(common.TAG, "=== SDK Log === AnalyUtil.Login Firebase事件 发生错误");
                er.printStackTrace();
            }
        }

        //Appsflyer 事件记录
        try {

            // The AppsFlyer purchase event has no config switch, and the price is passed as the
            // raw string.
            Map params = new HashMap();
            params.put("af_revenue", price);
            params.put("af_content_type", "in-app-purchase");
            params.put("af_content_id", productId);
            params.put("af_order_id", OrderId);
            params.put("af_currency", currency);

            AppsFlyerLib.getInstance().logEvent(mContext, "af_purchase", params);
            Log.i(common.TAG, "=== SDK Log === AnalyUtil.Purchase AF 事件记录");
        }
        catch (Exception er){
            Log.e(common.TAG, "=== SDK Log === AnalyUtil.Login AF事件 发生错误");
            er.printStackTrace();
        }
    }
    //endregion


    //region 请求

    public interface OnResult {
        /**
         * AnalysisLogs calls onSuccess with code 0 and a null object when the POST succeeds, and
         * onError with code 1 and an empty message when it fails.
         */
        void onSuccess(int code, Object object);
        void onError(int errorCode, String errorMessage);
    }

    /**
     * Passes null for both maps, so only the config, device, RAMData and user values fill the
     * template.
     */
    protected void AnalysisLogs(String Action, OnResult callback) {
        Log.i(common.TAG, String.format("=== SDK Log === AnalyUtil.AnalysisLogs 事件：%s", Action));
        AnalysisLogs(Action, null, null, callback);
    }

    /**
     * Builds the request by string replacement on the AnalysisURL template. The order of the steps
     * matters, because once a placeholder is replaced, later steps can no longer fill it.
     */
    public void AnalysisLogs(String Action, Map<String, String> params, Map<String, String> appendParams, OnResult callback){
        String url = AppConfigModel.init().getString("AnalysisURL").replace("[Action]", Action);
        String body = "";
        //自动添加参数
        try{
            url = url.replace("[GameId]", AppConfigModel.init().getString("GameId"));
            url = url.replace("[ChannelId]", AppConfigModel.init().getString("ChannelId"));
            url = url.replace("[SystemId]", AppConfigModel.init().getString("SystemId"));
        }
        catch (Exception er){
            Log.e(common.TAG, String.format("=== SDK Log === AnalyUtil.AnalysisLogs 1 事件：%s 发生错误", Action));
            er.printStackTrace();
        }
        //GAID
        try{
            // This and the following values are appended with a leading ampersand. The template
            // therefore needs its own question mark for the split near the end to produce both an
            // address and a body.
            url += String.format("&GAID=%s", AppDataModel.init().getString("GAID"));
        }
        catch (Exception er){
            er.printStackTrace();
        }

        try{
            // AndroidID and DeviceId both carry getAndroidId. These values are appended without
            // URL encoding, and one failure in this block skips every append after it.
            url += String.format("&AndroidID=%s", DeviceUtil.getAndroidId());
            url += String.format("&DeviceId=%s", DeviceUtil.getAndroidId());
            url += String.format("&IMEI=%s", DeviceUtil.getIMEI(mContext));
            url += String.format("&Version=%s", DeviceUtil.getVersion());
            url += String.format("&Lang=%s", DeviceUtil.getLang(mContext));
            url += String.format("&Country=%s", DeviceUtil.getCountry(mContext));
            url += String.format("&PackageName=%s", DeviceUtil.getPackName(mContext));
            url += String.format("&VersionCode=%s", DeviceUtil.getAppVersionCode(mContext));
            url += String.format("&VersionName=%s", DeviceUtil.getAppVersionName(mContext));
            url += String.format("&AppsFlyerId=%s", AppsFlyerLib.getInstance().getAppsFlyerUID(mContext));
        }
        catch (Exception er){
            Log.e(common.TAG, String.format("=== SDK Log === AnalyUtil.AnalysisLogs 2 事件：%s 发生错误", Action));
            er.printStackTrace();
        }

        // Extra caller parameters are appended raw, before any placeholder filling, so their
        // values are not URL-encoded.
        if (appendParams != null){
            try{
                Set<String> paramsKeys = appendParams.keySet();
                for (String key:paramsKeys) {
                    url += String.format("&%s=%s", key, appendParams.get(key));
                }
            }
            catch (Exception er){
                er.printStackTrace();
            }
        }

        //参数填充
        if(params != null) {
            // Caller values are URL-encoded and fill [key] placeholders before the config and
            // RAMData steps, so for the same placeholder the caller's value takes precedence. A
            // null value throws at toString, and the catch skips the remaining keys.
            try{
                Set<String> paramsKeys = params.keySet();
                for (String key:paramsKeys) {
                    String value = params.get(key).toString();
                    value=  URLEncoder.encode(value, "utf-8");
                    url = url.replace("["+key+"]", value != null ? value : "");
                }
            }
            catch (Exception er){
                Log.e(common.TAG, String.format("=== SDK Log === AnalyUtil.AnalysisLogs 3 事件：%s 发生错误", Action));
                er.printStackTrace();
            }

        }//End params
        //AppConfigModel 填充
        try{
            // Fills every config entry whose key appears in brackets, for example [GameId]
            // wherever it was still left in the template.
            Set<Map.Entry<String, Object>> pSet = AppConfigModel.init().getAll().entrySet();
            for (Map.Entry entry : pSet) {
                String value = entry.getValue().toString();
                value=  URLEncoder.encode(value, "utf-8");
                url = url.replace(String.format("[%s]", entry.getKey()), value != null ? value : "");
            }
        }
        catch (Exception er){
            Log.e(common.TAG, String.format("=== SDK Log === AnalyUtil.AnalysisLogs 4 事件：%s 发生错误", Action));
            er.printStackTrace();
        }

        //RAMData 填充
        try{
            // ServerId and RoleId are inserted unencoded, while RoleName and Extra are encoded. If
            // any step here throws, the rest of the block is skipped, but the loop below still
            // encodes and fills every RAMData key that remains.
            url = url.replace("[ServerId]", RAMData.getString("ServerId"));
            url = url.replace("[RoleId]", RAMData.getString("RoleId"));
            url = url.replace("[RoleName]", URLEncoder.encode(RAMData.getString("RoleName"), "utf-8"));
            url = url.replace("[Extra]", URLEncoder.encode(RAMData.getString("Extra"), "utf-8"));
        }
        catch (Exception er){
            Log.e(common.TAG, String.format("=== SDK Log === AnalyUtil.AnalysisLogs 5 事件：%s 发生错误", Action));
            er.printStackTrace();
        }

        try{
            //参数填充
            Set<Map.Entry<String, Object>> pSet = RAMData.getAll().entrySet();
            for (Map.Entry entry : pSet) {
                String value = entry.getValue().toString();
                value=  URLEncoder.encode(value, "utf-8");
                url = url.replace(String.format("[%s]", entry.getKey()), value != null ? value : "");
            }

        }
        catch (Exception er){
            Log.e(common.TAG, String.format("=== SDK Log === AnalyUtil.AnalysisLogs 6 事件：%s 发生错误", Action));
            er.printStackTrace();
        }


        try{
            //参数填充
            String userKey = AppDataModel.init().getString("UserKey");
            url = url.replace("[UserKey]", userKey);
            UserModel currentUserModel = (UserModel) new UserModel(mContext).where("UserKey", userKey).order("updateTime DESC").findModel();
            long userId = 0;
            if (currentUserModel != null) {
                url = url.replace("[UserId]", currentUserModel.UserId != null ? currentUserModel.UserId : "");
                url = url.replace("[UserName]", currentUserModel.UserName != null ? URLEncoder.encode(currentUserModel.UserName, "utf-8") : "");
                // A non-numeric UserId throws here. The catch then skips the cleanup and the
                // split, so the full URL is posted with an empty body.
                userId = Long.valueOf(currentUserModel.UserId != null ? currentUserModel.UserId : "0");
            }
            url = common.removeNullParam(url);
            url = common.removeRepeatParam(url);
            // The full URL is logged for Activate and for user ids up to 100000100, including 0
            // when no user row exists. For larger ids, only the action name is logged.
            if ("Activate".equals(Action)){
                Log.i(common.TAG, String.format("=== SDK Log === AnalyUtil.AnalysisLogs 事件：%s 开始发送数据 %s", Action, url));
            }
            else if (userId <= 100000100){
                Log.i(common.TAG, String.format("=== SDK Log === AnalyUtil.AnalysisLogs 事件：%s 开始发送数据 %s", Action, url));
            }
            else{
                Log.i(common.TAG, String.format("=== SDK Log === AnalyUtil.AnalysisLogs 事件：%s 开始发送数据", Action));
            }

            //拆分URL 与 body
            String[] urlArr = url.split("\\?");
            if (urlArr.length == 2){
                url = urlArr[0];
                body = urlArr[1];
            }
        }
        catch (Exception er){
            Log.e(common.TAG, String.format("=== SDK Log === AnalyUtil.AnalysisLogs 7 事件：%s 发生错误", Action));
            er.printStackTrace();
        }

        //发起HTTP请求
        common.Http_POST(url, body, (GMInterface.HttpCallback) (success, content) -> {
            if (success){
                if(callback != null){
                    callback.onSuccess(0, null);
                }
                return;
            }
            if(callback != null){
                callback.onError(1, "");
            }
        });
    }

    //endregion

}
