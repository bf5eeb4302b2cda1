package com.cyvora.mnjt.web.listener;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Concrete class with empty defaults, so callers override only the hooks they need. Both
 * shouldInterceptRequest overloads return null, which makes the WebView load the resource itself;
 * the other hooks do nothing.
 */
public class OnWebViewClientListener {



    /**
     * <p>通知应用程序在内容加载时可能需要有关url的响应数据。webview默认处理的请求通常会返回空.</p>
     *
     * @param view The {@link WebView} that is requesting the
     *             resource.
     * @param url The raw url of the resource.
     * @return A {@link WebResourceResponse} containing the
     *         response information or {@code null} if the
     *         WebView should load the resource itself.
     */
    public WebResourceResponse shouldInterceptRequest(WebView view,String url){
        return null;
    }


    /**
     *<p>通知应用程序在内容加载时可能需要有关url的响应数据。webview默认处理的请求通常会返回空.</p>
     *
     * @param view The {@link WebView} that is requesting the
     *             resource.
     * @param request Object containing the details of the request.
     * @return A {@link WebResourceResponse} containing the
     *         response information or {@code null} if the
     *         WebView should load the resource itself.
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Returning a response here replaces the WebView's own network load for this request.
        return null;
    }


    /**
     *<p>加载的进度百分比</p>
     *
     * @param view The {@link WebView} that is requesting the
     *             resource.
     * @param progress 加载进度
     */
    public void onProgressChanged(WebView view, int progress){

    }


    /**
     * 当资源加载失败时调用
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){

    }

    /**
     * 通知主应用程序页面加载已完成。
     */
    public void onPageFinished(WebView view, String url) {

    }

    /**
     * 通知应用程序页面加载已经启动。
     */
    public void onPageStarted(WebView view, String url, Bitmap pageStyle) {


    }

}
