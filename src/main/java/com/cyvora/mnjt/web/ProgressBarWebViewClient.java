/*
 * Steers WebView navigation and reports page load progress to a single callback. URL overrides
 * either go to ActivityBridge for non-http schemes or load in the same view, with protected hooks
 * that subclasses can override. Start and finish counters report only the first event of a load,
 * and a stored error code switches reporting to onErrorReceived until reset clears it. On API
 * level 21 it also keeps its own history position for wbGoBackSuccess to step back through.
 */
package com.cyvora.mnjt.web;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gx.easttv.core.common.utils.text.StringUtils2;
import com.gx.easttv.core.common.utils.ContextUtils;
import com.gx.easttv.core.common.utils.ObjectUtils;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.web.utils.ActivityBridge;

/**
 * WebViewClient
 */
public class ProgressBarWebViewClient extends WebViewClient {
    /**
     * Default page loaded on errors; subclasses can supply another through getErrorUrl.
     */
    private String h5_page_webview_load_fail_page =
            "file:///android_asset/error.html";
    public static final String ERROR_BLANK_HTML = "about:blank";
    /**
     * 0 means no error; onReceivedError sets it and reset clears it, and while it is nonzero start
     * and finish events report onErrorReceived.
     */
    public int ERROR_CODE = 0;
    /**
     * onPageStarted()的次数
     */
    public int pageStartCount = 0;
    /**
     * onPageFinished()
     */
    private int pageFinishCount = 0;

    private OnPageCallback onPageCallback;
    /**
     * 5.0 webView回退计数
     */
    private int historyPosition;
    /**
     * On API 21 each override records the history size, and historyPosition starts from it;
     * wbGoBackSuccess decrements before reading, so with a size of 3 the first back loads index 2
     * and the next index 1.
     */
    private int listSize;
    /**
     * 处理报错时使用：记录错误链接
     */
    private String errorHtml;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LG.e("shouldOverrideUrlLoading>>" + url);
        if (Build.VERSION.SDK_INT == 21) {
            this.listSize = view.copyBackForwardList().getSize();
            this.historyPosition = listSize;
        }

        LG.e("url>>" + url);
        // The default hook returns true, so every URL goes through the scheme check below.
        if (isAutoJumpOtherClient(url)) {
            try {
                // When startsWithIgnoreCase holds for neither Constants.HTTP nor Constants.HTTPS, the URL goes to
                // ActivityBridge and this view does not load it.
                if (StringUtils2.startsWithIgnoreCase(url, Constants.HTTP)
                        || StringUtils2.startsWithIgnoreCase(url, Constants.HTTPS)) {
                } else {
                    ActivityBridge.toSchemeActionView(view.getContext(), url);
                    return true;
                }

            } catch (Exception e) {
                // If the bridge throws, the error page loads when its URL is not blank, and the
                // navigation is still consumed.
                e.printStackTrace();
                String errorUrl = getErrorUrl();
                if (!ObjectUtils.isBlank(errorUrl)) {
                    view.loadUrl(errorUrl);
                }
                return true;
            }
        }
        // Order of hooks: a subclass intercept wins, then the default WebView handling if a
        // subclass asks for it; otherwise the URL loads in this view and the event is consumed.
        if (isInterceptOverrideUrlLoading(view, url)) {
            return true;
        } else if (isShouldOverrideUrlLoading(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * 处理sdk版本不正确情况，在回退一次
     */
    public boolean wbGoBackSuccess(WebView view) {
        // On API 21 it loads an earlier history entry by URL instead of calling goBack; each call
        // moves historyPosition one step further back, and an empty list, a missing item or a
        // blank URL gives false.
        if (Build.VERSION.SDK_INT == 21) {
            WebBackForwardList backForwardList = view.copyBackForwardList();
            if (ObjectUtils.isEmpty(backForwardList)) {
                return false;
            }
            --historyPosition;
            WebHistoryItem item = backForwardList.getItemAtIndex(historyPosition);
            if (ObjectUtils.isEmpty(item)) {
                return false;
            }
            String url = item.getUrl();
            if (StringUtils2.isEmpty(StringUtils2.trimToEmpty(url))) {
                return false;
            }
            view.loadUrl(url);
            return true;
        } else {
            // Other API levels use the WebView's own history.
            if (view.canGoBack()) {
                view.goBack();
                return true;
            }
            return false;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LG.e("url>>" + url);
        // Only the first start of a load reports onLoadStarted; if page A redirects to B, the
        // count reaches 2 and B is not reported. While an error is stored, every start reports
        // onErrorReceived.
        ++pageStartCount;
        if (ERROR_CODE == 0) {
            if (onPageCallback != null && pageStartCount == 1) {
                onPageCallback.onLoadStarted(url);
            }
        } else {
            if (onPageCallback != null) {
                onPageCallback.onErrorReceived(url);
            }
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LG.e("url>>" + url);
        // Same counting as onPageStarted: only the first finish reports onLoadFinished unless an
        // error is stored.
        ++pageFinishCount;
        if (ERROR_CODE == 0) {
            if (onPageCallback != null && pageFinishCount == 1) {
                onPageCallback.onLoadFinished(url);
            }
        } else {
            if (onPageCallback != null) {
                onPageCallback.onErrorReceived(url);
            }
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The code is stored before the error page loads, so that page's own start and finish
        // events report onErrorReceived.
        ERROR_CODE = errorCode;
        updateErrorUrl();
        if (!ObjectUtils.isEmpty(errorHtml) && !ObjectUtils.isEmpty(view) && !ContextUtils.isInvalid(view.getContext())) {
            LG.e("failingUrl>>" + failingUrl + "\nerrorCode>>" + errorCode + "\ndescription>>" + description);
            view.loadUrl(errorHtml);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * 获取最新的错误链接
     */
    private void updateErrorUrl() {
        errorHtml = getErrorUrl();
    }

    protected String getErrorUrl() {
        return h5_page_webview_load_fail_page;
    }

    /**
     * 重置PageStart PageFinish index
     */
    public void reset() {
        // Call before a new load so its first start and finish are reported again.
        if (ERROR_CODE != 0) {
            ERROR_CODE = 0;
        }
        pageStartCount = 0;
        pageFinishCount = 0;
    }

    public void setOnPageCallback(OnPageCallback callback) {
        this.onPageCallback = callback;
    }

    public interface OnPageCallback {
        /**
         * 网页初始加载
         *
         * @param url
         */
        void onLoadStarted(String url);

        /**
         * 网页初始加载结束
         *
         * @param url
         */
        void onLoadFinished(String url);

        /**
         * 网页返回错误
         *
         * @param url
         * @see WebViewClient#onPageStarted(WebView, String, Bitmap)
         * @see WebViewClient#onReceivedError(WebView, int, String, String)
         */
        void onErrorReceived(String url);
    }

    /**
     * 是否需要执行调起其他客户端动作
     */
    protected boolean isAutoJumpOtherClient(String url) {
        return true;
    }

    /**
     * 排除特殊情况，自定义页面处理
     */
    protected boolean isInterceptOverrideUrlLoading(WebView view, String url) {
        // Default false, so no URL is intercepted.
        return false;
    }

    /**
     * 是否使用父类的处理
     */
    protected boolean isShouldOverrideUrlLoading(String url) {
        // Default false, so shouldOverrideUrlLoading loads URLs itself rather than using the
        // WebView default.
        return false;
    }

    protected boolean isUseOpenWithParseUri() {
        return true;
    }

    /**
     * activity 错误处理
     */
    protected void onOpenWithListenerError() {
    }

    /**
     * activity 成功处理
     */
    protected void onOpenWithListenerSuccess() {
    }
}
