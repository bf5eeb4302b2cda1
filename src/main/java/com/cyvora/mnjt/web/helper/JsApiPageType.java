/*
 * Decides whether a WebView navigation is handled natively, based on the page's H5 type.
 * getH5PageType reads pageType from JSON and recognizes only "news". The
 * isInterceptOverrideUrlLoading overloads, meant for shouldOverrideUrlLoading, use that type or a
 * force flag. They send .apk urls to the system download manager and tapped links or images to a
 * simple news activity. A true result means the navigation was handled here.
 */
package com.cyvora.mnjt.web.helper;

import android.content.Context;
import android.webkit.WebView;

import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.StringUtils;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.web.system_download.SystemFileDownloadConfig;
import com.cyvora.mnjt.web.system_download.SystemFileDownloadManager;
import com.cyvora.mnjt.web.utils.ActivityBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js api 的一些页面类型
 */
public final class JsApiPageType {

    private static final String TAG = JsApiPageType.class.getSimpleName();

    // 资讯详情页面
    public static final String NEWS = "news";

    /**
     * 获取pageType 类型
     *
     * @param poJsonParams
     * @return
     */
    public static String getH5PageType(String poJsonParams) {
        String h5PageType;
        try {
            // Only an exact, case-sensitive "news" is returned; other values, blank ones and
            // unparsable JSON give null.
            h5PageType = new JSONObject(poJsonParams).optString("pageType");
            if (Utils.trimToEmptyNull(h5PageType)) {
                return null;
            }
            switch (h5PageType) {
                case NEWS:
                    return NEWS;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 用在默认的处理shouldOverrideUrlLoading的静态方法
     *
     * @param jsApi
     * @param webView
     * @param url
     * @return
     */
    public static boolean isInterceptOverrideUrlLoading(JsApi jsApi, WebView webView, String url) {
        return isInterceptOverrideUrlLoading(jsApi, webView, url, false);
    }

    /**
     * 是否拦截url请求地址
     *
     * @param jsApi
     * @param webView
     * @param url
     * @param isForceWhenLose 是否使用强制的逻辑去处理shouldOverrideUrlLoading
     * @return
     */
    public static boolean isInterceptOverrideUrlLoading(JsApi jsApi,
                                                        WebView webView,
                                                        String url,
                                                        boolean isForceWhenLose) {
        if (Utils.isEmpty(jsApi) || Utils.isEmpty(webView) || Utils.trimToEmptyNull(url)) {
            return false;
        }
        Context context = webView.getContext();
        String h5PageType = jsApi.getH5PageType();
        // Forcing overrides whatever type the JsApi reports, so a page with no type still gets
        // news handling.
        if (isForceWhenLose) {
            h5PageType = NEWS;
        }
        if (Utils.isEmpty(context) || Utils.trimToEmptyNull(h5PageType)) {
            return false;
        }
        // Any type other than news falls through to false, letting the WebView load the url
        // itself.
        switch (h5PageType) {
            case NEWS:
                return isNeed2NewsInfoPage(context, webView, url);
            default:
                break;
        }

        //isForceWhenLose 就是强制使用isNeed2NewsInfoPage 开启的情况
        if (isForceWhenLose) {
            return isNeed2NewsInfoPage(context, webView, url);
        }
        return false;
    }

    /**
     * 用在默认的处理shouldOverrideUrlLoading的静态方法
     *
     * @param context
     * @param isForceWhenLose
     * @param url
     * @return
     */
    public static boolean isInterceptOverrideUrlLoading(Context context, boolean isForceWhenLose, String url) {
        // Acts only when forced: .apk urls are downloaded, any other url opens in the simple news
        // activity, and both return true.
        if (isForceWhenLose && !Utils.isEmpty(context) && !Utils.trimToEmptyNull(url)) {
            if (isDownloadUrl(url)) {
                downloadUrl(context, url);
                return true;
            }
            ActivityBridge.toWebNewsSimpleActivity(context, url);
            return true;
        }
        return false;
    }

    private static boolean isNeed2NewsInfoPage(Context context, WebView webView, String url) {
        if (Utils.isEmpty(context)
                || Utils.isEmpty(webView)
                || Utils.trimToEmptyNull(url)) {
            return false;
        }
        // A null hit-test result returns false before the .apk check, so a download here needs
        // one.
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        if (Utils.isEmpty(hitTestResult)) {
            return false;
        }
        if (isDownloadUrl(url)) {
            downloadUrl(context, url);
            return true;
        }
        int hitTestResultType = hitTestResult.getType();
        LG.i("url>>" + url + "\ntype>>" + hitTestResultType);
        // Link, image and image-link hits open the url in the news activity with an empty title;
        // any other hit type returns false, so the WebView navigates normally.
        switch (hitTestResultType) {
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
            case WebView.HitTestResult.IMAGE_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                ActivityBridge.toWebNewsSimpleActivity(context, "", url, true, true);
                return true;
            default:
                break;
        }
        return false;
    }

    private static boolean isDownloadUrl(String url) {
        // Suffix match on the whole url, so "a.apk" matches but "a.apk?v=1" does not.
        return StringUtils.endsWithAny(url, ".apk");
    }

    /**
     * Hands the url to the SystemFileDownloadManager singleton with a config built from the
     * context and url.
     */
    public static void downloadUrl(Context context, String url) {
        SystemFileDownloadManager.getInstance().download(context, SystemFileDownloadConfig.getFileDownloadConfig(context, url));
    }

}
