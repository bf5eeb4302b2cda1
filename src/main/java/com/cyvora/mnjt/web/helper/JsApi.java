/*
 * Bridges H5 pages in a WebView to native code: each bridge method takes a JSON argument, which
 * getArgJsonStr turns into a string from a String, JSONObject or JSONArray. The method checks that
 * argument and usually posts the real work to weakHandler on the main looper, where it calls
 * onCallBackListener, starts an activity, calls MopHttp or talks to Unity. Replies go back through
 * the CompletionHandler as Gson-built JSON with a status field, 1 for success and a negative code
 * for errors, built by the callSuccess and callError family. pageIdMap tracks H5 page ids entered
 * through onPageStatistics, and an observer on NotifyManager replays or clears them; the host sets
 * the listener with setOnCallBackListener and calls onLocalDestroy at teardown, which drops the
 * context and unregisters that observer.
 */
package com.cyvora.mnjt.web.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.gx.easttv.core.common.utils.DisplayUtils;
import com.gx.easttv.core.common.utils.WeakHandler;
import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.UnityBridgingJava;
import com.cyvora.mnjt.biztool.CommonParams;
import com.cyvora.mnjt.biztool.http.RequestCallback;
import com.cyvora.mnjt.biztool.ui.DensityUtil;
import com.cyvora.mnjt.biztool.ui.ScreenUtil;
import com.cyvora.mnjt.biztool.ui.StatusBarUtils;
import com.cyvora.mnjt.helper.AppCompatMMKV;
import com.cyvora.mnjt.helper.UnityHelper;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.utils.AppStateUtils;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.StringUtils;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.web.listener.CompletionHandler;
import com.cyvora.mnjt.web.net.http.MopHttp;
import com.cyvora.mnjt.web.utils.ActivityBridge;
import com.cyvora.mnjt.web.utils.StatisticsHelp;
import com.cyvora.zydnt.notify.NotifyManager;
import com.cyvora.zydnt.notify.NotifyMsgEntity;
import com.xm.xmlog.XMLogAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: h5交互接口
 */
public class JsApi {
    /**
     * Host context; onLocalDestroy sets it to null, and many bridge methods then answer with the
     * default error instead of acting.
     */
    private Context ctx;


//  ==========================================页面状态，统一管理===========================================================
    public static final int CONTROL_PAGE_UPLOAD = 26;//页面统计上传通知的code
    /**
     * Starts false and is reset to false in onLocalDestroy; h5StaticsClick completes its handler
     * only while this is false.
     */
    private boolean completeLoadJs;//是否结束加载完js

    /**
     * 是否结束加载完js
     */
    public boolean isCompleteLoadJs() {
        return completeLoadJs;
    }

    /**
     * Bound to the main looper in the constructor, so work posted from the bridge threads that
     * call the JavascriptInterface methods runs on the main thread, where views and activities may
     * be touched.
     */
    protected WeakHandler weakHandler; //主线程弱引用Handler

    /**
     * Kept as a field so the exact instance registered in the constructor can be deleted from
     * NotifyManager in onLocalDestroy.
     */
    private Observer pageUploadObserver;
    /**
     * H5 page ids currently entered, each stored as both key and value; onPageStatistics writes it
     * from the bridge thread while the observer iterates it, and ConcurrentHashMap iteration does
     * not throw on concurrent puts or removes.
     */
    private Map<String, String> pageIdMap = new ConcurrentHashMap<>();

    /**
     * Replays page start (true) or page end (false) to XMLogAgent for every tracked id and leaves
     * the map unchanged; with ids A and B tracked, false gives onPageEnd(A) and onPageEnd(B) in
     * map iteration order.
     */
    public void uploadPageId(boolean isStart) {
        // With no tracked page there is nothing to replay and nothing is logged.
        if (Utils.isEmpty(pageIdMap)) return;
        LG.i(isStart + "==uploadPageId==" + new Gson().toJson(pageIdMap));
        Iterator<String> iterator = pageIdMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (isStart) {
                XMLogAgent.onPageStart(key);
            } else {
                XMLogAgent.onPageEnd(key);
            }
        }
    }

    /**
     * Forgets all tracked ids without sending any page-end events; the observer calls this when a
     * notification carries null data.
     */
    public void clearPageId() {
        if (pageIdMap != null) pageIdMap.clear();
    }

    /**
     * Key under which this object's app-state listener is removed from AppStateUtils on destroy.
     */
    private final String applicationState = "applicationState";

    /**
     * 销毁时释放上下文并注销监听
     */
    public void onLocalDestroy() {
        completeLoadJs = false;
        this.ctx = null;
        // Drops runnables still queued from earlier bridge calls, so they no longer reach the
        // listener or ctx after teardown; their handlers are then never completed.
        if (!Utils.isEmpty(weakHandler)) weakHandler.removeCallbacksAndMessages(null);
        h5PageType = null;
        // Removes the same observer instance the constructor added, so NotifyManager stops
        // delivering page-upload notifications to this object.
        NotifyManager.getNotifyManager().deleteObserver(pageUploadObserver);
        AppStateUtils.get().removeAppStateChangeListener(applicationState);
    }

    protected static final String NAMESPACE_COMMON = "MnjtJsNative";
    /**
     * Receives the page actions; most uses skip the call when it is empty but still reply success,
     * so calls made before setOnCallBackListener change nothing on screen.
     */
    protected DWebViewJsApi.OnDWebViewJsApiCallBackListener onCallBackListener; //内部回调
    private OnOuterCallBackListener onOuterCallBackListener; //外部回调

    /**
     * Set synchronously by the h5PageType bridge through JsApiPageType and cleared in
     * onLocalDestroy; null until the page declares its type.
     */
    private String h5PageType; //h5页面类型
    public String getH5PageType() {
        return h5PageType;
    }

    /**
     * Each instance registers its own observer here, so each instance needs its own onLocalDestroy
     * call to be unregistered again.
     */
    public JsApi(Context ctx) {
        this.ctx = ctx;
        completeLoadJs = false;
        weakHandler = new WeakHandler(Looper.getMainLooper());
        NotifyManager.getNotifyManager().deleteObserver(pageUploadObserver);
        pageUploadObserver = new Observer() {
            @Override
            public void update(Observable arg0, Object obj) {
                // Acts only on NotifyMsgEntity messages with code CONTROL_PAGE_UPLOAD: null data
                // clears the ids, a Boolean replays start or end, and data of any other type is
                // ignored.
                if (obj != null && obj instanceof NotifyMsgEntity) {
                    NotifyMsgEntity entity = (NotifyMsgEntity) obj;
                    if (entity.getCode() == CONTROL_PAGE_UPLOAD) {
                        Object object = entity.getData();
                        if (object == null) {
                            clearPageId();
                        } else if (object instanceof Boolean) {
                            uploadPageId((Boolean) object);
                        }
                    }
                }
            }
        };
        NotifyManager.getNotifyManager().addObserver(pageUploadObserver);
    }

    /**
     * 更改状态栏颜色
     */
    @JavascriptInterface
    public void updateStatueBarColor(Object argJson, CompletionHandler<String> handler) {
        // The view-update bridges share this shape: a missing or blank argument or unparsable JSON
        // gives status -10000 at once, while success is sent from the main thread after the
        // listener has run.
        LG.i("argJson>>" + argJson);
        if (Utils.isEmpty(argJson)) {
            callError(handler);
            return;
        }
        String str = getArgJsonStr(argJson);
        if (Utils.trimToEmpty(str)) {
            callError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            String statueBarColor = jsonObject.optString("statue_bar_color");
            //是否是沉浸式
            String isFitsSystemWindowsStr = jsonObject.optString("is_fits_system_windows");
            // Inverted flag: is_fits_system_windows "1" means immersive, so fitsSystemWindows
            // becomes false; "0", a missing key or any other value gives true.
            boolean isFitsSystemWindows = !StringUtils.equals(isFitsSystemWindowsStr, "1");//1：沉浸式，0：未沉浸式
            //是否状态栏字体改成深色
            String isStatusBarDarkFont = jsonObject.optString("is_status_bar_dark_font");
            // Dark status-bar text only for exactly "1"; a missing key gives false.
            boolean isStatusBarDarkFont_ = StringUtils.equals(isStatusBarDarkFont, "1");
            // The parsed JSONObject is passed on as well, so the listener can read keys beyond the
            // three extracted here.
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!Utils.isEmpty(onCallBackListener))
                        onCallBackListener.onUpdateStatueBarColor(statueBarColor, isFitsSystemWindows, isStatusBarDarkFont_, jsonObject);
                    callSuccess(handler);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callError(handler);
        }

    }

    /**
     * 更新标题栏背景色
     */
    @JavascriptInterface
    public void onUpdateTitleBarConfig(Object argJson, CompletionHandler<String> handler) {
        LG.i("argJson>>" + argJson);
        if (Utils.isEmpty(argJson)) {
            callError(handler);
            return;
        }
        String str = getArgJsonStr(argJson);
        if (Utils.trimToEmpty(str)) {
            callError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            // optString yields an empty string for a missing key, and that empty colour is
            // forwarded unchanged.
            String titleBarColor = jsonObject.optString("title_bar_color");
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!Utils.isEmpty(onCallBackListener))
                        onCallBackListener.onUpdateTitleBarConfig(titleBarColor);
                    callSuccess(handler);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callError(handler);
        }

    }

    /**
     * 标题是否可见
     */
    @JavascriptInterface
    public void updateTitleVisibility(Object argJson, CompletionHandler<String> handler) {
        LG.i("argJson>>" + argJson);
        if (Utils.isEmpty(argJson)) {
            callError(handler);
            return;
        }
        String str = getArgJsonStr(argJson);
        if (Utils.trimToEmpty(str)) {
            callError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            // This bridge reads the camel-case key isShow, while updateLoadingPage reads is_show;
            // only "1" shows the title.
            String isShow = jsonObject.optString("isShow");
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!Utils.isEmpty(onCallBackListener))
                        onCallBackListener.onTitleVisibility(StringUtils.equals("1", isShow));

                    callSuccess(handler);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callError(handler);
        }

    }

    /**
     * 更新标题
     */
    @JavascriptInterface
    public void updatePageTitle(Object argJson, CompletionHandler<String> handler) {
        LG.i("argJson>>" + argJson);
        if (Utils.isEmpty(argJson)) {
            callError(handler);
            return;
        }
        String str = getArgJsonStr(argJson);
        if (Utils.trimToEmpty(str)) {
            callError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            // The title is forwarded as given, including an empty string when page_title is
            // missing.
            String pageTitle = jsonObject.optString("page_title");
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!Utils.isEmpty(onCallBackListener))
                        onCallBackListener.onUpdatePageTitle(pageTitle);

                    callSuccess(handler);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callError(handler);
        }

    }

    /**
     * 控制loadingpage的是否显示
     */
    @JavascriptInterface
    public void updateLoadingPage(Object argJson, CompletionHandler<String> handler) {
        LG.i("argJson>>" + argJson);
        if (Utils.isEmpty(argJson)) {
            callError(handler);
            return;
        }
        String str = getArgJsonStr(argJson);
        if (Utils.trimToEmpty(str)) {
            callError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            // Exactly "1" shows the loading page; anything else, including a missing key, hides
            // it.
            String isShow = jsonObject.optString("is_show");
            boolean isShow_ = StringUtils.equals(isShow, "1");
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!Utils.isEmpty(onCallBackListener))
                        onCallBackListener.onUpdateH5LoadingPage(isShow_);

                    callSuccess(handler);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callError(handler);
        }

    }

    /**
     * 控制loadingpage的 loading进度
     */
    @JavascriptInterface
    public void onUpdateH5LoadingProgress(Object argJson, CompletionHandler<String> handler) {
        LG.i("argJson>>" + argJson);
        if (Utils.isEmpty(argJson)) {
            callError(handler);
            return;
        }
        String str = getArgJsonStr(argJson);
        if (Utils.trimToEmpty(str)) {
            callError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            // Progress is forwarded as the raw string, with no numeric parsing or range check
            // here.
            String progress = jsonObject.optString("progress");
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!Utils.isEmpty(onCallBackListener))
                        onCallBackListener.onUpdateH5LoadingProgress(progress);

                    callSuccess(handler);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callError(handler);
        }

    }

    @JavascriptInterface
    public void goBack(Object argJson, CompletionHandler<String> handler) {
        // The argument is ignored and success is sent before the back action is posted, so the
        // reply does not wait on the listener.
        callSuccess(handler);
        weakHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isEmpty(onCallBackListener)) onCallBackListener.goBack();
            }
        });
    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    public void finishPage(Object argJson, CompletionHandler<String> handler) {
        // As in goBack, the reply goes out before the page is finished on the main thread.
        callSuccess(handler);
        weakHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isEmpty(onCallBackListener)) onCallBackListener.finishPage();
            }
        });
    }

    /**
     * 请求接口
     */
    @JavascriptInterface
    public void requestServer(Object argJson, CompletionHandler<String> handler) {

        // There is no context check here, so server requests still run after onLocalDestroy has
        // cleared ctx.
        String str = getArgJsonStr(argJson);

        if (Utils.trimToEmpty(str)) {
            callError(handler);
            return;
        }

        try {
            final JSONObject jsonObject = new JSONObject(str);
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String url = jsonObject.optString("url");
                        // Only URLs that H5UrlHelper.isH5Host accepts are requested; any other URL
                        // gets the default error and no request, so the session fields added below
                        // are sent only to those hosts.
                        if (!H5UrlHelper.isH5Host(url)) {
                            callError(handler);
                            return;
                        }
                        final String method = jsonObject.optString("method");
                        //encryptType int (1/2)
                        // 1-使用bp_sign签名的java接口
                        // 2-使用php签名的php接口
                        final String encryptType = jsonObject.optString("encryptType");
                        //字段值(0/1)
                        //0-url带参数
                        //1-参数放参数内json
                        String isUploadJsonDirect = jsonObject.optString("isUploadJsonDirect");
                        //字段值(0/1)
                        //0-normal参数上传即可
                        //1-加基础参数上传给业务
                        String needParam = jsonObject.optString("needParam");
                        // optInt gives 0 when retryCount is missing or not a number.
                        final int retryCount = jsonObject.optInt("retryCount");
                        // Default timeout is 30000 ms; a timeOut key replaces it with optLong's
                        // result, which is 0 for a value that is not a number.
                        long timeout = 30 * 1000;
                        if (jsonObject.has("timeOut")) {
                            timeout = jsonObject.optLong("timeOut");
                        }
                        String param = "";
                        if (jsonObject.has("param")) param = jsonObject.optString("param");
                        String _encryptType;
                        // Maps the H5 encryptType to the MopHttp signing mode: "1" gives
                        // java_bp_sign, "2" gives php, and a missing or other value gives
                        // java_base64.
                        switch (encryptType) {
                            case "1":
                                _encryptType = "java_bp_sign";
                                break;
                            case "2":
                                _encryptType = "php";
                                break;
                            default:
                                _encryptType = "java_base64";
                                break;
                        }
                        // The body is built in layers: common params, then the H5 param JSON over
                        // them, then appinfolist removed, then session fields put last, so native
                        // userid, sxid, ts and token override the same keys from H5; param
                        // {"ts":"5"} is sent with ts set to the current time in milliseconds.
                        Map params = CommonParams.getParamMap();
                        params.putAll(JSON.parseObject(param));
                        //删除掉appinfolist
                        params.remove("appinfolist");

                        params.put("userid", AppCompatMMKV.decodeString("key_userid"));
                        params.put("sxid", UnityBridgingJava.getSxid());
                        params.put("ts", "" + System.currentTimeMillis());
                        params.put("token", AccountManager.getInstance().getToken());

                        if ("1".equals(needParam)) {//field值(0/1) 0- normal参数上传即可 1- 加基础参数上传给业务   (默认:0)
                            // With needParam "1" the whole map, session fields included, is also
                            // serialised by fastjson into one string under the param key, next to
                            // the flat entries.
                            params.put("param", JSON.toJSON(params).toString());//是用alibaba 的json进行转换
                        }
                        // The response must parse as a fastjson object, which is a Map and becomes
                        // the data field; a parse exception or onFailure gives -10000.
                        MopHttp.request(url, method, params, retryCount, timeout, _encryptType, new RequestCallback() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    Object data = JSON.parseObject(response);
                                    callSuccess(data, handler);
                                } catch (Exception e) {
                                    callError(handler);
                                    LG.e(e.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                callError(handler);
                            }
                        });
                    } catch (Exception e) {
                        // Catches failures while building the request, for example a param string
                        // fastjson cannot parse as an object.
                        e.printStackTrace();
                        callError(handler);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callError(handler);
        }
    }

    /**
     * 获取屏幕配置
     */
    @JavascriptInterface
    public void getScreenConfig(Object argJson, CompletionHandler<String> handler) {
        LG.i("argJson>>" + argJson);
        // Only this check uses the host context; the measurements below read the application
        // context.
        if (Utils.isEmpty(ctx)) {
            callError(handler);
            return;
        }
        try {
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The notch height is read from a value stored in MMKV rather than measured
                    // from the current window.
                    try {
                        //状态栏高度
                        final int statusBarHeight = StatusBarUtils.getStatusBarHeight(UnionApplication.getContext());
                        //隐藏虚拟按键高度
                        final int navBarHeight = StatusBarUtils.getNavBarHeight(UnionApplication.getContext());
                        //刘海高度
                        final int notchHeight = AppCompatMMKV.decodeInt("m_cutou_height");
                        final int screenWidth = ScreenUtil.getScreenWidth(UnionApplication.getContext());
                        final int screenHeight = ScreenUtil.getFullScreenHeight(UnionApplication.getContext());

                        // LinkedHashMap keeps the key order in the JSON; each bar height is sent
                        // once converted from px and once raw with a _px suffix.
                        Map<String, Object> map = new LinkedHashMap();
                        map.put("height_status_bar", DensityUtil.px2dip(statusBarHeight));//状态栏高度
                        map.put("height_status_bar_px", statusBarHeight);//状态栏高度
                        map.put("height_nav_bar", DensityUtil.px2dip(navBarHeight));//虚拟键栏高度
                        map.put("height_nav_bar_px", navBarHeight);//虚拟键栏高度
                        map.put("height_notch", DensityUtil.px2dip(notchHeight));//刘海高度
                        map.put("height_notch_px", notchHeight);//刘海高度
                        // Screen sizes go out raw in px here and in dp just below via
                        // DisplayUtils.px2dp, a different converter from the DensityUtil.px2dip
                        // used for the bar heights.
                        map.put("screen_width_px", screenWidth);//屏幕宽度
                        map.put("screen_height_px", screenHeight);//屏幕高度
                        //dp
                        map.put("screen_width", DisplayUtils.px2dp(screenWidth));//屏幕宽度
                        map.put("screen_height", DisplayUtils.px2dp(screenHeight));//屏幕高度
                        // Sent as {"status":1,"data":{...}}, with the map copied into data by
                        // callSuccess.
                        callSuccess(map, handler);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callError(handler);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callError(handler);
        }
    }

    /**
     * 是否允许推送
     */
    @JavascriptInterface
    public void isPushPermissionSettingOpen(Object argJson, CompletionHandler<String> handler) {
        LG.i("argJson>>" + argJson);
        _pushPermissionSettingResult(handler);
    }

    /**
     * 跳转设置页
     */
    @JavascriptInterface
    public void toPushPermissionSetting(Object argJson, CompletionHandler<String> handler) {
        LG.i("argJson>>" + argJson);
        if (Utils.isEmpty(ctx)) {
            callError(handler);
            return;
        }
    }


    /**
     * Replies -10000 when ctx is gone and otherwise status -50000, with no data.
     */
    private void _pushPermissionSettingResult(CompletionHandler<String> handler) {
        if (Utils.isEmpty(ctx)) {
            callError(handler);
            return;
        }
        try {
            callError(handler, -50000);
        } catch (Exception e) {
            e.printStackTrace();
            callError(handler, -10000);
        }
    }

    /**
     * h5页面类型
     */
    @JavascriptInterface
    public void h5PageType(Object argJson, CompletionHandler<String> handler) {
        LG.i("argJson>>" + argJson);
        if (Utils.isEmpty(ctx)) {
            callError(handler);
            return;
        }
        final String finalArgJson = getArgJsonStr(argJson);
        try {
            // The type is stored synchronously on the bridge thread, so getH5PageType sees it
            // before the listener is told; the runnable reads the field when it runs, so a later
            // call may replace it first.
            h5PageType = JsApiPageType.getH5PageType(finalArgJson);
            LG.i("h5PageType>>" + argJson + "\tpageType>>" + h5PageType);
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!Utils.isEmpty(onCallBackListener))
                        onCallBackListener.onH5PageType(h5PageType, finalArgJson);

                    callSuccess(handler);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callError(handler);
        }

    }

    /**
     * 跳转到列表页
     */
    @JavascriptInterface
    public void toWebNewsPage(Object argJson, CompletionHandler<String> handler) {
        LG.i("argJson>>" + argJson);
        if (Utils.isEmpty(ctx)) {
            callError(handler);
            return;
        }
        final String finalArgJson = getArgJsonStr(argJson);
        try {
            // A missing or non-JSON argument makes this constructor throw, and the catch below
            // turns that into -10000.
            final JSONObject jsonObject = new JSONObject(finalArgJson);
            final String pageUrl = jsonObject.optString("url");
            // need_open_new_page must be exactly "1" to ask for a new window.
            final boolean isNeedOpenNewPage = StringUtils.equals(jsonObject.optString("need_open_new_page"), "1");
            final String pageId = jsonObject.optString("statics_page_id");
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!Utils.isEmpty(onCallBackListener))
                        onCallBackListener.onWebNewsPage(pageUrl, isNeedOpenNewPage, finalArgJson);

                    callSuccess(handler);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callError(handler);
        }
    }

    /**
     * 页面统计
     */
    @JavascriptInterface
    public void onPageStatistics(Object argJson, CompletionHandler<String> handler) {
        LG.i("argJson>>" + argJson);
        if (Utils.isEmpty(ctx)) {
            callError(handler);
            return;
        }
        String str = getArgJsonStr(argJson);
        // Runs entirely on the bridge thread without posting, and replies only after XMLogAgent
        // has been told.
        try {
            final JSONObject obj = new JSONObject(str);
            String isInto = obj.optString("isInto");
            final String pageId = obj.optString("pageId");
            // Both isInto and pageId are required; a blank value in either gives -10000 and leaves
            // pageIdMap unchanged.
            if (Utils.trimToEmptyNull(isInto) || Utils.trimToEmptyNull(pageId)) {
                callError(handler);
                return;
            }

            if (pageIdMap == null) pageIdMap = new ConcurrentHashMap<>();
            // isInto "1" records the page and logs its start; any other non-blank value removes it
            // and logs its end, even for an id never recorded.
            if (StringUtils.equals("1", isInto)) {
                pageIdMap.put(pageId, pageId);
                XMLogAgent.onPageStart(pageId);
            } else {
                pageIdMap.remove(pageId);
                XMLogAgent.onPageEnd(pageId);
            }
            callSuccess(handler);
        } catch (Exception e) {
            e.printStackTrace();
            callError(handler);
        }

    }

    /**
     * 外链跳转
     */
    @JavascriptInterface
    public void onOpenNewPage(Object argJson, CompletionHandler<String> handler) {
        String str = getArgJsonStr(argJson);
        if (Utils.trimToEmpty(str)) {
            callError(handler);
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject(str);
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    String pageUrl = jsonObject.optString("page_url");
                    String pageTitle = jsonObject.optString("page_title");
                    String pageType = jsonObject.optString("page_type");
                    String showType = jsonObject.optString("show_type");

                    String t = jsonObject.optString("show_title_layout");
                    boolean showTitleLayout = StringUtils.equals("1", t);

                    // Inverted as in updateStatueBarColor: fits_system_windows "1" means
                    // immersive, so false is passed on.
                    String f = jsonObject.optString("fits_system_windows");
                    boolean isFitsSystemWindows = !StringUtils.equals("1", f);

                    if (Utils.trimToEmptyNull(pageUrl) || Utils.isEmpty(UnionApplication.getContext())) {
                        callError(handler);
                        return;
                    }
                    // show_type "1", compared ignoring case, opens the external browser with the
                    // application context; otherwise an in-app web activity is started with the
                    // host ctx, which must still be set.
                    if (StringUtils.equalsIgnoreCase("1", showType)) {
                        ActivityBridge.toBrowser(UnionApplication.getContext(), pageUrl);
                    } else {
                        if (Utils.isEmpty(ctx) || Utils.trimToEmpty(pageUrl)) {
                            callError(handler);
                            return;
                        }
                        ActivityBridge.toWebNewsSimpleActivity(ctx,//宿主上下文
                                pageTitle, pageUrl, showTitleLayout/*是否显示标题*/, false, isFitsSystemWindows/*是否沉浸式*/, true);
                    }
                    callSuccess(handler);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            callError(handler);
        }
    }


    /**
     * 页面事件统计
     */
    @JavascriptInterface
    public void h5StaticsClick(Object argJson, CompletionHandler<String> handler) {
        String str = getArgJsonStr(argJson);
        if (Utils.trimToEmptyNull(str)) {
            // Every reply here depends on completeLoadJs being false; while it is true the
            // statistics are still sent but the handler is never completed.
            if (!completeLoadJs) callError(handler);
            return;
        }

        Map<String, String> map = new LinkedHashMap();
        try {
            final JSONObject obj = new JSONObject(str);
            if (!Utils.isEmpty(obj)) {
                Iterator<String> iterator = obj.keys();
                while (iterator.hasNext()) {
                    final String key = iterator.next();
                    // Blank keys are skipped; values are read with optString, so a nested object
                    // arrives as its JSON text.
                    if (Utils.trimToEmpty(key)) {
                        continue;
                    }
                    map.put(key, obj.optString(key));
                }
            }
            if (Utils.isEmpty(map)) {
                // -80001 marks an object with no usable keys, such as {}.
                if (!completeLoadJs) callError(handler, -80001);
                return;
            }
            try {
                StatisticsHelp.h5StaticsClick(map);
                if (!completeLoadJs) callSuccess(handler);
            } catch (Exception e) {
                e.printStackTrace();
                if (!completeLoadJs) callError(handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!completeLoadJs) callError(handler);
        }

    }

    /**
     * 权限设置
     */
    @JavascriptInterface
    public void toPermissionSetting(Object argJson, CompletionHandler<String> handler) {
        LG.i("argJson>>" + argJson);
        if (Utils.isEmpty(ctx)) {
            callError(handler);
            return;
        }
        try {
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Opens this app's system details screen; NEW_TASK lets the start work
                        // even when ctx is not an activity, and a failure to start is only logged
                        // while the reply is still success.
                        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        localIntent.setData(Uri.fromParts("package",
                                ctx.getPackageName(), null));
                        ctx.startActivity(localIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    callSuccess(handler);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            callError(handler);
        }
    }

    @JavascriptInterface
    public void getWxCodeBeforeAccessToken(Object argJson, CompletionHandler<String> handler) {
        LG.i("argJson>>" + argJson);
        if (Utils.isEmpty(ctx)) {
            callError(handler);
            return;
        }
        try {
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callError(handler);
        }
    }

    /**
     * 禁止物理键返回
     */
    @JavascriptInterface
    public void forceForbidBack(Object argJson, CompletionHandler<String> handler) {
        LG.i("argJson>>" + argJson);
        String str = getArgJsonStr(argJson);
        if (Utils.isEmpty(ctx) || Utils.trimToEmptyNull(str)) {
            callError(handler);
            return;
        }
        try {
            JSONObject obj = new JSONObject(str);
            // Only "1" forbids the back key; any other value, or a missing key, allows it again.
            final String isFF = obj.optString("is_force_forbid_back");
            final boolean isForceForbidBack = StringUtils.equals("1", isFF);
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!Utils.isEmpty(onCallBackListener))
                        onCallBackListener.onForceForbidBack(isForceForbidBack);

                    callSuccess(handler);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            callError(handler);
        }
    }

    /**
     * 是否启用下拉刷新
     */
    @JavascriptInterface
    public void nativeRefreshEnable(Object argJson, CompletionHandler<String> handler) {
        LG.i("argJson>>" + argJson);
        final String argJsonStr = getArgJsonStr(argJson);

        try {
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A blank argument is not an error here: refresh is reported as disabled
                        // and the raw string is still passed on, while a parse failure inside the
                        // runnable gives -10000.
                        boolean argRefreshEnable = false;
                        if(!Utils.trimToEmptyNull(argJsonStr)) {
                            JSONObject argJsonObject = new JSONObject(argJsonStr);
                            String refreshEnableStr = argJsonObject.optString("refresh_enable");
                            argRefreshEnable = StringUtils.equals("1", refreshEnableStr);//1:启用刷新，其它：禁止刷新
                        }
                        if (!Utils.isEmpty(onCallBackListener)) {
                            onCallBackListener.onNativeRefreshEnableConfig(argRefreshEnable, argJsonStr);
                        }
                        callSuccess(handler);
                    } catch (Exception e) {
                        callError(handler);
                    }
                }
            });
        } catch (Exception e) {
            callError(handler);
        }
    }


    @JavascriptInterface
    public void isHiddenTabbar(Object argJson, CompletionHandler<String> handler) {
        LG.i("argJson>>" + argJson);
        if (Utils.isEmpty(ctx)) {
            callError(handler);
            return;
        }
        String str = getArgJsonStr(argJson);
        if (Utils.trimToEmptyNull(str)) {
            callError(handler);
            return;
        }
        try {
            JSONObject obj = new JSONObject(str);
            final String isHidden = obj.optString("isHidden");
            // isHidden must be present and non-blank; then "1" hides the tab bar and any other
            // value shows it.
            if (Utils.trimToEmptyNull(isHidden)) {
                callError(handler);
                return;
            }
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!Utils.isEmpty(onCallBackListener))
                        onCallBackListener.hideTabBar(StringUtils.equals("1", isHidden));
                    callSuccess(handler);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            callError(handler);
        }
    }

    @JavascriptInterface
    public void startActivity(Object argJson, CompletionHandler<String> handler) {
        LG.i("argJson>>" + argJson);
        if (Utils.isEmpty(ctx)) {
            callError(handler);
            return;
        }
        String str = getArgJsonStr(argJson);
        if (Utils.trimToEmptyNull(str)) {
            callError(handler);
            return;
        }
        try {
            JSONObject obj = new JSONObject(str);
            // classKey is required; a blank value gives -10000 before anything is posted.
            final String classKey = obj.optString("classKey");
            if (Utils.trimToEmptyNull(classKey)) {
                callError(handler);
                return;
            }
            weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (classKey) {
                    }
                    callSuccess(handler);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            callError(handler);
        }
    }

    @JavascriptInterface
    public void openUnityPage(Object argJson, CompletionHandler<String> handler) {
        LG.e("openUnityPage: args = " + argJson);
        if (Utils.isEmpty(ctx)) {
            callError(handler);
            return;
        }
        final String argJsonStr = getArgJsonStr(argJson);
        if (Utils.trimToEmptyNull(argJsonStr)) {
            callError(handler);
            return;
        }

        weakHandler.post(new Runnable() {
            @Override
            public void run() {
                // The raw argument string goes to the listener, which does any parsing; success is
                // sent whether or not a listener is set.
                if (!Utils.isEmpty(onCallBackListener))
                    onCallBackListener.onOpenUnityPage(argJsonStr);
                callSuccess(handler);
            }

        });
    }

    @JavascriptInterface
    public void sendDataToUnity(Object argJson, CompletionHandler<String> handler) {
        final String argJsonStr = getArgJsonStr(argJson);
        LG.i("sendDataToUnity: args = " + argJson + " ----> argJsonStr = " + argJsonStr);
        if (Utils.trimToEmptyNull(argJsonStr)) {
            callError(handler);
            return;
        }

        // Guards the post below; unlike most bridges, ctx is not checked, so data still reaches
        // Unity after onLocalDestroy.
        if (Utils.isEmpty(weakHandler)) {
            callError(handler);
            return;
        }

        weakHandler.post(new Runnable() {
            @Override
            public void run() {
                // Catches Throwable rather than only Exception, so errors raised by the Unity side
                // also end as -10000 instead of escaping on the main thread.
                try {
                    UnityHelper.sendDataToUnity(argJsonStr);
                    callSuccess(handler);
                } catch (Throwable throwable) {
                    LG.e(throwable.getMessage());
                    callError(handler);
                }
            }
        });

    }

    @JavascriptInterface
    public void getGameConfigData(Object argJson, CompletionHandler<String> handler) {

        if (Utils.isEmpty(ctx)) {
            callError(handler);
            return;
        }
        final String argJsonStr = getArgJsonStr(argJson);
        if (Utils.trimToEmptyNull(argJsonStr)) {
            callError(handler);
            return;
        }
        // The callback is a static field on UnityBridgingJava, so each call replaces the previous
        // one and only the latest request's handler gets Unity's answer, posted back to the main
        // looper as the data field; it is set before the message is sent so an immediate answer
        // still finds it.
        try {
            // Unity回调结果切回主线程返回给h5
            UnityBridgingJava.unityCallback = (jsonData, resultType, from) -> weakHandler.post(new Runnable() {
                @Override
                public void run() {
                    LG.d("cccc", "run: " + jsonData);
                    callSuccess(jsonData, handler);
                }
            });
            // 传递参数，即使没有也需要传字符串 ""
            UnityBridgingJava.getUnityJavaProxy().sendUnityMessage("GetGameConfigData", argJsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            callError(handler);
        }

    }

    @JavascriptInterface
    public void hideLoading(Object argJson, CompletionHandler<String> handler) {
        LG.e("hideLoading: args = " + argJson);
        if (Utils.isEmpty(ctx)) {
            callError(handler);
            return;
        }

        final String argJsonStr = getArgJsonStr(argJson);
        if (Utils.trimToEmptyNull(argJsonStr)) {
            callError(handler);
            return;
        }

        weakHandler.post(new Runnable() {
            @Override
            public void run() {
                // The raw argument string is handed to the listener, and success follows
                // regardless of whether one is set.
                if (!Utils.isEmpty(onCallBackListener))
                    onCallBackListener.onHideLoading(argJsonStr);
                callSuccess(handler);
            }

        });
    }

    @JavascriptInterface
    public void launchPayWindow(Object argJson, CompletionHandler<String> handler) {
        LG.e("launchPayWindow: args = " + argJson);
        if (Utils.isEmpty(ctx)) {
            callError(handler);
            return;
        }

        final String argJsonStr = getArgJsonStr(argJson);
        if (Utils.trimToEmptyNull(argJsonStr)) {
            callError(handler);
            return;
        }

        weakHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isEmpty(onCallBackListener)) {
                    // Success is sent only when the listener invokes the supplied callback, whose
                    // data is ignored; with no listener set the handler is not completed.
                    onCallBackListener.startH5Pay(argJsonStr,new OnOuterCallBackListener() {
                        @Override
                        public void callBack(String data) {
                            callSuccess(handler);
                        }
                    });

                }
            }

        });
    }

    @JavascriptInterface
    public void getCommonParams(Object argJson, CompletionHandler<String> handler) {
        if (Utils.isEmpty(ctx)) {
            callError(handler);
            return;
        }

        weakHandler.post(new Runnable() {
            @Override
            public void run() {
                // The main common-parameter map is returned as data, copied into a new map by
                // callSuccess.
                Map<String,String> commonParams = CommonParams.getMainParamMap();
                callSuccess(commonParams, handler);
            }

        });
    }

    /**
     * Null when no listener is set; otherwise the activity the listener provides for H5 ads.
     */
    private FragmentActivity getH5AdsLocalActivity() {
        if (Utils.isEmpty(onCallBackListener)) {
            return null;
        }
        return onCallBackListener.onH5AdsLocalActivity();
    }

    /**
     * Null when no listener is set; otherwise the container the listener provides for H5 ads.
     */
    private ViewGroup getH5AdsLocalContainer() {
        if (Utils.isEmpty(onCallBackListener)) {
            return null;
        }
        return onCallBackListener.onH5AdsLocalContainer();
    }

    /**
     * Returns early for an empty handler; otherwise status is the integer 1 with no data, giving
     * {"status":1}.
     */
    protected void callSuccess(CompletionHandler<String> handler) {
        if (Utils.isEmpty(handler)) return;
        callSuccess(1, null, handler);
    }

    /**
     * Does no handler check itself; _callSuccess drops the reply when the handler is null.
     */
    protected void callSuccess(Object data, CompletionHandler<String> handler) {
        callSuccess(1, data, handler);
    }

    /**
     * Builds {"status":status,"data":data} and omits data when Utils.isEmpty reports it empty; a
     * Map, fastjson's JSONObject included, is copied into a LinkedHashMap, and anything else goes
     * in as is, so callSuccess(1, "ok", h) completes h with {"status":1,"data":"ok"}.
     */
    protected void callSuccess(Object status, Object data, CompletionHandler<String> handler) {
        Map<String, Object> map = new LinkedHashMap();
        map.put("status", status);
        if (Utils.isEmpty(data)) {
            _callSuccess(map, handler);
            return;
        }
        if (data instanceof Map) {
            Map<String, Object> map1 = new LinkedHashMap<>();
            if (!Utils.isEmpty(data)) map1.putAll((Map<String, Object>) data);
            map.put("data", map1);
            _callSuccess(map, handler);
        } else {
            map.put("data", data);
            _callSuccess(map, handler);
        }
    }

    /**
     * Serialises with a new Gson each time, logs the JSON and completes the handler once.
     */
    protected void _callSuccess(Map<String, Object> map, CompletionHandler<String> handler) {
        if (handler == null) return;
        String json = new Gson().toJson(map);
        LG.i("json>>" + json);
        handler.complete(json);
    }

    /**
     * Passes an already-built JSON string through without the status wrapper; a blank string
     * becomes the default error instead.
     */
    protected void callSuccessDirect(String json, CompletionHandler<String> handler) {
        if (handler == null) return;
        if (Utils.trimToEmpty(json)) {
            callError(handler);
            return;
        }
        handler.complete(json);
    }

    /**
     * The default error status is -10000.
     */
    protected void callError(CompletionHandler<String> handler) {
        callError(handler, -10000);
    }

    /**
     * Gives {"status":errCode} with no data, for example {"status":-80001} from h5StaticsClick.
     */
    protected void callError(CompletionHandler<String> handler, int errCode) {
        if (Utils.isEmpty(handler)) return;
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", errCode);
        String json = new Gson().toJson(map);
        LG.i("json>>" + json);
        handler.complete(json);
    }

    protected void callError(Map<String, Object> map, CompletionHandler<String> handler) {
        callError(map, handler, -10000);
    }

    /**
     * Always adds a data field, using an empty map when map is null, so the two-argument form with
     * a null map completes the handler with {"status":-10000,"data":{}}.
     */
    protected void callError(Map<String, Object> map, CompletionHandler<String> handler, int errCode) {
        if (Utils.isEmpty(handler)) return;
        Map<String, Object> map1;
        if (map == null) {
            map1 = new HashMap<>();
        } else {
            map1 = map;
        }
        Map<String, Object> map2 = new LinkedHashMap<>();
        map2.put("status", errCode);
        map2.put("data", map1);
        String json = new Gson().toJson(map2);
        LG.i("json>>" + json);
        handler.complete(json);
    }

    /**
     * 设置内部回调
     */
    public void setOnCallBackListener(DWebViewJsApi.OnDWebViewJsApiCallBackListener onCallBackListener) {
        // The two setOnCallBackListener overloads are chosen by argument type; this one sets the
        // listener that receives the page actions.
        this.onCallBackListener = onCallBackListener;
    }

    /**
     * 设置外部回调
     */
    public void setOnCallBackListener(OnOuterCallBackListener onOuterCallBackListener) {
        // Stores the outer listener in its own field, separate from the per-call callback that
        // launchPayWindow creates.
        this.onOuterCallBackListener = onOuterCallBackListener;
    }

    /**
     * Host-side actions an H5 page can trigger, such as back, finish, title, status bar, loading,
     * refresh and tab-bar changes, plus accessors for the activity and container used for H5 ads.
     */
    public interface OnCallBackListener {

        /**
         * 手机物理键返回
         */
        void goBack();

        /**
         * 关闭页面
         */
        void finishPage();

        /**
         * 跳转页
         *
         * @param pageTitle 页面标题
         * @param pageUrl   页面地址
         * @param pageType  页面类型
         */
        void onOpenNewPage(String pageTitle, String pageUrl, String pageType, boolean isFitsSystemWindows, String pageUrl_);

        /**
         * 是否激活下拉刷新
         */
        void onNativeRefreshEnableConfig(boolean isEnableRefresh, String json);

        /**
         * 强制禁止返回
         */
        void onForceForbidBack(boolean isForceForbidBack);

        /**
         * 页面统计
         */
        void onPageStatics(PageStatics pageStatics);

        /**
         * 更新标题栏背景色
         */
        void onUpdateTitleBarConfig(String titleBarColor);

        /**
         * @param isShow true：显示标题，false：隐藏标题
         */
        void onTitleVisibility(boolean isShow);

        /**
         * 更新标题
         */
        void onUpdatePageTitle(String pageTitle);

        /**
         * 是否显示h5loading页
         *
         * @param isShow true:显示，false：隐藏
         */
        void onUpdateH5LoadingPage(boolean isShow);

        /**
         * 控制h5loading的进度
         */
        void onUpdateH5LoadingProgress(String progress);


        /**
         * 隐藏tabar
         *
         * @param isHidden true：隐藏，false：显示
         */
        void hideTabBar(boolean isHidden);


        /**
         * @param isFitsSystemWindows 是否沉浸式
         * @param statueBarColor      状态栏背景色
         */
        void onUpdateStatueBarColor(String statueBarColor, boolean isFitsSystemWindows, boolean isStatusBarDarkFont, JSONObject jsonObject);

        /**
         * h5页面类型回调
         *
         * @param pageType h5页面类型
         */
        void onH5PageType(String pageType, String argJson);

        /**
         * 跳转到列表页
         *
         * @param url             页面地址
         * @param isOpenNewWindow 是否打开新窗口
         */
        void onWebNewsPage(String url, boolean isOpenNewWindow, String argJson);


        /**
         * 更新首页底部蒙版
         */
        void updateMainBottomMask(Object argJson);

        /**
         * Receives the raw argument string from openUnityPage, unparsed.
         */
        void onOpenUnityPage(String jsonData);

        void onHideLoading(String argJsonStr);

        FragmentActivity onH5AdsLocalActivity();

        ViewGroup onH5AdsLocalContainer();

    }


    /**
     * Single-method callback that carries a result string back to the bridge; launchPayWindow uses
     * one to learn when to send its success reply.
     */
    public interface OnOuterCallBackListener {
        /**
         * 外部回调
         */
        void callBack(String data);
    }

    /**
     * 解析参数
     */
    protected String getArgJsonStr(Object argJson) {
        // Returns a String as is and a JSONObject or JSONArray via toString; an empty argument or
        // any other type, such as a number or boolean, gives null, which callers treat as missing.
        if (Utils.isEmpty(argJson)) return null;
        if (argJson instanceof String) {
            return (String) argJson;
        } else if (argJson instanceof JSONObject) {
            return ((JSONObject) argJson).toString();
        } else if (argJson instanceof JSONArray) {
            return ((JSONArray) argJson).toString();
        }
        return null;
    }


}
