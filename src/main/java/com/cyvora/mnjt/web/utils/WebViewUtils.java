package com.cyvora.mnjt.web.utils;

import android.webkit.WebSettings;

import com.cyvora.mnjt.web.ui.DWebView;

/**
 * Settings of the H5 WebView.
 */
public class WebViewUtils {

    public static void configWebViewSetting(DWebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Pages served over https may still load http resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // Page text keeps its size whatever the system font scale.
        settings.setTextZoom(100);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }
}
