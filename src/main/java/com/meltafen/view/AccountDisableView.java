/*
 * Shows an in-app web page for disabling the signed-in account and reports the outcome to an
 * AccountDisableListener. The constructor builds the page URL from stored config, the user key and
 * device details, records it as the home URL, then calls OpenWebView to set up the WebView, its
 * two script bridges and a close listener. Page script drives the rest through the bridge methods:
 * onAccountDisableSuccess wipes the local user and sets isSuccess, which the close listener later
 * turns into onSuccess, while onAccountDisableError reports directly and closes. Links to another
 * origin are sent to an external browser.
 */
package com.meltafen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltafen.GMInterface;
import com.meltafen.JavaScriptManage;
import com.meltafen.Res;
import com.meltafen.common;
import com.meltafen.model.AppConfigModel;
import com.meltafen.model.AppDataModel;
import com.meltafen.model.UserModel;
import com.meltafen.module.SDKWebView;
import com.meltafen.utils.DeviceUtil;

public class AccountDisableView extends SDKBaseView {
    private SDKWebView _webView;
    private GMInterface.AccountDisableListener onAccountDisableListener;
    /**
     * Set only by onAccountDisableSuccess; read when the page closes to choose between onSuccess
     * and the cancel error.
     */
    private boolean isSuccess = false;
    /**
     * Origin reference for every later check; stays null until the constructor has built the URL.
     */
    private String _homeUrl;

    public AccountDisableView(Context context, GMInterface.AccountDisableListener listener) {
        super(context, "sdk_browser", false, false);
        // The view is shown before the URL is built, so a failure below leaves it open with no
        // page loaded.
        super.show();

        onAccountDisableListener = listener;

        String UserKey = AppDataModel.init().getString("UserKey");

        String GMUrl = AppConfigModel.init().getString("AppUserDomain");
        // An empty AppUserDomain makes substring throw here, outside the try, so the exception
        // leaves the constructor.
        if (!"/".equals(GMUrl.substring(GMUrl.length() - 1))) {
            GMUrl += "/";
        }

        GMUrl += "DisableAccount.html";
        // The base has no query yet, so the result reads like
        // host/DisableAccount.html?&UserKey=K&GameId=G..., with a leading & that each appended
        // pair relies on.
        if (GMUrl.indexOf("?") == -1) {
            GMUrl += "?";
        }
        try {
            GMUrl += String.format("&UserKey=%s", UserKey);
            GMUrl += String.format("&GameId=%s", AppConfigModel.init().getString("GameId"));
            GMUrl += String.format("&SystemId=%s", AppConfigModel.init().getString("SystemId"));
            GMUrl += String.format("&ChannelId=%s", AppConfigModel.init().getString("ChannelId"));
            GMUrl += String.format("&DeviceId=%s", DeviceUtil.getAndroidId());
            GMUrl += String.format("&Version=%s", DeviceUtil.getVersion());
            GMUrl += String.format("&Lang=%s", DeviceUtil.getLang(context));
            GMUrl += String.format("&Country=%s", DeviceUtil.getCountry(context));
            GMUrl += String.format("&PackageName=%s", DeviceUtil.getPackName(context));
            GMUrl += String.format("&VersionCode=%s", DeviceUtil.getAppVersionCode(context));
            GMUrl += String.format("&VersionName=%s", DeviceUtil.getAppVersionName(context));
            GMUrl += String.format("&_t=%s", common.getUTCTimeStamp());

            Log.i(common.TAG, String.format("=== SDK Log === %s", GMUrl));
            // Stored before OpenWebView runs so its origin check compares the URL with itself and
            // passes, provided the URL has a scheme and host.
            _homeUrl = GMUrl;
            OpenWebView(GMUrl);
        } catch (Exception ex) {
            Log.e(common.TAG, String.format("=== SDK Log === AccountDisableView 发生错误"));
            ex.printStackTrace();
        }
    }

    /**
     * Also exposed to page script as "Android". Each call whose url shares the origin of the
     * constructor URL registers both bridges again and replaces the WebViewClient and the close
     * listener; other calls are ignored.
     */
    @JavascriptInterface
    public void OpenWebView(String url) {
        // Rejects calls from page script whose url is on another origin; a null _homeUrl skips the
        // check.
        if (_homeUrl != null && !isSameOrigin(_homeUrl, url)) {
            return;
        }

        // Looked up on every call, so repeated calls reconfigure the same WebView.
        _webView = _view.findViewById(Res.Id(mContext, "webView"));

        WebSettings ws = _webView.getSettings();
        ws.setJavaScriptEnabled(true);

        _webView.requestFocusFromTouch();
        _webView.getSettings().setDefaultTextEncodingName("utf-8");
        ws = _webView.getSettings();
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setUseWideViewPort(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setAllowFileAccess(false);
        ws.setSupportZoom(false);
        ws.setLoadWithOverviewMode(true);
        _webView.getSettings().setJavaScriptEnabled(true);

        // Both bridges are added before loadUrl because a bridge added to a WebView is only
        // visible to pages loaded after it.
        JavaScriptManage jsm = new JavaScriptManage(mContext, _webView);
        _webView.addJavascriptInterface(jsm, "Android_JSM");
        _webView.addJavascriptInterface(this, "Android");

        _webView.getSettings().setDomStorageEnabled(true);
        _webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = mContext.getCacheDir().getAbsolutePath();
        _webView.getSettings().setAppCachePath(appCachePath);
        _webView.getSettings().setAllowFileAccess(true);
        _webView.getSettings().setAppCacheEnabled(true);
        _webView.loadUrl(url);
        // Final copy for the client below; falls back to the requested url when the constructor
        // has not yet set _homeUrl.
        final String homeUrl = _homeUrl != null ? _homeUrl : url;
        _webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same-origin links stay in this WebView and anything else opens outside;
                // returning true in both branches stops the WebView from loading the link itself.
                if (isSameOrigin(homeUrl, url)) {
                    view.loadUrl(url);
                } else {
                    common.OpenMethodBrowser(mContext, url);
                }
                return true;
            }

            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                Log.e(common.TAG, "web onPageStarted");
                super.onPageStarted(webView, s, bitmap);
            }

            public void onPageFinished(WebView webView, String url) {
                Log.e("OpenWebView", "web onPageFinished");
                super.onPageFinished(webView, url);
            }
        });

        Log.i("OpenWebView", "GMLog: " + url);

        _webView.setButtonDisplay(false, false, false, false);
        // Success is reported once and the listener dropped so later closes stay silent; without a
        // prior onAccountDisableSuccess the listener gets -1 and Cancel and is kept, so a later
        // close reports it again.
        _webView.setCloseListener(() -> {
            close();
            if (isSuccess) {
                if (onAccountDisableListener != null) {
                    onAccountDisableListener.onSuccess(null);
                    onAccountDisableListener = null;
                }
            } else {
                if (onAccountDisableListener != null) {
                    onAccountDisableListener.onError(-1, "Cancel");
                }
            }
        });
    }


    /**
     * 网页回调：type 为 0 时按成功处理并关闭，否则回传错误并关闭全部
     *
     * @param type
     * @param msg
     */
    @JavascriptInterface
    public void onAccountDisableError(int type, String msg) {
        // Type 0 takes the success path even if onAccountDisableSuccess never ran; on other types
        // the listener is kept after onError.
        if (type == 0) {
            close();
            if (onAccountDisableListener != null) {
                onAccountDisableListener.onSuccess(null);
                onAccountDisableListener = null;
            }
        } else {
            if (onAccountDisableListener != null) {
                onAccountDisableListener.onError(type, msg);
            }
            closeAll();
        }
    }

    private static boolean isSameOrigin(String base, String target) {
        if (base == null || target == null) {
            return false;
        }
        Uri b = Uri.parse(base);
        Uri t = Uri.parse(target);
        return b.getScheme() != null && b.getScheme().equalsIgnoreCase(t.getScheme())
                && b.getHost() != null && b.getHost().equalsIgnoreCase(t.getHost())
                && b.getPort() == t.getPort();
    }

    /**
     * 删除本地用户数据并标记成功
     *
     * @param data
     */
    @JavascriptInterface
    public void onAccountDisableSuccess(String data) {
        // Closing is left to the close listener, which reports success because isSuccess is now
        // true.
        String key = AppDataModel.init().getString("UserKey");
        new UserModel().where("UserKey", key).del();
        AppDataModel.init().remove("UserKey");
        isSuccess = true;
    }

}
