/*
 * Bootstraps the SDK when the app process starts and exposes static entry points for login,
 * logout, account deletion, role reporting, payment, sharing, store review and forced update.
 * onCreate fills the shared AppConfigModel store from manifest meta-data, string resources and the
 * Base64-decoded GMKey JSON, then starts AppsFlyer, Firebase and Facebook and downloads the remote
 * config asynchronously. Login waits in a MonitorTask until the config holds a "Version". It then
 * checks for a forced update, privacy consent and the stored UserKey, and picks the welcome-back
 * view, the guest upgrade prompt or LoginView. Most public entry points overwrite common.mContext
 * with the caller's context, and the role and order fields live in RAMData, which Payment fills
 * and ExitAccount and openLoginView clear.
 */
package com.meltafen;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltafen.model.AppConfigModel;
import com.meltafen.model.AppDataModel;
import com.meltafen.model.AppEventModel;
import com.meltafen.model.EnumDT;
import com.meltafen.model.OrderModel;
import com.meltafen.model.RAMData;
import com.meltafen.model.SqliteHelper;
import com.meltafen.model.UserModel;
import com.meltafen.model.dialog.GMDialog;
import com.meltafen.module.FloatMenuButton;
import com.meltafen.utils.APINodeTools;
import com.meltafen.utils.AnalyUtil;
import com.meltafen.utils.DeviceUtil;
import com.meltafen.utils.InAppBillingUtil;
import com.meltafen.utils.InAppBillingUtilV3;
import com.meltafen.utils.JsonUtil;
import com.meltafen.utils.MapUtil;
import com.meltafen.utils.MonitorTask;
import com.meltafen.utils.OKGLog;
import com.meltafen.utils.PermissionUtils;
import com.meltafen.utils.PlatformAPI;
import com.meltafen.utils.SDKEncrypt1;
import com.meltafen.view.AccountDisableView;
import com.meltafen.view.LoginView;
import com.meltafen.view.PaymentView;
import com.meltafen.view.PrivacyWebView;
import com.meltafen.view.PurchaseView;
import com.meltafen.view.SDKBrowserView;
import com.meltafen.view.ShareView;
import com.meltafen.view.WelcomeView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered as the process Application, so onCreate runs before any activity; every other member
 * is static and reads the state onCreate leaves in the shared stores.
 */
public class SDKApp extends Application {

    /**
     * Assigned in onCreate only after FirebaseApp.initializeApp has run, because getInstance needs
     * an initialized default app.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Replaced with a new CallbackManager every time openLoginView runs; onActivityResult forwards
     * results to whichever instance is current.
     */
    public static CallbackManager FacebookCallback;
    /**
     * Resolved from meta-data, then the string resource, then "1"; the config redownload inside
     * Login resolves it again with the same order.
     */
    static String ChannelId;

    @Override
    public void onCreate() {
        // The framework requires super.onCreate; all SDK setup follows it inside one try block.
        super.onCreate();

        // Any exception in the chain below, such as malformed GMKey JSON or a missing GameId,
        // skips every later step and is only logged by the catch.
        try{
            //初始化Context
            common.mContext = getBaseContext();

            //初始化相关固定变量ModelStore
            AppConfigModel.init();
            // init() returns the store object that the chained set and get calls in this class
            // use, so the calls here only make sure each store exists before use.
            AppDataModel.init();
            UserModel.init();
            OrderModel.init();

            //异步抓取AD ID
            DeviceUtil.getAdId_async(common.mContext,null);

            //因为当前是android sdk，所以固定第3个
            AppConfigModel.init().set("SystemId", 3);

            // Android requires createInstance before any CookieSyncManager.getInstance call, so it
            // runs once here at process start.
            CookieSyncManager.createInstance(common.mContext);

            //将PackageType加入到AppConfig中，优先读取meta-data，其次读取字串资源
            String PackageType = Res.getMetaData(common.mContext, "sdk_packagetype");
            // Fallback order is meta-data, then the string resource, then "googleplay"; for
            // example, empty meta-data and a resource value "xyz" gives PackageType "xyz".
            if("".equalsIgnoreCase(PackageType)){
                PackageType = Res.getString(common.mContext,"sdk_packagetype");
            }
            if("".equalsIgnoreCase(PackageType)){
                PackageType =  "googleplay";
            }
            // Stored so the config download and later code read PackageType from the store rather
            // than from the manifest.
            AppConfigModel.init().set("PackageType", PackageType);

            //将ChannelId加入到AppConfig中，优先读取meta-data，其次读取字串资源
            ChannelId = Res.getMetaData(common.mContext,"sdk_channelid");
            // Same fallback order as PackageType; when both sources are empty, ChannelId becomes
            // "1".
            if("".equalsIgnoreCase(ChannelId)){
                ChannelId = Res.getString(common.mContext, "sdk_channelid");
            }
            if("".equalsIgnoreCase(ChannelId)){
                ChannelId = "1";
            }
            // Saved before GMKey is parsed, so ChannelId is in the store even when onCreate
            // returns early below.
            AppConfigModel.init().set("ChannelId",ChannelId);

            //讀取GMKey
            String GMKey = Res.getMetaData(common.mContext,"sdk_gmkey");
            // GMKey is looked up first in meta-data, then in the string resource.
            if("".equalsIgnoreCase(GMKey)){
                GMKey = Res.getString(common.mContext,"sdk_gmkey");
            }
            // Without a GMKey, onCreate returns here, so AppsFlyer, Firebase, Facebook and the
            // config download never start; Login's retry dialog later reads GMKey again and ends
            // its task when it is still empty.
            if("".equalsIgnoreCase(GMKey)){
                //* 尚未加入GMKey
                OKGLog.e(common.mContext, Res.getString(common.mContext,"sdk_appconfig_error1"));
                return;
            }

            //將GMKey逐一拆解為值元素儲存在GMStore中
            String dataVal = SDKEncrypt1.Base64Decoding(GMKey);
            // The decoded text must be one JSON object; anything else throws JSONException, which
            // ends onCreate through the catch.
            JSONObject j = new JSONObject(dataVal);
            // Copies every top-level key into AppConfigModel as a string; org.json getString
            // converts numbers to their text form, so a numeric GameId is stored as text.
            Iterator<?> keys = j.keys();
            while( keys.hasNext() ){
                String key = keys.next().toString();
                AppConfigModel.init().set(key, j.getString(key));
            }

            // getString throws when GameId is absent, which aborts the rest of onCreate; ConfigURL
            // and AF_DEV_KEY below are required the same way.
            String GameId = j.getString("GameId");
            AppConfigModel.init().set("GameId", GameId);
            //抓出配置連結(前端的config連結)
            String ConfigURL = j.getString("ConfigURL");

            //初始化相關物件
            String AF_DEV_KEY = j.getString("AF_DEV_KEY");
            // optString returns an empty string for a missing XuYanZeAppTypeId, so this logger
            // init does not fail when that key is absent, unlike the getString calls.
            GameXmLog.init(
                    this,
                    j.optString("XuYanZeAppTypeId"),
                    ChannelId
            );
            // The AF_DEV_KEY key must exist, because getString above throws otherwise, but an
            // empty value skips AppsFlyer initialization.
            if(!AF_DEV_KEY.isEmpty()){
                //AppsFlyer Setting
                initAF(AF_DEV_KEY);
            }

            //FireBase Setting
            FirebaseApp.initializeApp(common.mContext);
            // initializeApp must come before getInstance; the instance is kept in the static
            // field.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(common.mContext);

            //設定共用 Facebook SDK
            common.initFBSdk();
            //CallbackManager.Factory.create => 在打開登入頁時生成

            //IMEI
            String IMEI = DeviceUtil.getIMEI(common.mContext);
            // The IMEI goes to AppsFlyer only when DeviceUtil returns a non-empty value, whereas
            // the Android ID below is passed unconditionally.
            if(!"".equals(IMEI)){
                AppsFlyerLib.getInstance().setImeiData(IMEI);
            }

            //ANDROID_ID 
            String AndroidId = DeviceUtil.getAndroidId();
            AppsFlyerLib.getInstance().setAndroidIdData(AndroidId);

            //初始化SDK設定值
            AppConfigModel appConfig = new AppConfigModel(common.mContext);
            // initConfig runs asynchronously, so onCreate returns before the config arrives; Login
            // polls the "Version" key to learn whether it succeeded.
            appConfig.initConfig(GameId, PackageType, ConfigURL, new GMInterface.OnAppConfigListener() {
                // Analytics is activated before the API and payment routes are chosen; both route
                // selections depend on a downloaded config, so they run only on success.
                @Override
                public void OnSuccess() {
                    //開始執行SDK 行為分析
                    AnalyUtil.init(common.mContext).Activate();

                    //在初始化SDK成功之後，進行設定API最優線路
                    APINodeTools.setBestAPINode();
                    //在初始化SDK成功之後，進行設定支付API最優線路
                    APINodeTools.setBestPayAPINode();
                }

                @Override
                public void OnError() {
                    // Only logs; recovery happens later, when Login sees an empty "Version" and
                    // offers to download again.
                    OKGLog.e(common.mContext, Res.getString(common.mContext,"sdk_appconfig_error2"));
                }
            });

        } catch (Exception e){
            // Logs the failure and leaves the stores partly filled; Login's MonitorTask is the
            // path that retries the config.
            OKGLog.e(common.mContext, e, "SDKApp.onCreate error");
            return;
        }

    }

    /**
     * Releases SDK resources: stops the analytics heartbeat, closes the SQLite helper and
     * dismisses both billing helpers before the superclass call. Android does not call onTerminate
     * on production devices.
     */
    @Override
    public void onTerminate() {
        //SDK釋放所有資源
        AnalyUtil.init(common.mContext).StopHeartbeat();
        SqliteHelper.onDestroy();
        InAppBillingUtil.dismiss();
        InAppBillingUtilV3.dismiss();
        super.onTerminate();
    }

    /**
     * Only delegates to the superclass; no SDK cache is released on low memory or trim.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * init registers the conversion listener with the dev key, and start must follow it, because
     * AppsFlyer only begins tracking once start is called.
     */
    private static void initAF(String devKey){
        //處理事件必須要註冊AppsFlyerConversionListener
        AppsFlyerLib.getInstance().init(devKey, new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Conversion data is logged attribute by attribute and nothing is stored; for
                // example, a map with two keys produces two debug lines.
                for (String attrName : conversionData.keySet())
                    Log.d("SDKApp.InitAF", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                // Failures are logged at debug level only and do not affect SDK startup.
                OKGLog.d(common.mContext,"SDKApp.initAF.onConversionDataFail errorMessage=%s",errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                // Open-attribution data is only logged, in the same form as conversion data.
                for (String attrName : conversionData.keySet())
                    Log.d("SDKApp.InitAF", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                // Logged at debug level only, like the conversion failure above.
                OKGLog.d(common.mContext,"SDKApp.initAF.onAttributionFailure errorMessage=%s",errorMessage);
            }
        }, common.mContext);
        // Uses common.mContext, which at this point is still the base context onCreate set.
        AppsFlyerLib.getInstance().start(common.mContext);
    }

    /**
     * Uses mustOpenLogin false, so a stored session can log in again through the welcome view
     * instead of forcing LoginView.
     */
    public static void Login(Context mContext, GMInterface.LoginCallback callback){
        Login(mContext, false,callback);
    }

    public static void Login(Context mContext, boolean mustOpenLogin, GMInterface.LoginCallback callback){

        // A null context returns without calling the callback, so the caller gets no result in
        // that case.
        if(mContext==null){
            Log.e("SDKApp.Login","=== SDK Log ===mContext is null,請檢查一下傳入的mContext參數是否為空");
            return;
        }
        // Later dialogs and views use common.mContext, so this makes them appear on the caller's
        // screen.
        common.mContext = mContext;

        // The heartbeat stays stopped until a login path completes: LoginView success, the welcome
        // view's InGame action or the guest prompt's cancel button.
        AnalyUtil.init(common.mContext).StopHeartbeat();
        // The task first waits for a usable config; only its onEnd continues to the update check,
        // the privacy check and the login views.
        new MonitorTask("检查配置是否下载成功", new MonitorTask.TaskListener() {
            @Override
            public void onRun(MonitorTask task) {
                //检查配置是否下载失败，如果失败重新下载一次
                if(!"".equalsIgnoreCase(AppConfigModel.init().getString("Version"))){
                    // A non-empty "Version" means the download started in onCreate, or an earlier
                    // retry, has succeeded, so the task ends at once.
                    task.toEnd();
                }
                else{
                    try {
                        // Waits one second on the task's current thread before showing the
                        // redownload prompt.
                        Thread.sleep(1000);
                        // Confirming the alert rebuilds the manifest-derived values and reruns
                        // initConfig with the same fallbacks as onCreate, writing them through a
                        // new AppConfigModel instance.
                        GMDialog.init(common.mContext).alert(Res.getString(common.mContext,"sdk_appconfig_redownload_title"), Res.getString(common.mContext, "sdk_appconfig_redownload_tip"), (dialog, which) -> {
                            String GameId,ConfigURL;
                            AppConfigModel appConfig = new AppConfigModel(common.mContext);
                            //如果下载失败，重新下载GMKey
                            String GMKey = Res.getMetaData(common.mContext,"sdk_gmkey");
                            if("".equalsIgnoreCase(GMKey)){
                                GMKey = Res.getString(common.mContext,"sdk_gmkey");
                            }
                            String PackageType = Res.getMetaData(common.mContext,"sdk_packagetype");
                            if("".equalsIgnoreCase(PackageType)){
                                PackageType = Res.getString(common.mContext,"sdk_packagetype");
                            }
                            ChannelId = Res.getMetaData(common.mContext,"sdk_channelid");
                            if("".equalsIgnoreCase(ChannelId)){
                                ChannelId = Res.getString(common.mContext, "sdk_channelid");
                            }
                            if("".equalsIgnoreCase(ChannelId)){
                                ChannelId = "1";
                            }
                            // Unlike onCreate, this check also treats a null PackageType as
                            // missing and falls back to "googleplay".
                            if (null == PackageType || PackageType.equalsIgnoreCase("") || PackageType.length() == 0) {
                                PackageType = "googleplay";
                            }
                            appConfig.set("PackageType", PackageType);
                            appConfig.set("ChannelId", ChannelId);
                            // With no GMKey, the config can never be fetched, so the task ends and
                            // login proceeds without a config.
                            if("".equalsIgnoreCase(GMKey)){
                                task.toEnd();
                            }
                            else{
                                try{
                                    //初始化SDK设置值
                                    //将GMKey逐一拆解为值元素储存在GMStore中
                                    String dataVal = SDKEncrypt1.Base64Decoding(GMKey);
                                    // The parse mirrors onCreate: every key is copied, then GameId
                                    // and ConfigURL are required for initConfig.
                                    JSONObject j = new JSONObject(dataVal);
                                    Iterator<?> keys = j.keys();
                                    while( keys.hasNext() ){
                                        String key = keys.next().toString();
                                        appConfig.set(key, j.getString(key));
                                    }
                                    GameId = j.getString("GameId");
                                    ConfigURL = j.getString("ConfigURL");
                                    // On success the API and payment routes are chosen and the
                                    // task ends; on error it is marked failed so onError decides
                                    // whether to retry.
                                    appConfig.initConfig(GameId, PackageType, ConfigURL, new GMInterface.OnAppConfigListener() {
                                        @Override
                                        public void OnSuccess() {
                                            //在初始化SDK成功之后，进行设定API最优线路
                                            APINodeTools.setBestAPINode();
                                            //在初始化SDK成功之后，进行设定支付API最优线路
                                            APINodeTools.setBestPayAPINode();
                                            task.toEnd();
                                        }

                                        @Override
                                        public void OnError() {
                                            task.toError("SDK 重新下载配置失败，可能有重复任务下载");
                                        }
                                    });
                                }
                                catch (Exception ex){
                                    // A JSON error or a missing GameId or ConfigURL counts as one
                                    // task error, the same as a failed download.
                                    task.toError(ex.getMessage());
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An interrupted sleep or a failure while building the dialog is also
                        // counted as one task error.
                        task.toError(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(MonitorTask task) {
                // Caps the retries: at errorCount 100 the task continues, and at 101 it ends, so
                // login proceeds even with no config.
                if(task.errorCount>100){
                    //已经超过100次还是未成功下载配置，强制终止
                    task.toEnd();
                }
                else {
                    // Resumes the task, so onRun checks "Version" again and may prompt again.
                    task.continueRun();
                }
            }

            @Override
            public void onEnd() {
                // The forced flag is not used here; when an update is required, the dialog's
                // confirm button ends the process, so the login flow below does not finish.
                SDKApp.checkForcedUpdate(forced -> {

                    // The privacy page appears only when the config flag is 1 and no consent is
                    // stored; agreeing stores "agree", so later Login calls skip it.
                    if(AppConfigModel.init().getInt("isShowPrivacy") == 1 && "".equalsIgnoreCase(AppDataModel.init().getString("privacyStatus"))){
                        new PrivacyWebView(mContext,
                                ()->{
                                    AppDataModel.init().set("privacyStatus","agree");
                                    SDKApp.checkUserStatus(mContext, mustOpenLogin, (accountId, userSign, type)->{
                                        // Clearing isExitAccount after a successful login lets the
                                        // next Login call try the stored session again.
                                        AppDataModel.init().set("isExitAccount", 0);
                                        callback.onSuccess(accountId, userSign, type);
                                    });
                                });
                    }
                    else{
                        SDKApp.checkUserStatus(mContext, mustOpenLogin, (accountId, userSign, type)->{
                            // Same completion as the privacy branch, minus the consent step.
                            AppDataModel.init().set("isExitAccount", 0);
                            callback.onSuccess(accountId, userSign,type);
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Logs the user out locally: the next Login opens LoginView, and the role and order fields are
     * emptied. It returns false only for a null context.
     */
    public static boolean ExitAccount(Context mContext){
        Log.d("SDKApp","=== SDK Log === SDKApp.ExitAccount 被调用");
        if(mContext==null){
            Log.e("SDKApp.Login","=== SDK Log ===mContext is null,請檢查一下傳入的mContext參數是否為空");
            return false;
        }
        common.mContext = mContext;
        AnalyUtil.init(common.mContext).StopHeartbeat();

        // isExitAccount 1 makes checkUserStatus open LoginView first, whatever UserKey holds.
        AppDataModel.init().set("isExitAccount",1);
        // An empty UserKey also sends checkUserStatus straight to LoginView.
        AppDataModel.init().set("UserKey","" );
        // Clears every RAMData field Payment sets, including GameOrderSN, ItemCode and Extra,
        // which openLoginView does not clear.
        RAMData.set("GameOrderSN" ,"");
        RAMData.set("ItemCode","");
        RAMData.set("ServerId","");
        RAMData.set("RoleId","");
        RAMData.set("RoleName","");
        RAMData.set("RoleLevel","");
        RAMData.set("Extra","");
        RAMData.set("VipLv","");
        RAMData.set("Exp","");
        RAMData.set("Stage","");
        return true;
    }

    /**
     * Shows the account-disable view on the main thread and forwards its results; a null listener
     * simply drops them. Unlike the other entry points, it does not overwrite common.mContext.
     */
    public static void DeleteAccount(Context context, GMInterface.AccountDisableListener onAccountDisableListener) {
        common.postMainThread(() -> new AccountDisableView(context, new GMInterface.AccountDisableListener() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                if(onAccountDisableListener != null){
                    onAccountDisableListener.onSuccess(data);
                }
            }
            @Override
            public void onError(int code, String msg) {
                if(onAccountDisableListener != null){
                    onAccountDisableListener.onError(code, msg);
                }
            }
        }));
    }

    /**
     * The login view opens when the user has exited, when login is forced, when there is no
     * UserKey, when the server answers 2, when there is no last-login record, or when the status
     * query fails. Only the remaining case logs in again, through the welcome-back view.
     */
    static void checkUserStatus(Context mContext, boolean mustOpenLogin, GMInterface.LoginCallback callback){
        // getInt with default 0 means a missing flag counts as not exited.
        if(AppDataModel.init().getInt("isExitAccount", 0) == 1){
            openLoginView(mContext, mustOpenLogin, callback);
            return;
        }
        if(mustOpenLogin){
            openLoginView(mContext, mustOpenLogin, callback);
            return;
        }
        String UserKey = AppDataModel.init().getString("UserKey");
        if("".equals(UserKey)){
            openLoginView(mContext, mustOpenLogin, callback);
            return;
        }
        //检查UserKey是否过期
        PlatformAPI pAPI = new PlatformAPI(mContext);
        // The server decides whether the stored UserKey is still valid; every branch below ends in
        // a view or the guest prompt.
        pAPI.GMUserStatus(UserKey, new GMInterface.onResult() {
            @Override
            public void onSuccess(int msg_code, Object data) {
                //返回2时保存新的UserKey，并打开登入页
                if(msg_code==2){
                    // The data for code 2 is treated as a map; the new UserKey is saved before
                    // LoginView opens, so the next status check uses it.
                    Map<String, Object> resData = (Map<String, Object>)data;
                    AppDataModel.init().set("UserKey", MapUtil.getString(resData,"UserKey"));
                    openLoginView(mContext, mustOpenLogin, callback);
                    return;
                }
                //取出最後一次登入的記錄
                UserModel userModel = new UserModel(mContext);
                // Looks up the local record saved for this UserKey; with no record there are no
                // credentials to show in the welcome view.
                UserModel lastLogin = userModel.getLastLogin(UserKey);
                if(lastLogin==null){
                    //notAutoLogin
                    openLoginView(mContext, mustOpenLogin, callback);
                    return;
                }
                //自動登入後也要提示訪客帳號升級提示
                if(lastLogin.RegType==EnumDT.ENUserType.Guest.index){
                    SDKApp.guestUpdateAlert(lastLogin, mustOpenLogin, callback);
                    return;
                }

                // Any other account type with a stored record goes through the welcome view.
                openWelcomeView(mContext, lastLogin, mustOpenLogin, callback);
            }

            @Override
            public void onError(int msg_code, String msg) {
                //查詢失敗則直接進入登入頁
                openLoginView(mContext, mustOpenLogin, callback);
                return;
            }
        });
    }

    /**
     * Forwards role data to the analytics InGame event, using whatever common.mContext the last
     * entry point stored.
     */
    public static void InGame(String ServerId, String RoleName, String RoleLevel,
                              String RoleId, String VipLv, String Exp, String Stage){
        AnalyUtil.init(common.mContext).InGame(ServerId, RoleName, RoleLevel, RoleId, VipLv, Exp, Stage);
    }

    /**
     * Same arguments as InGame, reported as a LevelUp event.
     */
    public static void UpdateRoleData(String ServerId, String RoleName, String RoleLevel,
                                      String RoleId, String VipLv, String Exp, String Stage){
        AnalyUtil.init(common.mContext).LevelUp(ServerId, RoleName, RoleLevel, RoleId, VipLv, Exp, Stage);
    }

    /**
     * Handles the welcome view's action: "InGame" completes the login with the stored user, and
     * any other action falls back to LoginView.
     */
    private static void openWelcomeView(Context mContext, UserModel userModel, boolean mustOpenLogin, GMInterface.LoginCallback callback){
        common.postMainThread(() -> {
            new WelcomeView(mContext, userModel, action -> {
                switch (action) {
                    case "InGame":
                        // The type starts at Platform and is replaced by the enum constant whose
                        // index equals RegType; for example, a RegType matching Guest's index
                        // yields Guest, and an unknown index stays Platform.
                        EnumDT.ENUserType type = EnumDT.ENUserType.Platform;
                        for (EnumDT.ENUserType enumType : EnumDT.ENUserType.values()) {
                            if (enumType.index == userModel.RegType) {
                                type = enumType;
                                break;
                            }
                        }
                        // The floating menu is shown only when the config flag OpenFloatMenu is 1.
                        if(
                                AppConfigModel.init().getInt("OpenFloatMenu") == 1)
                                FloatMenuButton.init(mContext).show();
                        // The heartbeat starts before the game's callback, matching the other
                        // login completions.
                        AnalyUtil.init(mContext).StartHeartbeat();
                        callback.onSuccess(userModel.UserId, userModel.UserSign, type);
                        break;
                    default:
                        openLoginView(mContext, mustOpenLogin, callback);
                        break;
                }
            });
        });
    }

    /**
     * Two-button prompt: binding opens the upgrade page, and cancel completes the login as the
     * stored guest.
     */
    private static void guestUpdateAlert(UserModel user, boolean mustOpenLogin, GMInterface.LoginCallback callback){
        GMDialog.init(common.mContext).comfirm(Res.getString(common.mContext,"sdk_alert_title"),
                Res.getString(common.mContext,"sdk_guestuptip_message"),
                Res.getString(common.mContext,"sdk_guestuptip_bind"), (DialogInterface dialog, int which)->{
                    openUserManage(user,mustOpenLogin,callback);
            }, Res.getString(common.mContext,"sdk_button_cancel"), (DialogInterface dialog, int which)->{
                // The cancel path repeats the welcome view's completion: optional floating menu,
                // heartbeat start, then the success callback.
                if(
                        AppConfigModel.init().getInt("OpenFloatMenu") == 1)
                        FloatMenuButton.init(common.mContext).show();

                AnalyUtil.init(common.mContext).StartHeartbeat();
                EnumDT.ENUserType type  = EnumDT.ENUserType.getValue(user.RegType);
                callback.onSuccess(user.UserId, user.UserSign, type);
            });
    }

    /**
     * Builds the upgrade page URL from config and the user's record and opens it in the SDK
     * browser.
     */
    private static void openUserManage(UserModel user, boolean mustOpenLogin, GMInterface.LoginCallback callback) {
        // Uses the locale's language code, such as "en" or "zh", for the Lang parameter.
        String lng = common.mContext.getResources().getConfiguration().locale.getLanguage();
        if(lng == null){
            lng = "en";
        }
        String url = String.format("%s/upgradeUser", AppConfigModel.init().getString("AppUserDomain"));
        // For a domain D, the URL becomes "D/upgradeUser?" and every parameter is appended with a
        // leading "&", for example "D/upgradeUser?&TypeId=2&GameId=…".
        if(!url.contains("?")){
            url += "?";
        }

        if(user != null) {
            url += String.format("&TypeId=%s", user.RegType);
        }
        // GameId is read through getInt here, while SystemId and ChannelId are read as strings.
        url +=  String.format("&GameId=%s", AppConfigModel.init().getInt("GameId"));
        url +=  String.format("&SystemId=%s", AppConfigModel.init().getString("SystemId"));
        url +=  "&AdsId=0";
        url +=  String.format("&UserKey=%s", user.UserKey);
        url +=  String.format("&Lang=%s", lng);
        url +=  String.format("&ChannelId=%s", AppConfigModel.init().getString("ChannelId"));
        url +=  "&isHeader=0";
        // The current time in milliseconds makes each URL unique.
        url +=  String.format("&_t=%s", System.currentTimeMillis());
        final String finalUrl = url;


        // Closing the browser view does not finish the guest login; it opens LoginView with the
        // same callback.
        common.postMainThread(() -> new SDKBrowserView(common.mContext,finalUrl,()->{
            openLoginView(common.mContext, mustOpenLogin, callback);
        }));
    }


    /**
     * A fresh CallbackManager is created per login view, so Facebook results routed through
     * onActivityResult reach this view's flow.
     */
    private static  void openLoginView(Context mContext, boolean mustOpenLogin, GMInterface.LoginCallback callback){
        FacebookCallback= CallbackManager.Factory.create();
        common.postMainThread(() -> new LoginView(mContext, mustOpenLogin, FacebookCallback, (accountId, userSign, type)->{
            // Only a forced login stops the heartbeat first, so it restarts for the new account.
            if(mustOpenLogin){
                AnalyUtil.init(mContext).StopHeartbeat();
            }
            // Clears the role fields of the previous session; the order fields GameOrderSN,
            // ItemCode and Extra are left as they were.
            RAMData.set("ServerId","");
            RAMData.set("RoleId","");
            RAMData.set("RoleName","");
            RAMData.set("RoleLevel","");
            RAMData.set("VipLv","");
            RAMData.set("Exp","");
            RAMData.set("Stage","");

            AnalyUtil.init(mContext).StartHeartbeat();

            // The callback may be null here, unlike in the other completion paths, which call it
            // directly.
            if(callback != null){
                callback.onSuccess(accountId, userSign,type);
            }
        }));
    }

    /**
     * Looks for abnormal purchases: on a billing connection it checks through the billing service,
     * and when the connection fails it checks only the locally stored orders.
     */
    public static void checkAbnormalOrder(Context mContext, InAppBillingUtil.OnAbnormalHandleListener onAbnormalHandleListener ){
        InAppBillingUtil inUtil = new InAppBillingUtil(mContext);
        inUtil.connect(new InAppBillingUtil.OnConnectListener() {
            @Override
            public void onConnectSuccess() {
                inUtil.checkAbnormalOrder(onAbnormalHandleListener);
            }

            @Override
            public void onConnectError() {
                inUtil.checkLocalAbnormalOrder(onAbnormalHandleListener);
            }
        });
    }

    /**
     * Starts a purchase: it stores the order and role in RAMData and builds a parameter map, then
     * picks a payment path by mode. A null context returns without calling the callback.
     */
    public static void Payment(Context mContext, String GameOrderSN, String ItemCode, String ServerId,
                               String RoleId, String RoleName, String RoleLevel, String Extra, GMInterface.PayCallback callback,
                               String VipLv, String Exp, String Stage){
        if(mContext==null){
            Log.e("SDKApp.Payment","=== SDK Log ===mContext is null,請檢查一下傳入的mContext參數是否為空");
            return;
        }
        common.mContext = mContext;
        Log.i(common.TAG, "=== SDK Log === GameOrderSN=" + GameOrderSN);
        Log.i(common.TAG, "=== SDK Log === ItemCode=" + ItemCode);
        Log.i(common.TAG, "=== SDK Log === ServerId=" + ServerId);
        Log.i(common.TAG, "=== SDK Log === RoleId=" + RoleId);
        Log.i(common.TAG, "=== SDK Log === RoleName=" + RoleName);
        Log.i(common.TAG, "=== SDK Log === RoleLevel=" + RoleLevel);
        Log.i(common.TAG, "=== SDK Log === ExtraParams=" + Extra);
        Log.i(common.TAG, "=== SDK Log === VipLv=" + VipLv);
        Log.i(common.TAG, "=== SDK Log === Exp=" + Exp);
        Log.i(common.TAG, "=== SDK Log === Stage=" + Stage);

        RAMData.set("GameOrderSN" ,GameOrderSN);
        RAMData.set("ItemCode",ItemCode);
        RAMData.set("ServerId",ServerId);
        RAMData.set("RoleId",RoleId);
        RAMData.set("RoleName",RoleName);
        RAMData.set("RoleLevel",RoleLevel);
        // Extra is stored Base64-encoded in RAMData only; the Params map passed to the payment
        // views does not carry it.
        RAMData.set("Extra",SDKEncrypt1.Base64EnCoding(Extra));
        RAMData.set("VipLv",VipLv);
        RAMData.set("Exp",Exp);
        RAMData.set("Stage",Stage);

        Map<String, Object> Params = new HashMap<String, Object>();
        Params.put("GameOrderSN" ,GameOrderSN);
        Params.put("ItemCode",ItemCode);
        Params.put("ServerId",ServerId);
        Params.put("RoleId",RoleId);
        Params.put("RoleName",RoleName);
        Params.put("RoleLevel",RoleLevel);
        Params.put("VipLv",VipLv);
        Params.put("Exp",Exp);
        Params.put("Stage",Stage);

        // When the rule flag is 1, the server chooses the mode from VipLv, Exp and Stage;
        // otherwise the configured PaymentMode is used directly.
        if(AppConfigModel.init().getInt("PaymentModeRuleStatus") == 1){
            PlatformAPI pAPI = new PlatformAPI(mContext);
            pAPI.GMPaymentMode(VipLv, Exp, Stage, new GMInterface.onResult() {
                @Override
                public void onSuccess(int code, Object data) {
                    // With configured mode 0: server data "2" gives mode 2, "99" keeps 0, and null
                    // or empty data keeps 0.
                    int paymentMode = AppConfigModel.init().getInt("PaymentMode");
                    if(data != null && !data.equals("")){
                        int dMode = Integer.valueOf(data.toString());
                        if( dMode!= 99){
                            paymentMode = dMode;
                        }
                    }
                    openPaymentView(paymentMode, Params, callback);
                }
                @Override
                public void onError(int code, String message) {
                    // A failed mode request falls back to the configured PaymentMode.
                    openPaymentView(AppConfigModel.init().getInt("PaymentMode"), Params, callback);
                }
            });
        }else{
            openPaymentView(AppConfigModel.init().getInt("PaymentMode"), Params, callback);
        }
    }

    /**
     * Mode 0 opens PaymentView and mode 2 opens PurchaseView on the main thread, while mode 1 buys
     * ItemCode through Play billing. Any other value opens nothing and calls no callback.
     */
    private static void openPaymentView(int paymentMode, Map<String, Object> prms, GMInterface.PayCallback callback){

        //paymentMode 0 = PaymentView, 1 = Google Play, 2 = PurchaseView
        if(paymentMode == 0){
            common.postMainThread(() -> new PaymentView(common.mContext, prms, new GMInterface.PayCallback() {
                @Override
                public void onSuccess(String thirdtradeno, String paycode, String payamount) {
                    callback.onSuccess(thirdtradeno,paycode,payamount);
                }
                @Override
                public void onError(int code, String msg) {
                    callback.onError(code, msg);
                }

                @Override
                public void onAbnormalOrder(String accountId, String orderPaymentId, String paycode) {
                    callback.onAbnormalOrder(accountId, orderPaymentId, paycode);
                }
            }));
        } else if(paymentMode == 1){

            try {
                String ItemCode = MapUtil.getString(prms,"ItemCode");
                // The loading dialog opens before buy, and each listener path closes it.
                GMDialog.init(common.mContext).loading();

                // PurchaseVersion 3 selects the V3 billing helper; any other value uses the V2
                // helper.
                if(AppConfigModel.init().getInt("PurchaseVersion") == 3) {
                    Log.i(common.TAG,"SDKApp.openPaymentView 使用InAppPurchaseV3支付");
                    InAppBillingUtilV3 iabUtil = new InAppBillingUtilV3(common.mContext);
                    iabUtil.buy(ItemCode, new InAppBillingUtilV3.OnInAppBillingListener() {
                        @Override
                        public void onSuccess(String thirdtradeno, String paycode, String payamount) {
                            GMDialog.init(common.mContext).loadingClose();
                            callback.onSuccess(thirdtradeno, paycode, payamount);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            GMDialog.init(common.mContext).loadingClose();
                            // On error, the message is shown to the user before it reaches the
                            // game's callback.
                            GMDialog.init(common.mContext).task(msg);
                            callback.onError(code, msg);
                        }

                        @Override
                        public void onAbnormalOrder(String accountId, String orderPaymentId, String pcode) {
                            GMDialog.init(common.mContext).loadingClose();
                            // The V3 helper shows a tip and reports an abnormal order through
                            // onSuccess, passing accountId, orderPaymentId and pcode as the three
                            // success values; the V2 branch forwards onAbnormalOrder instead.
                            GMDialog.init(common.mContext).alert(Res.getString(common.mContext, "sdk_purcharse_abordertip"));
                            callback.onSuccess(accountId, orderPaymentId, pcode);
                        }
                    });
                }
                else{
                    Log.i(common.TAG,"SDKApp.openPaymentView 使用InAppPurchaseV2支付");
                    InAppBillingUtil iabUtil = new InAppBillingUtil(common.mContext);
                    iabUtil.buy(ItemCode, new InAppBillingUtil.OnInAppBillingListener() {
                        @Override
                        public void onSuccess(String thirdtradeno, String paycode, String payamount) {
                            GMDialog.init(common.mContext).loadingClose();
                            callback.onSuccess(thirdtradeno, paycode, payamount);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            GMDialog.init(common.mContext).loadingClose();
                            GMDialog.init(common.mContext).task(msg);
                            callback.onError(code, msg);
                        }

                        @Override
                        public void onAbnormalOrder(String accountId, String orderPaymentId, String pcode) {
                            GMDialog.init(common.mContext).loadingClose();
                            callback.onAbnormalOrder(accountId, orderPaymentId, pcode);
                        }
                    });
                }
            }
            catch (Exception e) {
                // An exception while starting the purchase is only logged; the callback is not
                // called.
                OKGLog.e(common.mContext, e,"SDKApp.openPaymentView");
            }
            finally {
                // Runs as soon as buy returns on either helper path, and also after an exception.
                InAppBillingUtil.mBilling = false;
            }

        } else if(paymentMode == 2){
            common.postMainThread(() -> new PurchaseView(common.mContext, prms, new GMInterface.PayCallback() {
                @Override
                public void onSuccess(String thirdtradeno, String paycode, String payamount) {
                    callback.onSuccess(thirdtradeno,paycode,payamount);
                }
                @Override
                public void onError(int code, String msg) {
                    callback.onError(code, msg);
                }

                @Override
                public void onAbnormalOrder(String accountId, String orderPaymentId, String paycode) {
                    callback.onAbnormalOrder(accountId, orderPaymentId, paycode);
                }
            }));
        }
    }

    /**
     * Opens the share view for the configured share event; an empty or "0" event id returns
     * without calling the listener.
     */
    public static void taskInShareView(Context mContext, GMInterface.OnShareListener onShareListener){
        Log.i("SDKApp", "====SDK Log==== 调用了SDKApp.taskInShareView");
        String shareTaskEventId = AppConfigModel.init().getString("Task_ShareEventId");
        if(shareTaskEventId.equalsIgnoreCase("") || shareTaskEventId.equalsIgnoreCase("0")){
            Log.e("SDKApp", "====SDK Log==== 没有绑定分享事件");
            return;
        }
        Log.i("SDKApp", "====SDK Log==== 分享任务事件ID：" + shareTaskEventId);
        // The event result is handled on the main thread: a non-zero errorCode means data is a
        // message string, and zero means data is a JSON object whose Image value feeds the share
        // view.
        AppEventModel.init().init(shareTaskEventId, (errorCode, data) -> {
            common.postMainThread(()->{
                if(errorCode != 0){
                    GMDialog.init(mContext).tip((String)data);
                }else{
                    JSONObject j = (JSONObject) data;
                    Log.i("SDKApp", "====SDK Log==== 获取事件数据成功，正在打开分享界面");
                    new ShareView(mContext, JsonUtil.getString(j, "Image"), onShareListener);
                }
            });
        });
    }


    /**
     * With no group URL configured, it returns without calling onResult; when the Facebook app is
     * missing, it shows a tip and also skips onResult.
     */
    public static void openFBGroup(Context mContext, GMInterface.onResult  onResult){
        Log.i(common.TAG, "====SDK Log==== openFBGroup被触发");
        String url = AppConfigModel.init().getString("OpenFloatMenu_FBGroupURL");
        //没有配置连结则直接返回
        if(url.length()==0){
            return;
        }
        //检查是否有安装Facebook
        if(!common.checkAppInstall(mContext, "com.facebook.katana")){
            GMDialog.init(mContext).tip(Res.getString(mContext,"sdk_noinstall_facebok"));
            return;
        }
        // The link opens on the main thread and success code 0 is reported right after the open
        // call.
        common.postMainThread(()->{
            common.OpenMethodBrowser(mContext, url); //打开连结
            onResult.onSuccess(0,null);
        });
    }

    /**
     * Prompts for a store review, with error 1 when disabled or cancelled and error 2 while inside
     * the configured interval.
     */
    public static void openStoreReview(Context mContext, GMInterface.onResult onResult){
        if(AppConfigModel.init().getInt("isOpenStoreReview") == 0){
            Log.i(common.TAG, "====SDK Log==== SDK配置没开启评分功能");
            onResult.onError(1,"");
            return;
        }

        common.mContext = mContext;

        // An empty stored time counts as 0, so the first call passes the interval check.
        String storeReviewTime = RAMData.getString("StoreReviewTime");
        if("".equals(storeReviewTime)){
            storeReviewTime = "0";
        }
        // For example, last time 1000 and interval 86400 give 87400; if the current timestamp is
        // 50000, the call is rejected with code 2.
        if ((Long.valueOf(storeReviewTime) + AppConfigModel.init().getInt("StoreReviewTimeInterval")) > common.getUTCTimeStamp() ){
            Log.i(common.TAG, "====SDK Log==== 距离上次打开商店评论还没超过间隔时间");
            onResult.onError(2,"");
            return;
        }
        // The time is recorded before the dialog appears, so cancelling also starts a new
        // interval.
        RAMData.set("StoreReviewTime", String.valueOf(common.getUTCTimeStamp()));
        GMDialog.init(mContext).comfirm(
                Res.getString(mContext,"sdk_review_title"),
                Res.getString(mContext,"sdk_review_message"),
                Res.getString(mContext,"sdk_button_review"),(DialogInterface dialog, int which) -> {
                    try {
                        String StoreReviewUrl = AppConfigModel.init().getString("StoreReviewUrl");
                        if (StoreReviewUrl.isEmpty()) {
                            // Without a configured URL, it uses the market scheme for this app's
                            // own package.
                            StoreReviewUrl = "market://details?id=" + mContext.getPackageName();
                        }

                        //check package name exit and open url
                        if (mContext.getPackageName() != null) {
                            Uri uri = Uri.parse(StoreReviewUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // Restricting the intent to the Play Store package makes startActivity
                            // throw when that app is missing, which leads to the web fallback
                            // below.
                            intent.setPackage("com.android.vending");
                            // NEW_TASK lets startActivity work when the context is not an
                            // Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);

                            // onResult({success:0})
                            onResult.onSuccess(0,null);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        //https://play.google.com/store/apps/details?id={game_pockage_name}
                        String StoreReviewWebUrl = AppConfigModel.init().getString("StoreReviewWebUrl");
                        if (StoreReviewWebUrl.isEmpty()) {
                            // The fallback web page is built from this app's package name when no
                            // web URL is configured.
                            StoreReviewWebUrl = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
                        }

                        //打开浏览器而非商店
                        Uri uri = Uri.parse(StoreReviewWebUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        if(onResult != null){
                            // onResult({success:0})
                            onResult.onSuccess(0,null);
                        }
                    }
                },
                Res.getString(mContext,"sdk_btntton_cancel"), (DialogInterface dialog, int which) -> {
                    // Cancel reports error 1, the same code as a disabled review feature.
                    if(onResult != null){
                        //onResult({Code:1, Data:null})
                        onResult.onError(1,null);
                    }
                });
    }

    /**
     * Reads ForcedUpdateInfo as JSON with isUpdateClient, UpdateMiniTargetVersion and
     * UpdateClientUrl; an empty value, a disabled flag, a current version at or above the target,
     * or any parse error all run the listener with false.
     */
    static void checkForcedUpdate(GMInterface.OnForcedUpdateListener forcedUpdateListener){
        Log.i(common.TAG, "====SDK Log==== 检查强制更新");
        try{
            String forcedUpdateInfo = AppConfigModel.init().getString("ForcedUpdateInfo");
            Log.i(common.TAG, "====SDK Log==== 检查强制更新："+forcedUpdateInfo);
            if(forcedUpdateInfo == null || forcedUpdateInfo.equalsIgnoreCase("")|| forcedUpdateInfo.length() <= 0){
                Log.e("SDKApp", "====SDK Log==== 检查强制更新：强更信息为空");
                forcedUpdateListener.run(false);
                return;
            }
            JSONObject jobj = new JSONObject(forcedUpdateInfo);
            // A missing key throws JSONException, which the catch turns into run(false).
            int isUpdate = jobj.getInt("isUpdateClient");
            int targetVersion = jobj.getInt("UpdateMiniTargetVersion");
            String updateUrl = jobj.getString("UpdateClientUrl");

            if(isUpdate == 0){
                Log.i(common.TAG, "====SDK Log==== 检查强制更新：没有开启强制更新");
                forcedUpdateListener.run(false);
                return;
            }
            int curCode = DeviceUtil.getAppVersionCode(common.mContext);
            Log.i(common.TAG, "====SDK Log==== 检查强制更新：当前VersionCode="+curCode);
            // For example, target 120 and current version code 118 show the update dialog, while
            // 120 or higher continues without it.
            if(curCode >= targetVersion){
                Log.i(common.TAG, "====SDK Log==== 检查强制更新：已经达目标版本不需要更新");
                forcedUpdateListener.run(false);
                return;
            }
            //强制更新
            GMDialog.init(common.mContext).alert(Res.getString(common.mContext,"sdk_forcedupdate_title"), Res.getString(common.mContext, "sdk_forcedupdate_msg"), (dialog, which) -> {
                // The update URL opens first, then the process is ended, so the app cannot be used
                // below the target version.
                common.OpenDefaultBrowser(common.mContext, updateUrl);
                //結束應用程式進程
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                forcedUpdateListener.run(true);
            });
        }
        catch (Exception ex){
            Log.e("GMStaticConfig", "=== SDK Log ===  强制更新发生错误："+ex.getMessage());
            forcedUpdateListener.run(false);
            return;
        }
    }

    /**
     * Forwards activity results to the Facebook callback manager from the latest openLoginView;
     * before any login view exists, the field is null and results are dropped.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){

        if(FacebookCallback!=null){
            FacebookCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(int requestCode,
                                                  String[] permissions, int[] grantResults){
        // Only the contacts request code is passed on to PermissionUtils.
        if (requestCode == PermissionUtils.REQUEST_CODE_CONTACT) {
            PermissionUtils.onRequestPermissionsResult(requestCode, permissions,grantResults);
        }

        // Android delivers empty arrays when the request was interrupted, so there is nothing to
        // inspect.
        if (permissions.length == 0) {
            return;
        }

        // grantResults lines up with permissions by index, so grantResults[i] is the result for
        // permissions[i].
        for(int i=0;i<permissions.length;i++){
            String permission = permissions[i];
            if ("android.permission.READ_PHONE_STATE".equalsIgnoreCase(permission)) {
                int resultCode = grantResults[i];
            }
        }
    }
}
