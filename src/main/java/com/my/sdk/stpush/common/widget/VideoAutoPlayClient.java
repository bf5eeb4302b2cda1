package com.my.sdk.stpush.common.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class VideoAutoPlayClient extends WebViewClient {

    final StPushWebView webView;

    VideoAutoPlayClient(StPushWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs on every page finish and plays only the first video element.
        webView.loadUrl("javascript:document.getElementsByTagName(\'video\')[0].play();");
    }
}
