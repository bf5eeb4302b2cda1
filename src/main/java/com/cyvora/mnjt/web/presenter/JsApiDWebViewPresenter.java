/*
 * Presenter that connects a DWebView to native handling: initVebView installs a WebChromeClient, a
 * ProgressBarWebViewClient and a DWebViewJsApi bridge. Each of these is built on first use and
 * cached in a field. Events from the page arrive either as WebView callbacks or as bridge calls
 * from JavaScript, and are relayed into the presenter's IJsCallBackListener methods, which pass
 * them to jsCallBackListenerImpl only when one has been set. Title state (isTitleShow,
 * isUserSetTitle, lastPageTitle) is shared by the bridge callbacks and onProgressChanged, so a
 * title set from JavaScript is not overwritten by the document title. setJsCallBackListenerImpl
 * and setOnWebViewClientListener can be called before or after initVebView, because the clients
 * read those fields when each event fires.
 */
package com.cyvora.mnjt.web.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.cyvora.mnjt.SplashHelper;
import com.cyvora.mnjt.base.view.PresenterWrapper;
import com.cyvora.mnjt.utils.StringUtils;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.web.ProgressBarWebViewClient;
import com.cyvora.mnjt.web.helper.DWebViewJsApi;
import com.cyvora.mnjt.web.helper.JsApi;
import com.cyvora.mnjt.web.helper.JsApiPageType;
import com.cyvora.mnjt.web.helper.PageStatics;
import com.cyvora.mnjt.web.listener.IJsCallBackListener;
import com.cyvora.mnjt.web.listener.OnWebViewClientListener;
import com.cyvora.mnjt.web.loadhintimpl.config.LoadHintConfig;
import com.cyvora.mnjt.web.progressbar.IProgressProxy;
import com.cyvora.mnjt.web.progressbar.ProgressHelper;
import com.cyvora.mnjt.web.transition.IPageCallback;
import com.cyvora.mnjt.web.ui.DWebView;
import com.cyvora.mnjt.web.ui.JsApiDWebView;
import com.cyvora.mnjt.web.utils.ActivityBridge;
import com.cyvora.mnjt.web.utils.WebViewUtils;

import org.json.JSONObject;

/**
 * 封装的DWebView的Prsenter
 */
public class JsApiDWebViewPresenter extends PresenterWrapper<JsApiDWebView> implements IJsCallBackListener {

    /**
     * Created by getProgressHelper only when the view supplies an IProgressProxy, so it may stay
     * null; every use is null-guarded, and check() retries creation later.
     */
    private ProgressHelper progressHelper;
    /**
     * Single cached client built by getProgressBarWebViewClient; onReload and onLoadFinished call
     * reset() on this same instance.
     */
    private ProgressBarWebViewClient progressBarWebViewClient;  //WebViewClient
    /**
     * Built once by getWebChromeClient and reused on later calls.
     */
    private WebChromeClient webChromeClient;
    /**
     * Becomes true the first time JavaScript sets a title and is never cleared in this class;
     * after that, onProgressChanged stops pushing the document title.
     */
    private boolean isUserSetTitle = false;
    /**
     * Last title supplied by JavaScript, replayed when JavaScript turns the title back on; null
     * until JavaScript sets one.
     */
    private String lastPageTitle;
    /**
     * Starts false, so document titles from onProgressChanged are only forwarded after JavaScript
     * has made the title visible.
     */
    private boolean isTitleShow;
    /**
     * Target of every forwarding method below; while it is null those methods do nothing, and the
     * ones that return a value return null.
     */
    private JsApiDWebView.OnJsCallBackListener jsCallBackListenerImpl;  //jsapi 总的call back
    /**
     * Created lazily by getDWebViewJsApi and released in destroy().
     */
    private DWebViewJsApi webNewsSimpleJsApi;  //jsapi
    /**
     * Optional outside observer for page start, finish, progress, errors and request interception.
     */
    private OnWebViewClientListener onWebViewClientListener;

    //<editor-fold desc="交互">
    public void setJsCallBackListenerImpl(JsApiDWebView.OnJsCallBackListener callBackListener) {
        // Forwarders read this field at call time, so replacing it takes effect for the next
        // event.
        this.jsCallBackListenerImpl = callBackListener;
    }

    //<editor-fold desc="初始化">

    /**
     * 初始化webView
     *
     * @param dWebView
     */
    public void initVebView(final DWebView dWebView) {
        /**
         * 1.调试开关
         */
        DWebView.setWebContentsDebuggingEnabled(false);  //生产环境下设置为 false 联调时 设置为 true

        /**
         * 2.WebView 相关配置
         */
        WebViewUtils.configWebViewSetting(dWebView);

        /**
         * 3.设置 常用的 WebChromeClient
         */
        WebChromeClient webChromeClient = getWebChromeClient();
        // Building the chrome client also sets progressHelper, which the WebViewClient callbacks
        // installed next read on page start, finish and error.
        dWebView.setWebChromeClient(webChromeClient);

        /**
         * 4.设置 WebViewClient
         */
        ProgressBarWebViewClient dwebViewClient = getProgressBarWebViewClient();
        // The same cached instance is returned later to wbGoBackSuccess and the URL-interception
        // logic, so they act on the client attached here.
        dWebView.setWebViewClient(dwebViewClient);

        /**
         * 5.addJavascriptObject（本地代码）
         */
        webNewsSimpleJsApi = getDWebViewJsApi();
        // getDWebViewJsApi also installs the listener that routes every bridge call back into this
        // presenter.
        dWebView.addJavascriptObject(webNewsSimpleJsApi, "MnjtJsNative");  //注意JS调用原生的命名空间为：MnjtJsNative
    }

    //</editor-fold>

    /**
     * 获取当前 WebView 的页面回调
     */
    private IPageCallback getPageCallbackProxy() {
        // Returns null when no view is attached, so each caller null-checks the result.
        if (Utils.isEmpty(getView())) {
            return null;
        }
        return getView().getPageCallback();
    }

    /**
     * Delegates back navigation to the WebViewClient. getProgressBarWebViewClient builds that
     * client on first use, so calling this before initVebView creates it.
     */
    public boolean wbGoBackSuccess(WebView webView) {
        ProgressBarWebViewClient wbClient = getProgressBarWebViewClient();
        if (Utils.isEmpty(wbClient)) {
            return false;
        }

        return wbClient.wbGoBackSuccess(webView);
    }

    //</editor-fold>

    //<editor-fold desc="获取 WebView 初始化 所需要的的类">

    /**
     * 获取 Js 的交互
     */
    private DWebViewJsApi getDWebViewJsApi() {
        // The bridge is created once, but every call still runs the setOnCallBackListener below,
        // installing a new listener object in place of the previous one.
        if (Utils.isEmpty(webNewsSimpleJsApi)) {
            webNewsSimpleJsApi = new DWebViewJsApi(getContext());
        }

        // Each callback turns the raw JavaScript arguments (colours arrive as strings) into native
        // values and passes them to this presenter's IJsCallBackListener methods, which in turn
        // forward to jsCallBackListenerImpl.
        webNewsSimpleJsApi.setOnCallBackListener(new DWebViewJsApi.OnDWebViewJsApiCallBackListener() {
            @Override
            public void onTitleVisibility(boolean visibility) {
                if (Utils.isEmpty(getView())) {
                    return;
                }
                // When the title becomes visible, lastPageTitle is replayed, so a title JavaScript
                // set while the title was hidden now appears; if none was set, null is passed on.
                isTitleShow = visibility;
                JsApiDWebViewPresenter.this.onTitleVisibility(visibility);
                if (isTitleShow) {
                    JsApiDWebViewPresenter.this.onUpdatePageTitle(lastPageTitle);
                }
            }

            @Override
            public void onUpdatePageTitle(String title) {
                if (Utils.isEmpty(getView())) {
                    return;
                }
                // A title from JavaScript forces the title visible and marks it as user-set, so
                // later progress ticks no longer replace it with the document title.
                isTitleShow = true;
                isUserSetTitle = true;
                lastPageTitle = title;
                JsApiDWebViewPresenter.this.onUpdatePageTitle(lastPageTitle);
            }

            @Override
            public void onUpdateTitleBarConfig(String titleBgColor) {
                try {
                    // Color.parseColor turns for example "#FF0000" into 0xFFFF0000. A string it
                    // cannot parse throws, and the catch drops the update with no other effect.
                    Integer color = Color.parseColor(titleBgColor);
                    JsApiDWebViewPresenter.this.onUpdateTitleBarConfig(color);
                } catch (Exception e) {
                }
            }

            @Override
            public void onUpdateStatueBarColor(String color, boolean b, boolean b1, JSONObject jsonObject) {
                try {
                    // Same parsing as the title bar colour; the two flags and the JSON object are
                    // passed through unchanged.
                    Integer _color = Color.parseColor(color);
                    JsApiDWebViewPresenter.this.onUpdateStatueBarColor(_color, b, b1, jsonObject);
                } catch (Exception e) {
                }
            }

            @Override
            public void onOpenNewPage(String openType, String url, String recovery, boolean isExitCheckAB, String customConfigId) {
                // Nothing opens when no view is attached.
                if (Utils.isEmpty(getView())) {
                    return;
                }
                // The call returns early when Utils.trimToEmpty(url) is true.
                if (Utils.trimToEmpty(url)) {
                    return;
                }
                // The page opens through ActivityBridge directly, not through
                // jsCallBackListenerImpl.onOpenNewPage, and only the url and the exit-check flag
                // are passed.
                ActivityBridge.toWebNewsSimpleActivity(getContext(), url, isExitCheckAB);
            }

            @Override
            public void startH5Pay(String params, JsApi.OnOuterCallBackListener callback) {
                JsApiDWebViewPresenter.this.startH5Pay(params, callback);
            }

            @Override
            public void goBack() {
                JsApiDWebViewPresenter.this.goBack();
            }

            @Override
            public void finishPage() {
                JsApiDWebViewPresenter.this.finishPage();
            }

            @Override
            public void onWebNewsPage(String url, boolean isJump, String type) {
                // Hands the url and jump flag to the Context overload of
                // JsApiPageType.isInterceptOverrideUrlLoading.
                JsApiPageType.isInterceptOverrideUrlLoading(getContext(), isJump, url);
            }

            @Override
            public ViewGroup onH5AdsLocalContainer() {
                return JsApiDWebViewPresenter.this.onH5AdsLocalContainer();
            }

            @Override
            public FragmentActivity onH5AdsLocalActivity() {
                return JsApiDWebViewPresenter.this.onH5AdsLocalActivity();
            }

            @Override
            public void onUpdateH5LoadingPage(boolean loadComplete) {
                JsApiDWebViewPresenter.this.onUpdateH5LoadingPage(loadComplete);
            }

            @Override
            public void onUpdateH5LoadingProgress(String progress) {
                // Goes straight to jsCallBackListenerImpl, using the same null guard as this
                // presenter's onUpdateH5LoadingProgress.
                if (Utils.isEmpty(jsCallBackListenerImpl)) {
                    return;
                }
                jsCallBackListenerImpl.onUpdateH5LoadingProgress(progress);
            }

            @Override
            public void onPageStatics(PageStatics pageStatics) {
                JsApiDWebViewPresenter.this.onPageStatics(pageStatics);
            }

            @Override
            public void updateMainBottomMask(Object params) {
                JsApiDWebViewPresenter.this.updateMainBottomMask(params);
            }

            @Override
            public void onForceForbidBack(boolean forceForbidBack) {
                JsApiDWebViewPresenter.this.onForceForbidBack(forceForbidBack);
            }

            @Override
            public void onNativeRefreshEnableConfig(boolean enable, String url) {
                // Only the enable flag reaches the presenter; the url argument is not forwarded.
                JsApiDWebViewPresenter.this.onNativeRefreshEnableConfig(enable);
            }

            @Override
            public void hideTabBar(boolean hide) {
                JsApiDWebViewPresenter.this.hideTabBar(hide);
            }

            @Override
            public void onOpenUnityPage(String url) {
                JsApiDWebViewPresenter.this.onOpenUnityPage(url);
            }

            @Override
            public void onHideLoading(String loadingKey) {
                JsApiDWebViewPresenter.this.onHideLoading(loadingKey);
            }
        });
        return webNewsSimpleJsApi;
    }

    /**
     * Precondition: a view must be attached; the bridge callbacks that use this check getView()
     * first.
     */
    private Context getContext() {
        return getView().getContext();
    }

    /**
     * 获取 WebChromeClient
     */
    private WebChromeClient getWebChromeClient() {
        // Repeated initVebView calls reuse this one client, so progressHelper is assigned only on
        // the first build.
        if (!Utils.isEmpty(webChromeClient)) {
            return webChromeClient;
        }
        // If the view has no IProgressProxy yet, progressHelper stays null here until check() is
        // called.
        progressHelper = getProgressHelper();
        webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The title is read on every progress tick, so the title bar follows the document
                // title as soon as one is available.
                String webTitleStr = view.getTitle();
                /**
                 * 排除 title 为 空
                 */
                if (!Utils.trimToEmptyNull(webTitleStr)) {
                    // Document titles are forwarded only when JavaScript has never set its own
                    // title and the title is shown. For example, after JavaScript sets "Pay", a
                    // later tick whose document title is "Loading" is ignored.
                    if (!isUserSetTitle) { //非用户手动设置 title
                        if (isTitleShow) {
                            JsApiDWebViewPresenter.this.onUpdatePageTitle(webTitleStr);
                        }
                    }
                }

                // Progress goes to the helper first, then to the outside listener; either may be
                // absent.
                if (!Utils.isEmpty(progressHelper)) {
                    progressHelper.onProgressChange(view, newProgress);
                }

                if (!Utils.isEmpty(onWebViewClientListener)) {
                    onWebViewClientListener.onProgressChanged(view, newProgress);
                }
            }
        };
        return webChromeClient;
    }

    /**
     * 设置 WebViewClient 的 监听
     */
    public void setOnWebViewClientListener(final OnWebViewClientListener onWebViewClientListener) {
        this.onWebViewClientListener = onWebViewClientListener;
    }

    /**
     * 获取 ProgressBarWebViewClient 并初始化
     */
    private ProgressBarWebViewClient getProgressBarWebViewClient() {
        // Built once; every later caller, including wbGoBackSuccess and onReload, gets this
        // instance.
        if (!Utils.isEmpty(progressBarWebViewClient)) {
            return progressBarWebViewClient;
        }
        (progressBarWebViewClient = new ProgressBarWebViewClient() {
            @Override
            protected boolean isInterceptOverrideUrlLoading(WebView view, String url) {
                // When the view does not ask for new pages, every url loads in place. Otherwise
                // JsApiPageType decides, using the bridge returned by getDWebViewJsApi, which also
                // re-installs the bridge listener.
                if (!getView().isNeedOpenNewPage()) {  //是否拦截
                    return false;
                }
                return JsApiPageType.isInterceptOverrideUrlLoading(getDWebViewJsApi(), view, url, true);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Page-start notification fans out to the progress helper and the outside
                // listener, each only when present.
                if (!Utils.isEmpty(progressHelper)) {
                    progressHelper.onPageStart(view, url, favicon);
                }

                if (!Utils.isEmpty(onWebViewClientListener)) {
                    onWebViewClientListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!Utils.isEmpty(progressHelper)) {
                    progressHelper.onPageFinish(view, url);
                }

                if (!Utils.isEmpty(onWebViewClientListener)) {
                    onWebViewClientListener.onPageFinished(view, url);
                }

                if (getView().isShowTitleLayout() && view != null && !Utils.isEmpty(jsCallBackListenerImpl)) {
                    String title = view.getTitle();
                    if (StringUtils.equals(title, view.getUrl())) {
                        return;
                    }
                    jsCallBackListenerImpl.onUpdatePageTitle(title);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!Utils.isEmpty(progressHelper)) {
                    progressHelper.onReceivedError(view, errorCode, description, failingUrl);
                }

                if (!Utils.isEmpty(onWebViewClientListener)) {
                    onWebViewClientListener.onReceivedError(view, errorCode, description, failingUrl);
                }
                // On an error the loading-page update receives false, then the view is asked to
                // show its error page.
                JsApiDWebViewPresenter.this.onUpdateH5LoadingPage(false);

                JsApiDWebViewPresenter.this.showErrorPage();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The outside listener gets the first chance to answer; a null answer falls back
                // to the default WebViewClient handling.
                WebResourceResponse webResourceResponse = null;
                if (!Utils.isEmpty(onWebViewClientListener)) {
                    webResourceResponse = onWebViewClientListener.shouldInterceptRequest(view, request);
                }

                if (webResourceResponse == null) {
                    webResourceResponse = super.shouldInterceptRequest(view, request);
                }

                return webResourceResponse;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (!Utils.isEmpty(onWebViewClientListener)) {
                    onWebViewClientListener.shouldInterceptRequest(view, url);
                }
                return super.shouldInterceptRequest(view, url);
            }

            /**
             * 要加载错误页面的页面地址
             */
            @Override
            protected String getErrorUrl() {
                // Returns null, so the client has no error url to load; error display goes through
                // showErrorPage in onReceivedError.
                return null;
            }

            /**
             * 是否自动跳转市场、其他应用
             */
            @Override
            public boolean isAutoJumpOtherClient(String url) {
                // Returns true for every url.
                return true;
            }
        }).setOnPageCallback(new ProgressBarWebViewClient.OnPageCallback() {
            @Override
            public void onErrorReceived(String errorMessage) {
                // Error, start and finish events reach the view's IPageCallback only when a view
                // and callback exist.
                IPageCallback pageCallback = getPageCallbackProxy();
                if (!Utils.isEmpty(pageCallback)) {
                    pageCallback.onErrorReceived(errorMessage);
                }
            }

            @Override
            public void onLoadStarted(String web_url) {
                IPageCallback pageCallback = getPageCallbackProxy();
                if (!Utils.isEmpty(pageCallback)) {
                    pageCallback.onLoadStarted(web_url);
                }

                // Only http and https loads dismiss the hint page; for example, about:blank or a
                // javascript: url leaves any hint visible.
                if (URLUtil.isHttpsUrl(web_url) || URLUtil.isHttpUrl(web_url)) {
                    JsApiDWebViewPresenter.this.dismissHintPage();
                }
            }

            @Override
            public void onLoadFinished(String web_url) {
                // A view that is attached but not visible is revealed through SplashHelper once a
                // load finishes.
                if (getView() != null && getView().getVisibility() != View.VISIBLE) {
                    SplashHelper.show(getView());
                }
                IPageCallback pageCallback = getPageCallbackProxy();
                if (!Utils.isEmpty(pageCallback)) {
                    pageCallback.onLoadFinished(web_url);
                }

                if (URLUtil.isHttpsUrl(web_url) || URLUtil.isHttpUrl(web_url)) {
                    // The client is reset after each finished http(s) load, the same reset
                    // onReload performs before a reload.
                    progressBarWebViewClient.reset();
                }
                // Called with false, the same value the error path passes.
                JsApiDWebViewPresenter.this.onUpdateH5LoadingPage(false);
            }
        });
        return progressBarWebViewClient;
    }

    /**
     * 获取 加载 H5 的进度显示条
     */
    private ProgressHelper getProgressHelper() {
        // Requires an attached view. A helper is created at most once, and only when the view
        // supplies a proxy; otherwise the existing value, possibly null, is returned.
        IProgressProxy progressProxy = getView().getProgressProxy();
        if (Utils.isEmpty(progressHelper) && !Utils.isEmpty(progressProxy)) {
            progressHelper = new ProgressHelper(progressProxy);
        }

        return progressHelper;
    }

    //</editor-fold>

    //<editor-fold desc="获取 Manager 初始化 所需要的的类">

    /**
     * LoadHintManger  设置 外层容器
     */
    @Override
    public Object getLoadHintManagerHintContainer() {
        // The container used by the load-hint manager comes straight from the view.
        return getView().getContainer();
    }

    /**
     * 获取 LoadHintManger 所需要的配置
     */
    @Override
    public LoadHintConfig getLoadHintManagerConfig() {
        return getView().getLoadHintManagerConfig();
    }

    //</editor-fold>

    /**
     * 页面销毁
     */
    public void destroy() {
        Utils.isEmpty(getView());

        // Both objects may be null if initVebView never ran or the view had no progress proxy.
        if (!Utils.isEmpty(webNewsSimpleJsApi)) {
            webNewsSimpleJsApi.onLocalDestroy();
        }

        if (!Utils.isEmpty(progressHelper)) {
            progressHelper.onDestroy();
        }
    }

    /**
     * 重连时的 网络监听时的 重连操作
     *
     * @param enum_type
     * @param view
     */
    @Override
    public void onReload(int enum_type, View view) {
        // Without a view, nothing happens, not even the superclass reload handling.
        if (Utils.isEmpty(getView())) {
            return;
        }

        super.onReload(enum_type, view);

        // Only enum_type 3 and 4 lead to a WebView reload; other values stop after the superclass
        // handling.
        if (enum_type == 3 || enum_type == 4) {
            // With no connection, the error page is shown and the WebView is not reloaded.
            if (!Utils.isConnectingToInternet(getContext())) {
                JsApiDWebViewPresenter.this.showErrorPage();
                return;
            }
            if (!Utils.isEmpty(progressBarWebViewClient)) {
                // The client is reset before reloading, matching the reset done after each
                // finished http(s) load.
                progressBarWebViewClient.reset();
            }

            webViewReload();
        }
    }

    /**
     * view 层 重新加载 H5
     */
    private void webViewReload() {
        // Requires an attached view; onReload checks this before getting here.
        getView().reload();
    }

    //<editor-fold desc="JS 交互 回调">

    /**
     * 设置 页面的 标题 时隐藏或显示
     *
     * @param isCustomTitleShow
     */
    @Override
    public void onTitleVisibility(boolean isCustomTitleShow) {
        // Like every forwarder below, this does nothing when no jsCallBackListenerImpl has been
        // set.
        if (Utils.isEmpty(jsCallBackListenerImpl)) {
            return;
        }
        jsCallBackListenerImpl.onTitleVisibility(isCustomTitleShow);
    }

    /**
     * 更新 标题公用条的 title
     *
     * @param webTitleStr
     */
    @Override
    public void onUpdatePageTitle(String webTitleStr) {
        if (Utils.isEmpty(jsCallBackListenerImpl)) {
            return;
        }
        // Reached both from JavaScript titles and from document titles in onProgressChanged, so
        // the listener cannot tell the two sources apart.
        jsCallBackListenerImpl.onUpdatePageTitle(webTitleStr);
    }

    /**
     * 更新 状态栏 颜色配置
     *
     * @param statusBarColor
     */
    @Override
    public void onUpdateStatueBarColor(Integer statusBarColor, boolean isEnableTitleBarConfig, boolean isTitleBarShow
            , JSONObject jsonObject) {
        if (Utils.isEmpty(jsCallBackListenerImpl)) {
            return;
        }
        // All four values go through unchanged; the colour was already parsed in the bridge
        // callback.
        jsCallBackListenerImpl.onUpdateStatueBarColor(statusBarColor, isEnableTitleBarConfig, isTitleBarShow, jsonObject);
    }

    /**
     * 更新 标题栏配置  标题栏背景颜色
     *
     * @param titleBgColor
     */
    @Override
    public void onUpdateTitleBarConfig(Integer titleBgColor) {
        if (Utils.isEmpty(jsCallBackListenerImpl)) {
            return;
        }
        jsCallBackListenerImpl.onUpdateTitleBarConfig(titleBgColor);
    }

    /**
     * 跳转到新页面
     *
     * @param open_url_new
     * @param url
     * @param open_policy
     * @param customConfigId
     */
    @Override
    public void onOpenNewPage(String open_url_new, String url, String open_policy, String customConfigId) {
        // The bridge callback opens pages through ActivityBridge itself and never calls this
        // method.
        if (Utils.isEmpty(jsCallBackListenerImpl)) {
            return;
        }
        jsCallBackListenerImpl.onOpenNewPage(open_url_new, url, open_policy, customConfigId);
    }

    @Override
    public void goBack() {
        if (Utils.isEmpty(jsCallBackListenerImpl)) {
            return;
        }
        jsCallBackListenerImpl.goBack();
    }

    @Override
    public void finishPage() {
        if (Utils.isEmpty(jsCallBackListenerImpl)) {
            return;
        }
        jsCallBackListenerImpl.finishPage();
    }

    /**
     * 本地 广告动态配置 显示的容器
     *
     * @return
     */
    @Override
    public ViewGroup onH5AdsLocalContainer() {
        // Returns null without a listener, so the caller must handle having no ad container.
        if (Utils.isEmpty(jsCallBackListenerImpl)) {
            return null;
        }
        return jsCallBackListenerImpl.onH5AdsLocalContainer();
    }

    @Override
    public FragmentActivity onH5AdsLocalActivity() {
        // Returns null without a listener, the same as the container lookup.
        if (Utils.isEmpty(jsCallBackListenerImpl)) {
            return null;
        }
        return jsCallBackListenerImpl.onH5AdsLocalActivity();
    }

    /**
     * 更新 H5 网页加载中的 显示状态
     *
     * @param isLoadFinish
     */
    @Override
    public void onUpdateH5LoadingPage(boolean isLoadFinish) {
        if (Utils.isEmpty(jsCallBackListenerImpl)) {
            return;
        }
        // Both the error path and the load-finished path call this with false.
        jsCallBackListenerImpl.onUpdateH5LoadingPage(isLoadFinish);
    }

    /**
     * 更新 H5 网页加载中的 进度条数值
     *
     * @param progress
     */
    @Override
    public void onUpdateH5LoadingProgress(String progress) {
        if (Utils.isEmpty(jsCallBackListenerImpl)) {
            return;
        }
        jsCallBackListenerImpl.onUpdateH5LoadingProgress(progress);
    }

    /**
     * 更新 页面统计信息
     *
     * @param pageStatics
     */
    @Override
    public void onPageStatics(PageStatics pageStatics) {
        if (Utils.isEmpty(jsCallBackListenerImpl)) {
            return;
        }
        jsCallBackListenerImpl.onPageStatics(pageStatics);
    }

    @Override
    public void updateMainBottomMask(Object data) {
        if (Utils.isEmpty(jsCallBackListenerImpl)) {
            return;
        }
        jsCallBackListenerImpl.updateMainBottomMask(data);
    }

    /**
     * 强制 禁止点击 返回H5
     *
     * @param forceForbidBack
     */
    @Override
    public void onForceForbidBack(boolean forceForbidBack) {
        if (Utils.isEmpty(jsCallBackListenerImpl)) {
            return;
        }
        jsCallBackListenerImpl.onForceForbidBack(forceForbidBack);
    }

    /**
     * 是否允许 原生页面的下拉刷新功能
     *
     * @param enable  是否需要的刷新
     */
    @Override
    public void onNativeRefreshEnableConfig(boolean enable) {
        if (Utils.isEmpty(jsCallBackListenerImpl)) {
            return;
        }
        jsCallBackListenerImpl.onNativeRefreshEnableConfig(enable);
    }

    /**
     * 隐藏TabBar
     */
    @Override
    public void hideTabBar(boolean hidden) {
        if (Utils.isEmpty(jsCallBackListenerImpl)) {
            return;
        }
        jsCallBackListenerImpl.hideTabBar(hidden);
    }

    /**
     * 打开 Unity 页面
     */
    @Override
    public void onOpenUnityPage(String canvas) {
        if (Utils.isEmpty(jsCallBackListenerImpl)) {
            return;
        }
        jsCallBackListenerImpl.onOpenUnityPage(canvas);
    }

    /**
     * 关闭loading 提示框
     *
     * @param loadingKey
     */
    @Override
    public void onHideLoading(String loadingKey) {
        // Same null guard as the other forwarders, written as a positive check.
        if (!Utils.isEmpty(jsCallBackListenerImpl)) {
            jsCallBackListenerImpl.onHideLoading(loadingKey);
        }
    }

    /**
     * H5支付接口
     */
    @Override
    public void startH5Pay(String params, JsApi.OnOuterCallBackListener callBack) {
        // The outer callback is passed through untouched; without a listener it is never invoked.
        if (!Utils.isEmpty(jsCallBackListenerImpl)) {
            jsCallBackListenerImpl.startH5Pay(params, callBack);
        }
    }

    /**
     * Retries helper creation in case the view had no IProgressProxy during initVebView. The
     * installed clients read the field at event time, so a helper created here is picked up
     * without re-installing them.
     */
    public void check() {
        if (Utils.isEmpty(progressHelper)) {
            progressHelper = getProgressHelper();
        }
    }
    //</editor-fold>
}
