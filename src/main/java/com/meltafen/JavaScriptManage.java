package com.meltafen;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The SDK's page-independent bridge, added to its web views as "Android_JSM". A page opens a link
 * the way the SDK opens any configured link ("SDKBrowser:", "Browser:", "FBApp:" or a plain URL).
 */
public class JavaScriptManage {
    private final Context mContext;
    private final WebView mWebView;

    public JavaScriptManage(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
    }

    @JavascriptInterface
    public void OpenBrowser(String strUrl) {
        mWebView.post(() -> common.OpenMethodBrowser(mContext, strUrl));
    }
}
