package com.cyvora.mnjt.web.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.base.view.FrameLayoutWrapper;
import com.cyvora.mnjt.web.listener.IJsCallBackListener;
import com.cyvora.mnjt.web.loadhintimpl.config.LoadHintConfig;
import com.cyvora.mnjt.web.loadhintimplconfig.ConfigFactory;
import com.cyvora.mnjt.web.presenter.JsApiDWebViewPresenter;
import com.cyvora.mnjt.web.progressbar.IProgressProxy;
import com.cyvora.mnjt.web.progressbar.NumberProgressBar;
import com.cyvora.mnjt.web.progressbar.NumberProgressProxy;
import com.cyvora.mnjt.web.transition.IPageCallback;
import com.cyvora.mnjt.web.transition.WebTransitionProgressFrameLayout;
import com.cyvora.mnjt.web.transition.WebTransitionProgressPageCallback;
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;

/**
 * The H5 view: a DWebView with the JS bridge, a thin progress bar, the loading overlay and the
 * network-error hint over the page. Its presenter wires them together.
 */
@RequiresPresenter(JsApiDWebViewPresenter.class)
public class JsApiDWebView extends FrameLayoutWrapper<JsApiDWebViewPresenter> {

    // No field initialisers: initView runs inside the super constructor, before they would.
    private DWebView dWebView;
    private FrameLayout webContainer;
    private WebTransitionProgressFrameLayout loadingLayout;
    private IPageCallback pageCallback;
    private IProgressProxy progressProxy;
    private boolean needOpenNewPage;
    private boolean showTitleLayout;
    private boolean destroyed;

    public JsApiDWebView(Context context) {
        super(context);
    }

    public JsApiDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JsApiDWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        layoutInflater.inflate(R.layout.layout_jsapi_dwebview, this, true);
        webContainer = findViewById(R.id.webContainer);
        dWebView = findViewById(R.id.dWebView);
        loadingLayout = findViewById(R.id.webLoadingLayout);
        NumberProgressBar progressBar = findViewById(R.id.webProgressBar);
        pageCallback = new WebTransitionProgressPageCallback(loadingLayout);
        progressProxy = new NumberProgressProxy(progressBar);
    }

    @Override
    protected void initData() {
        JsApiDWebViewPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.initVebView(dWebView);
        }
    }

    @Override
    protected void setViewListener() {
    }

    public void setOnJsCallBackListener(OnJsCallBackListener listener) {
        JsApiDWebViewPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.setJsCallBackListenerImpl(listener);
        }
    }

    public void loadUrl(String url) {
        JsApiDWebViewPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.check();
        }
        dWebView.loadUrl(url);
    }

    public void reload() {
        dWebView.reload();
    }

    /**
     * One step back in the page history; false when there is none.
     */
    public boolean goBack() {
        JsApiDWebViewPresenter presenter = getPresenter();
        return presenter != null && presenter.wbGoBackSuccess(dWebView);
    }

    public void onUpdateH5LoadingPage(boolean show) {
        loadingLayout.onUpdateH5LoadingPage(show, false, dWebView.getUrl());
    }

    public IPageCallback getPageCallback() {
        return pageCallback;
    }

    public IProgressProxy getProgressProxy() {
        return progressProxy;
    }

    /**
     * The error hint covers the page inside this container.
     */
    public Object getContainer() {
        return webContainer;
    }

    public LoadHintConfig getLoadHintManagerConfig() {
        return ConfigFactory.getConfig(ConfigFactory.ConfigEnum.NET_ERROR);
    }

    public boolean isNeedOpenNewPage() {
        return needOpenNewPage;
    }

    public void setNeedOpenNewPage(boolean needOpenNewPage) {
        this.needOpenNewPage = needOpenNewPage;
    }

    public boolean isShowTitleLayout() {
        return showTitleLayout;
    }

    public void setShowTitleLayout(boolean showTitleLayout) {
        this.showTitleLayout = showTitleLayout;
    }

    @Override
    public void onDestroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        JsApiDWebViewPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
        dWebView.destroy();
    }

    /**
     * What the page asks of the screen that shows this view.
     */
    public interface OnJsCallBackListener extends IJsCallBackListener {
    }
}
