/*
 * Shows a web page inside the sdk_browser layout using an SDKWebView, and exposes two JavaScript
 * bridges only while the page is on the host of the first URL. The constructor shows the base
 * panel, then OpenWebView configures the WebView and loads the URL. It also installs a client that
 * re-checks the bridges on every navigation. The web view's own close callback closes this panel
 * and notifies the optional SDKBrowserCallback.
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
import com.meltafen.module.SDKWebView;

public class SDKBrowserView extends SDKBaseView {
    private GMInterface.SDKBrowserCallback _cb;
    private SDKWebView _webView;
    private String _bridgeHost;

    public SDKBrowserView(Context context, String loadHref) {
        this(context, loadHref, null);
    }

    public SDKBrowserView(Context context, String loadHref, GMInterface.SDKBrowserCallback _CB) {
        // With CanClose false the base close button is hidden, so closing depends on the web
        // view's close listener below.
        super(context, "sdk_browser", false, false);
        // show() must run first, because OpenWebView finds the WebView inside _view.
        super.show();
        _cb = _CB;
        OpenWebView(loadHref);
    }

    /**
     * Marked for JavaScript access, so page scripts can call it through the bridge named Android,
     * which is this object.
     */
    @JavascriptInterface
    public void OpenWebView(String loadHref) {

        _webView = (SDKWebView) _view.findViewById(Res.Id(mContext, "webView"));
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.requestFocusFromTouch();
        _webView.getSettings().setDefaultTextEncodingName("utf-8");
        
        WebSettings setView = _webView.getSettings();
        setView.setJavaScriptCanOpenWindowsAutomatically(true);
        setView.setUseWideViewPort(true);
        setView.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setView.setAllowFileAccess(false); //禁止访问文件
        setView.setSupportZoom(false); //不支持缩放
        setView.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        
        _webView.getSettings().setJavaScriptEnabled(true);
        final JavaScriptManage JSM = new JavaScriptManage(mContext, _webView);
        // The first URL's host becomes the only host that receives bridges. A URL without a host
        // gives null, which disables the bridges on every page.
        _bridgeHost = Uri.parse(loadHref).getHost();
        updateBridges(_webView, loadHref, JSM);
        _webView.getSettings().setDomStorageEnabled(true);
        _webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = mContext.getCacheDir().getAbsolutePath();
        _webView.getSettings().setAppCachePath(appCachePath);
        _webView.getSettings().setAllowFileAccess(true);
        _webView.getSettings().setAppCacheEnabled(true);
        _webView.loadUrl(loadHref);
        // Each navigation is loaded in this same WebView after the bridges are added or removed
        // for the new host. Returning true means the loadUrl call here is the only load.
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                updateBridges(view, url, JSM);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e(common.TAG, "web onPageStarted");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("OpenWebView", "web onPageFinished");
                super.onPageFinished(view, url);
            }
        });
        Log.i("OpenWebView", "GMLog: " + loadHref);
        _webView.setCloseListener(new SDKWebView.GMWebBtnCloseListener() {
            @Override
            public void onClick() {
                close();
                if (_cb != null) {
                    _cb.onClose();
                }
            }
        });
    }

    /**
     * Adds both bridges when the URL's host equals _bridgeHost ignoring case (for example,
     * Example.com matches example.com), and removes them otherwise. A null URL or host counts as a
     * mismatch.
     */
    private void updateBridges(WebView view, String url, JavaScriptManage jsm) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (_bridgeHost != null && _bridgeHost.equalsIgnoreCase(host)) {
            view.addJavascriptInterface(jsm, "Android_JSM");
            view.addJavascriptInterface(this, "Android");
        } else {
            view.removeJavascriptInterface("Android_JSM");
            view.removeJavascriptInterface("Android");
        }
    }
}
