/*
 * Shows a payment web page in an SDKWebView and lets the page's script report the outcome through
 * methods this view exposes as the "Android" bridge. The result is kept in mCode, mMsg and the
 * order numbers. mCode starts at 1, so closing without any success report counts as a failure.
 * setPaymentSuccess, ClosePay and the Google Play purchase path each update that state, and
 * close() reports it to the PayCallback before closing the view: onSuccess when mCode is 0,
 * otherwise onError.
 */
package com.meltafen.view;

import android.content.Context;
import android.content.Intent;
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
import com.meltafen.model.dialog.GMDialog;
import com.meltafen.module.SDKWebView;
import com.meltafen.utils.InAppBillingUtil;
import com.meltafen.utils.MapUtil;
import com.meltafen.utils.PlatformAPI;

import java.util.Map;

public class PaymentView extends SDKBaseView {
    private GMInterface.PayCallback mPayCallback;
    private SDKWebView mSDKWebView;

    /**
     * 0 means success and any other value is failure; close() picks the callback from this field
     * alone.
     */
    private int mCode = 1;//支付code,0：成功
    private String mMsg = "";//消息
    private String mOrderSN = "";//订单号
    private String mGameOrderSN = "";
    private String mChannelOrderSN = "";
    private String mItemCode = "";//内购商品code
    private GMDialog mGMDialog;

    /**
     * Takes the game order number and the item code from the caller's params; the page to load
     * comes from PlatformAPI.BuildPayUrl.
     */
    public PaymentView(Context context, Map<String, Object> params, GMInterface.PayCallback payCallback) {
        super(context, "sdk_paymentview", false, false);
        super.show();

        mGMDialog = new GMDialog(context);
        mPayCallback = payCallback;
        mGameOrderSN = MapUtil.getString(params, "GameOrderSN");
        mItemCode = MapUtil.getString(params, "ItemCode");
        mChannelOrderSN = "";

        // 开启webview
        String url = PlatformAPI.init().BuildPayUrl();
        OpenWebView(url);
    }

    @JavascriptInterface
    public void OpenWebView(String strUrl) {
        mSDKWebView = (SDKWebView) _view.findViewById(Res.Id(mContext, "webView"));
        mSDKWebView.getSettings().setJavaScriptEnabled(true);
        mSDKWebView.requestFocusFromTouch(); //获得焦点
        mSDKWebView.getSettings().setDefaultTextEncodingName("utf-8"); //设置编码

        WebSettings webSettings = mSDKWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//页面适合屏幕
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);

        mSDKWebView.getSettings().setJavaScriptEnabled(true);
        // Two bridges are exposed: JavaScriptManage as Android_JSM and this view as Android; on
        // Android only methods annotated @JavascriptInterface are reachable from script.
        JavaScriptManage javaScriptManage = new JavaScriptManage(mContext, mSDKWebView);
        mSDKWebView.addJavascriptInterface(javaScriptManage, "Android_JSM");

        mSDKWebView.addJavascriptInterface(this, "Android");//增加接口，使js调用java方法
        //开启DOM storage API 功能
        mSDKWebView.getSettings().setDomStorageEnabled(true);
        //开启缓存
        mSDKWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = mContext.getCacheDir().getAbsolutePath();
        mSDKWebView.getSettings().setAppCachePath(appCachePath);
        mSDKWebView.getSettings().setAllowFileAccess(true);
        mSDKWebView.getSettings().setAppCacheEnabled(true);

        // The host of the first URL decides which later pages get the bridges; a URL without a
        // host gives null, and then every navigation loses them.
        final String payHost = Uri.parse(strUrl).getHost();
        mSDKWebView.loadUrl(strUrl);

        mSDKWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pages of another host load here too, but without the bridges.
                if (payHost != null && payHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                    view.addJavascriptInterface(javaScriptManage, "Android_JSM");
                    view.addJavascriptInterface(PaymentView.this, "Android");
                } else {
                    view.removeJavascriptInterface("Android_JSM");
                    view.removeJavascriptInterface("Android");
                }
                // Returning true after loading the URL itself means every link passes through the
                // host check above.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("OpenWebView", "web onPageStarted");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("OpenWebView", "web onPageFinished");
                super.onPageFinished(view, url);
            }
        });

        mSDKWebView.setCloseListener(new SDKWebView.GMWebBtnCloseListener() {
            @Override
            public void onClick() {
                // Reports the current state: after setPaymentSuccess("A1") this becomes
                // ClosePay(0, "A1") and ends in onSuccess; with no report it is ClosePay(1, "")
                // and ends as a cancel.
                ClosePay(mCode, mOrderSN);
            }
        });
    }

    @JavascriptInterface
    public void OpenView(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        mContext.startActivity(intent);
    }

    /**
     * 充值成功 回调方法
     */
    @JavascriptInterface
    public void setPaymentSuccess(String OrderSN) {
        // Only records the success; the view stays open until ClosePay or the close button runs.
        Log.e(common.TAG, String.format("=== SDK Log === setPaymentSuccess OrderSN=%s", OrderSN));
        mCode = 0;
        mMsg = "Payment success";
        mOrderSN = OrderSN;

    }

    /**
     * 关闭WebView UI
     */
    @JavascriptInterface
    public void ClosePay(final int code, final String OrderSN) {
        // Case examples: (1, "") is a user cancel; (0, "A1") is a success with order "A1";
        // anything else, such as (0, ""), becomes "Payment error" with mCode 1.
        Log.e(common.TAG, String.format("=== SDK Log === ClosePay code=%s,OrderSN=%s", code, OrderSN));

        if (code == 1 && "".equals(OrderSN)) {//手动取消
            mCode = 1;
            mMsg = "Purcharse cancel";
        } else if (code == 0 && !"".equals(OrderSN)) {
            mCode = 0;
            mOrderSN = OrderSN;
        } else {
            mCode = 1;
            mMsg = "Payment error";
        }
        close();
    }

    @JavascriptInterface
    public void OpenGooglePlay(String Id) {
        // Starts a Google Play purchase for the given item; success or error closes the view and
        // reports through close().
        mGMDialog.loading();
        Log.i(common.TAG, "GMLog:  GP內購 平台發起下單請求...");
        // Replaces the item code taken from the constructor params with the one the page chose.
        mItemCode = Id;
        new InAppBillingUtil(mContext).buy(mItemCode, new InAppBillingUtil.OnInAppBillingListener() {
            @Override
            public void onSuccess(String orderSN, String gameOrderSN, String channelOrderSN) {
                mCode = 0;
                mMsg = "";
                mChannelOrderSN = channelOrderSN;
                mOrderSN = orderSN;
                mGameOrderSN = gameOrderSN;
                close();
            }

            @Override
            public void onError(int code, String error) {
                mCode = 1;
                mMsg = error;
                close();
            }

            @Override
            public void onAbnormalOrder(String orderSN, String gameOrderSN, String channelOrderSN) {
                // An abnormal order is passed on to the caller without closing the view or
                // changing mCode.
                if (mPayCallback != null)
                    mPayCallback.onAbnormalOrder(orderSN, gameOrderSN, channelOrderSN);
            }
        });
    }

    @Override
    protected void close() {
        // Runs on every close path, so the caller hears about each closing: a cancel or error goes
        // to onError with mMsg, a success goes to onSuccess with the three order numbers.
        if (mCode != 0) {
            mPayCallback.onError(mCode, mMsg);
        } else {
            mPayCallback.onSuccess(mOrderSN, mGameOrderSN, mChannelOrderSN);
        }
        super.close();
    }
}
