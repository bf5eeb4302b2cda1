package com.my.sdk.stpush.common.widget;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class VideoAutoPlayClient extends WebViewClient {

    final StPushWebView webView;

    VideoAutoPlayClient(StPushWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Runs on every page start and plays only the first video element.
        webView.loadUrl("javascript:document.getElementsByTagName(\'video\')[0].play();");
    }
}
