package com.cyvora.mnjt.web.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.cyvora.mnjt.PayManager;
import com.cyvora.mnjt.R;
import com.cyvora.mnjt.base.BaseActivity;
import com.cyvora.mnjt.helper.UnityHelper;
import com.cyvora.mnjt.web.helper.JsApi;
import com.cyvora.mnjt.web.helper.PageStatics;
import com.cyvora.mnjt.web.presenter.WebNewsSimplePresenter;
import com.cyvora.mnjt.web.utils.ActivityBridge;
import com.cyvora.zydnt.notify.NotifyManager;
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;

import org.json.JSONObject;

/**
 * The H5 screen: shows the extra "URL" in a JsApiDWebView and does what the page asks through the
 * bridge. Extras: TITLE, URL, SHOW_TITLE_LAYOUT, NEED_OPEN_NEW_PAGE, isStatusBarDarkFont,
 * IS_FITS_SYSTEM_WINDOWS (see ActivityBridge.toWebNewsSimpleActivity).
 */
@RequiresPresenter(WebNewsSimplePresenter.class)
public class WebNewsSimpleActivity extends BaseActivity<WebNewsSimplePresenter> implements JsApiDWebView.OnJsCallBackListener {

    /**
     * Notify code of a closed H5 page (Unity's openH5Page waits for it).
     */
    private static final int CODE_H5_PAGE_CLOSED = 26;
    /**
     * Extra of an H5 page that another H5 page opened: only the page that the game opened tells it
     * of its close.
     */
    private static final String OPENED_BY_PAGE = "OPENED_BY_PAGE";

    private JsApiDWebView jsApiDWebView;
    private View titleBar;
    private boolean forceForbidBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_news_simple;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return getIntent().getBooleanExtra("IS_FITS_SYSTEM_WINDOWS", true);
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return getIntent().getBooleanExtra("isStatusBarDarkFont", true);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        boolean showTitleLayout = intent.getBooleanExtra("SHOW_TITLE_LAYOUT", false);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setVisibility(showTitleLayout ? View.VISIBLE : View.GONE);
        String title = intent.getStringExtra("TITLE");
        if (title != null) {
            setTitleContent(title);
        }

        jsApiDWebView = findViewById(R.id.jsApiDWebView);
        jsApiDWebView.setShowTitleLayout(showTitleLayout);
        jsApiDWebView.setNeedOpenNewPage(intent.getBooleanExtra("NEED_OPEN_NEW_PAGE", false));
        jsApiDWebView.setOnJsCallBackListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("URL");
        if (url != null) {
            jsApiDWebView.loadUrl(url);
        }
    }

    @Override
    protected void setViewListener() {
    }

    /**
     * Brings this screen back over the game (Unity's page-closed call, notify code 23).
     */
    public void bringToFront() {
        Intent intent = new Intent(this, WebNewsSimpleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (forceForbidBack) {
            return;
        }
        goBack();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (intent.getComponent() != null && getClass().getName().equals(intent.getComponent().getClassName())) {
            intent.putExtra(OPENED_BY_PAGE, true);
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A page recreated (turned) is not closed.
        if (!isChangingConfigurations() && !getIntent().getBooleanExtra(OPENED_BY_PAGE, false)) {
            NotifyManager.getNotifyManager().notifyChange(CODE_H5_PAGE_CLOSED);
        }
    }

    //<editor-fold desc="page requests (JsApiDWebView.OnJsCallBackListener)">

    @Override
    public void goBack() {
        if (!jsApiDWebView.goBack()) {
            finish();
        }
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void onTitleVisibility(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUpdatePageTitle(String value) {
        setTitleContent(value);
    }

    @Override
    public void onUpdateTitleBarConfig(Integer color) {
        if (color != null) {
            setTitleBarColor(color);
        }
    }

    @Override
    public void onUpdateStatueBarColor(Integer value, boolean isFitsSystemWindows, boolean isStatusBarDarkFont, JSONObject object) {
        setStatusBarColor(value, isFitsSystemWindows, isStatusBarDarkFont);
    }

    @Override
    public void onForceForbidBack(boolean isForbidBack) {
        forceForbidBack = isForbidBack;
    }

    @Override
    public void onUpdateH5LoadingPage(boolean show) {
        jsApiDWebView.onUpdateH5LoadingPage(show);
    }

    @Override
    public void onHideLoading(String msg) {
        jsApiDWebView.onUpdateH5LoadingPage(false);
    }

    @Override
    public void onUpdateH5LoadingProgress(String progress) {
        // The loading overlay shows no progress value.
    }

    @Override
    public void onOpenNewPage(String url, String title, String type, String pageId) {
        ActivityBridge.toWebNewsSimpleActivity(this, title, url);
    }

    @Override
    public void onOpenUnityPage(String selectData) {
        UnityHelper.openUnityPage(selectData);
        ActivityBridge.bringMainToFront(this, null);
    }

    /**
     * Pays through the app's pay flow marked as an H5 order; its success (notify code 24) answers
     * the page through callBack.
     */
    @Override
    public void startH5Pay(String payStr, JsApi.OnOuterCallBackListener callBack) {
        getPresenter().setOuterCallback(callBack);
        com.alibaba.fastjson.JSONObject order = JSON.parseObject(payStr);
        if (order == null) {
            return;
        }
        order.put("from", "h5");
        PayManager.order(order.toJSONString());
    }

    @Override
    public FragmentActivity onH5AdsLocalActivity() {
        return this;
    }

    @Override
    public ViewGroup onH5AdsLocalContainer() {
        // This screen has no ad container.
        return null;
    }

    @Override
    public void onPageStatics(PageStatics pStatics) {
        // Page statistics go from the bridge straight to the analytics SDK.
    }

    @Override
    public void hideTabBar(boolean hide) {
        // No tab bar on this screen.
    }

    @Override
    public void onNativeRefreshEnableConfig(boolean enable) {
        // No native pull-to-refresh on this screen.
    }

    @Override
    public void updateMainBottomMask(Object mask) {
        // No bottom mask on this screen.
    }

    //</editor-fold>
}
