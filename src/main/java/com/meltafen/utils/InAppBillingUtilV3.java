/*
 * Runs an in-app purchase through the Google Play billing client and a platform order service.
 * buy() sets a busy flag, connects, and first settles any earlier paid purchase through
 * checkAbnormalOrder(). If there is nothing to settle, it creates a platform order, looks up the
 * one requested product and opens the purchase screen. The outcome arrives in
 * mPurchasesUpdatedListener, which sends the paid purchase to the platform for completion,
 * consumes it and reports through the stored listener. The client, context, busy flag and result
 * listener are static and shared by all instances, while the platform order number is kept per
 * instance; cbSuccess and cbError both end in dismiss().
 */
package com.meltafen.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c;
import com.android.billingclient.api.d;
import com.android.billingclient.api.e;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.meltafen.GMInterface;
import com.meltafen.Res;
import com.meltafen.common;
import com.meltafen.model.AppConfigModel;
import com.meltafen.model.EnumDT;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InAppBillingUtilV3 {

    // 上下文
    public static Context mContext = null;

    // 支付监听
    private static OnInAppBillingListener mOnInAppBillingListener = null;

    // 支付下单中的标志
    public static boolean mBilling = false;

    // 谷歌支付客户端对象
    private static BillingClient mBillingClient;

    /**
     * Platform order number from GMPay_CreateOrder, used only in the purchase-result log lines. It
     * stays empty until this instance creates an order.
     */
    private String OrderSN_Temporary = "";

    public InAppBillingUtilV3(Context context) {
        // Every new instance replaces the shared context, even while another instance's purchase
        // is still running.
        mContext = context;
    }

    /**
     * Returns true only when GoogleApiAvailability reports ConnectionResult.SUCCESS. A null
     * instance, or any exception (which is logged), gives false.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        try {
            GoogleApiAvailability mGoogleAPIAvailability = GoogleApiAvailability.getInstance();
            if (mGoogleAPIAvailability == null) {
                return false;
            }
            int res = mGoogleAPIAvailability.isGooglePlayServicesAvailable(context);
            return res == ConnectionResult.SUCCESS;
        } catch (Exception ex) {
            OKGLog.e(context, ex, "isGooglePlayServicesAvailable catch");
        }
        return false;
    }

    // 连接谷歌支付服务器
    public void connect() {
        // Passes no listener, so the outcome is visible only in the logs.
        connect(null);
    }
    /**
     * Reuses the shared client when it is set and b() returns true, and reports success at once,
     * on the caller's thread. Otherwise it builds a new client and reports later from the setup
     * callbacks. The listener may be null.
     */
    public void connect(OnConnectListener onConnectListener) {
        try {
            if (mBillingClient != null && mBillingClient.b()) {
                if(onConnectListener != null)
                    onConnectListener.onConnectSuccess();
                return;
            }
            mBillingClient = null;
            // The purchase listener attached here is the one belonging to the instance that calls
            // connect(). Purchase results therefore reach that instance's OrderSN_Temporary and
            // callbacks.
            mBillingClient = BillingClient
                    .a(mContext)
                    .a()
                    .a(mPurchasesUpdatedListener)
                    .b();
            mBillingClient.a(new c() {
                @Override
                public void onBillingServiceDisconnected() {
                    Logs("onBillingServiceDisconnected");
                    if(onConnectListener != null) onConnectListener.onConnectError();
                }

                @Override
                public void onBillingSetupFinished(d billingResult) {
                    int ResponseCode = billingResult.a();
                    // Only a ResponseCode of 0 leads to onConnectSuccess.
                    if(ResponseCode != 0) {
                        Logs("onBillingSetupFinished onConnectError responseCode=" + ResponseCode);
                        return;
                    }
                    Logs("onBillingSetupFinished onConnectSuccess");
                    if (onConnectListener != null)
                        onConnectListener.onConnectSuccess();
                }
            });
        } catch (Exception ex) {
            // An exception while building or starting the client is logged and reported as a
            // connection error.
            OKGLog.e(mContext, ex, "connect google play error");
            if(onConnectListener != null)
                onConnectListener.onConnectError();
        }
    }

    // 成功回调
    private void cbSuccess(String OrderSN, String GameOrderSN, String ChannelOrderSN) {
        // dismiss() runs before the null check, so the busy flag is cleared even when no listener
        // is set.
        dismiss();
        if (mOnInAppBillingListener == null) return;
        mOnInAppBillingListener.onSuccess(OrderSN, GameOrderSN, ChannelOrderSN);
    }

    // 错误回调
    private void cbError(int err, String errMsg, Object... args) {
        dismiss();
        if (mOnInAppBillingListener == null) return;
        // errMsg is used as a format pattern only when extra args are given. For example, ("%s
        // ResponseCode=%s", "Failed", 3) becomes "Failed ResponseCode=3". A message passed with no
        // args is sent unchanged, even if it contains %.
        errMsg = errMsg == null ? "" : errMsg;
        if (args != null && args.length > 0) {
            errMsg = String.format(errMsg, args);
        }
        OKGLog.e(mContext, "mOnInAppBillingListener.onError code=%s,msg=%s", err, errMsg);
        mOnInAppBillingListener.onError(err, errMsg);
    }

    /**
     * 查询
     *
     * @param skuList                    商品ID列表
     * @param skuDetailsResponseListener API请求结果回调
     */
    public void query(final List<String> skuList, final l skuDetailsResponseListener) {
        // Connects first, then requests details for the given product IDs of type "inapp". If the
        // connection fails, the listener receives a result built from 100000 and "connect error"
        // together with a null list, so callers must handle a null list.
        connect(new OnConnectListener() {
            @Override
            public void onConnectSuccess() {
                k.a_2 build = k.a();
                build.a(skuList).a("inapp");
                mBillingClient.a(build.a(), skuDetailsResponseListener);
            }

            @Override
            public void onConnectError() {
                if (skuDetailsResponseListener != null) {
                    d billingResult = d.b()
                            .a(100000)
                            .a("connect error").a();
                    skuDetailsResponseListener.onSkuDetailsResponse(billingResult, null);
                }
            }
        });
    }

    // 支付
    public void buy(final String ItemCode, final OnInAppBillingListener onInAppBillingListener) {
        // 如果发现正在支付 则返回错误
        if (mBilling) {
            // Rejects a second purchase while one is running. The shared listener and busy flag
            // are left as they are, so the running purchase carries on undisturbed.
            if (onInAppBillingListener != null) {
                OKGLog.e(mContext, Res.getString(mContext, "sdk_api_payapierror100"));
                onInAppBillingListener.onError(1, Res.getString(mContext, "sdk_api_payapierror100"));
            }
            return;
        }
        // The flag is set before the asynchronous connect, so a repeat call that arrives during
        // the connect is already rejected.
        OKGLog.i(common.mContext, "InAppBillingUtilV3.buy 开始购买");
        // 标记为支付中
        mBilling = true;
        // 设为临时监听
        mOnInAppBillingListener = onInAppBillingListener;
        // 链接谷歌支付
        connect(new OnConnectListener() {
            @Override
            public void onConnectSuccess() {
                // Earlier paid purchases are settled before a new order is created. If one is
                // found, this run ends through onAbnormalOrder and no new order is placed; only
                // onEnd continues to order creation.
                OKGLog.i(common.mContext, "InAppBillingUtilV3.buy.onConnectSuccess 链接Google Play成功，开始异常订单检查");
                // 链接成功后，优先处理异常订单
                checkAbnormalOrder(new OnAbnormalHandleListener() {
                    @Override
                    public void onAbnormalOrder(String OrderSN, String GameOrderSN, String ChannelOrderSN) {
                        OKGLog.i(common.mContext, "InAppBillingUtilV3.buy.checkAbnormalOrder.onAbnormalOrder 发现异常订单OrderSN=%s,GameOrderSN=%s,ChannelOrderSN=%s", OrderSN, GameOrderSN, ChannelOrderSN);
                        // This branch ends the purchase without passing through cbSuccess or
                        // cbError, so it calls dismiss() itself to clear the busy flag.
                        dismiss();
                        if (mOnInAppBillingListener != null) {
                            mOnInAppBillingListener.onAbnormalOrder(OrderSN, GameOrderSN, ChannelOrderSN);
                        }
                    }

                    @Override
                    public void onEnd() {
                        // On success, the platform order number is stored and the product lookup
                        // starts. On failure, the platform's own code and message go to cbError.
                        OKGLog.i(common.mContext, "InAppBillingUtilV3.buy 异常订单检查结束，开始创建平台订单");
                        // 异常订单处理完后，创建平台订单，开始支付流程
                        PlatformAPI.init().GMPay_CreateOrder(EnumDT.ENPayTypeId.Googleplay, new GMInterface.onResult() {

                            @Override
                            public void onSuccess(int Code, Object Result) {
                                // String.valueOf turns a null Result into the text "null".
                                OrderSN_Temporary = new String(String.valueOf(Result));
                                OKGLog.i(common.mContext, "InAppBillingUtilV3.buy 平台订单创建成功OrderSN=%s ,向谷歌请求查询库存", OrderSN_Temporary);
                                // 创建支付的商品ID
                                final String skuCode = ItemCode;
                                List<String> curSkuList = new ArrayList<String>();
                                curSkuList.add(skuCode);
                                // 向谷歌请求查询库存
                                k.a_2 build = k.a();
                                build.a(curSkuList).a("inapp");
                                // The checks run in this order: a non-zero ResponseCode gives
                                // 10000, a null list gives 1001 with suffix 1, an empty list gives
                                // 1001 with suffix 2, and no matching product gives 1001 with
                                // suffix 3. The suffixes are the only way to tell the three 1001
                                // cases apart.
                                mBillingClient.a(build.a(), (billingResult, skuDetailsList) -> {
                                    int ResponseCode = billingResult.a();
                                    OKGLog.i(common.mContext, "InAppBillingUtilV3.buy.mBillingClient.querySkuDetailsAsync 查询库存结束ResponseCode=%s", ResponseCode);
                                    if (ResponseCode != 0) {
                                        Logs("SkuDetailsResponseListener ResponseCode=" + ResponseCode);
                                        cbError(10000, String.format("%s, ResponseCode=%s", Res.getString(mContext, "sdk_onQueryFail"), ResponseCode));
                                        return;
                                    }
                                    if (skuDetailsList == null) {
                                        Logs("SkuDetailsResponseListener skuDetailsList is null");
                                        cbError(1001, String.format("%s 1", Res.getString(mContext, "sdk_onQueryError")));
                                        return;
                                    }
                                    if (skuDetailsList.size() <= 0) {
                                        Logs("SkuDetailsResponseListener skuDetailsList size <= 0");
                                        cbError(1001, String.format("%s 2", Res.getString(mContext, "sdk_onQueryError")));
                                        return;
                                    }
                                    // 尝试根据商品ID获取商品对象
                                    j curSkuDetail = null;
                                    // Compares detail.b() with ItemCode, ignoring case. The loop
                                    // does not stop at the first match, so if several entries
                                    // match, the last one wins.
                                    for (j detail : skuDetailsList) {
                                        if (detail.b().equalsIgnoreCase(skuCode)) {
                                            curSkuDetail = detail;
                                        }
                                    }
                                    if (curSkuDetail == null) {
                                        Logs("SkuDetailsResponseListener SKU is null");
                                        cbError(1001, String.format("%s 3", Res.getString(mContext, "sdk_onQueryError")));
                                        return;
                                    }

                                    // 拿到商品后，启动谷歌支付
                                    BillingFlowParams billingParams = BillingFlowParams.a()
                                            .a(curSkuDetail)
                                            .a();
                                    // mContext is cast to Activity here. A result of 0 reports
                                    // nothing now, because the outcome arrives later in
                                    // mPurchasesUpdatedListener; any other value ends the purchase
                                    // with 10002.
                                    int responseCode = mBillingClient.a((Activity) mContext, billingParams).a();
                                    if (responseCode == 0) {
                                        Logs("mSkuDetailsResponseListener.mBillingClient.launchBillingFlow responseCode = OK 启动支付界面成功");
                                    } else {
                                        Logs("mSkuDetailsResponseListener.mBillingClient.launchBillingFlow responseCode = " + responseCode + " 启动支付界面失败");
                                        cbError(10002, Res.getString(mContext, "sdk_GPPurchase3"));
                                    }
                                });
                            }

                            @Override
                            public void onError(int Code, String ErrMsg) {
                                OKGLog.i(common.mContext, "InAppBillingUtilV3.buy 平台订单创建失败，code=%s errMsg=%s", Code, ErrMsg);
                                cbError(Code, ErrMsg);
                            }
                        });
                    }
                });
            }

            @Override
            public void onConnectError() {
                // A failed connection ends the purchase with code 99, and dismiss() clears the
                // busy flag.
                cbError(99, "In app purchase server disconnection");
            }
        });

    }


    // Google Play 支付回调监听器
    private i mPurchasesUpdatedListener = (billingResult, purchases) -> {
        // Built into the client by connect() and called with each purchase result. Every exit from
        // it ends in cbError or, after completion, cbSuccess.
        int responseCode = billingResult.a();
        Logs("InAppBillingUtilV3.PurchasesUpdatedListener 收到Google Play支付回调 ResponseCode=" + responseCode);
        // A responseCode of 0 continues. 1 is reported as a user cancel with code 1. Any other
        // value becomes 10100, with the code formatted into the message, for example "text
        // ResponseCode=7".
        switch (responseCode) {
            case 0:
                break;
            case 1:
                cbError(1, "User Canceled");
                return;
            default:
                cbError(10100, "%s ResponseCode=%s", Res.getString(mContext, "sdk_GPPurchaseError"), responseCode);
                return;
        }

        // A null list following code 0 is reported as 10101.
        if (purchases == null) {
            Logs("InAppBillingUtilV3.PurchasesUpdatedListener purchases is null");
            cbError(10101, Res.getString(mContext, "InAppBillingError_PurchaseNull"));
            return;
        }
        try {
            Logs("InAppBillingUtilV3.PurchasesUpdatedListener purchases.size=%s", purchases.size());
            // 找到符合条件的订单
            if (purchases.size() == 0) {
                cbError(1, "Purchase order null！");
                return;
            }
            // 开始遍历单据，找到一个支付完成的订单
            Purchase purchase = null;
            // Takes the first purchase whose state value (logged as PurchaseState) is 1, and logs
            // each purchase it checks. If none has that value, the purchase is reported as not
            // completed with code 1.
            for (Purchase p : purchases) {
                String strLog = "InAppBillingUtilV3.PurchasesUpdatedListener Purchases列表详情订单信息";
                strLog += String.format(" OrderId=%s", p.b());
                strLog += String.format(" Skus=%s", p.f());
                strLog += String.format(" PurchaseState=%s", p.a());
                OKGLog.i(mContext, strLog);
                // 支付完成的就用吧！
                if (p.a() == 1) {
                    purchase = p;
                    break;
                }
            }

            // 遍历完之后，仍没有找到一个支付完成的订单，给出提示
            if (purchase == null) {
                OKGLog.i(mContext, "InAppBillingUtilV3.PurchasesUpdatedListener 找不到支付成功的订单");
                cbError(1, "Purchase not completed！");
                return;
            }

            // orderId appears only in log lines. skuCode, taken from d(), builds the consume
            // requests, and verifyData, taken from c(), is sent to the platform for completion.
            final String orderId = purchase.b();
            final String skuCode = purchase.d();
            final String verifyData = purchase.c();

            Log.i(common.TAG, String.format("=== SDK Log === ===================================== 回调的内购信息 ============================================="));
            String strLog = "InAppBillingUtilV3.PurchasesUpdatedListener 内购订单详情";
            strLog += String.format(" OrderSN=%s", OrderSN_Temporary);
            strLog += String.format(" OrderId=%s", orderId);
            strLog += String.format(" Skus=%s", purchase.f());
            strLog += String.format(" PurchaseState=%s", purchase.a());
            strLog += String.format(" VerifyData=%s", verifyData);
            OKGLog.i(mContext, strLog);
            Log.i(common.TAG, String.format("=== SDK Log === ================================= END 回调的内购信息 END ========================================="));

            // Passes false as the third argument, while checkAbnormalOrder passes true. The
            // callback branches on errCode first and only then on asyncResult.
            PlatformAPI.init().PurchaseV3Finish(verifyData, "", false, (errCode, asyncResult) -> {
                // 重复结单的问题
                if (errCode == 10011){
                    // errCode 10011 is the repeat-completion case. The purchase is consumed
                    // without waiting for the result, and the caller still gets an error carrying
                    // 10011.
                    e consumeParams = e.a()
                            .a(skuCode)
                            .a();
                    mBillingClient.a(consumeParams, (responseCode1, outToken) -> {
                        // 重复结单的订单直接消耗，消耗结果无需处理
                    });
                    OKGLog.e(mContext, "InAppBillingUtilV3.PurchasesUpdatedListener 平台结单失败，发现重复结单 OrderSN=%s OrderId=%s errMsg=%s", OrderSN_Temporary, orderId, asyncResult);
                    cbError(errCode, asyncResult.toString());
                    return;
                }

                // Any other non-zero errCode ends the purchase with that code, and the purchase is
                // not consumed on this path.
                if (errCode != 0) {
                    OKGLog.e(mContext, "InAppBillingUtilV3.PurchasesUpdatedListener 平台结单失败 OrderSN=%s OrderId=%s errMsg=%s", OrderSN_Temporary, orderId, asyncResult);
                    cbError(errCode, asyncResult.toString());
                    return;
                }

                // asyncResult is read as a Map later, so a null result on code 0 is reported as
                // not completed with code 1.
                if (asyncResult == null) {
                    OKGLog.e(mContext, String.format("InAppBillingUtilV3.PurchasesUpdatedListener 平台结单成功但是 asyncResult is null"));
                    cbError(1, "Purchase not completed！");
                    return;
                }
                // 现在服务器端返回数据正常，则需要客户端做订单消耗。
                e consumeParams = e.a()
                        .a(skuCode)
                        .a();
                // The result is read and reported inside the consume callback whatever its
                // response code is. As a result, the caller hears of success only after the
                // consume attempt returns.
                mBillingClient.a(consumeParams, (responseCode1, outToken) -> {
                    // 拿到平台结单后的输出参数，给客户端回调结果
                    Map map = (Map) asyncResult;
                    int Status = MapUtil.getInt(map, "Status");
                    String OrderSN = MapUtil.getString(map, "OrderSN");
                    String GameOrderSN = MapUtil.getString(map, "GameOrderSN");
                    String ChannelOrderSN = MapUtil.getString(map, "ChannelOrderSN");
                    String Currency = MapUtil.getString(map, "Currency");
                    String Price = MapUtil.getString(map, "Price");
                    String ItemCode = MapUtil.getString(map, "ItemCode");

                    String strOKGLog = "InAppBillingUtilV3.PurchasesUpdatedListener 结单成功，订单详情：";
                    strOKGLog += String.format(" Status=%s", Status);
                    strOKGLog += String.format(" OrderSN=%s", OrderSN);
                    strOKGLog += String.format(" GameOrderSN=%s", GameOrderSN);
                    strOKGLog += String.format(" ChannelOrderSN=%s", ChannelOrderSN);
                    strOKGLog += String.format(" Currency=%s", Currency);
                    strOKGLog += String.format(" Price=%s", Price);
                    strOKGLog += String.format(" ItemCode=%s", ItemCode);
                    OKGLog.i(mContext, strOKGLog);

                    // 执行成功后 提交付费分析
                    if (Status == 2) {
                        // Analytics are sent only when Status is 2. Other Status values skip
                        // analytics but still reach cbSuccess.
                        AnalyUtil.init(mContext).Purchase(OrderSN, Price, Currency, ItemCode);
                    }
                    // 完成支付流程
                    cbSuccess(OrderSN, GameOrderSN, ChannelOrderSN);
                });
            });
        } catch (Exception ex) {
            // Catches only exceptions thrown before the asynchronous callbacks run, and ends the
            // purchase with code 2 and the exception message.
            OKGLog.e(mContext, ex, "InAppBillingUtilV3.PurchasesUpdatedListener catch error");
            cbError(2, ex.getMessage());
        }

    };

    // 处理异常订单
    public void checkAbnormalOrder(final OnAbnormalHandleListener onAbnormalHandleListener) {
        // With no client there is nothing to check, so onEnd lets buy() go on to order creation.
        if (mBillingClient == null) {
            OKGLog.i(common.mContext, "InAppBillingUtilV3.checkAbnormalOrder mBillingClient is null 无法链接google服务器");
            if (onAbnormalHandleListener != null){
                onAbnormalHandleListener.onEnd();
            }
            return;
        }
        // Queries with "inapp" and handles the returned list like the purchase listener. It
        // differs in that completion passes true, consumption may happen first, and results go to
        // onAbnormalOrder instead of cbSuccess.
        mBillingClient.a("inapp", (billingResult, purchases) -> {

            // A null list ends the purchase through cbError with 10101, and onEnd is not called.
            if (purchases == null) {
                Logs("InAppBillingUtilV3.checkAbnormalOrder purchases is null");
                cbError(10101, Res.getString(mContext, "InAppBillingError_PurchaseNull"));
                return;
            }
            try {
                Logs("InAppBillingUtilV3.checkAbnormalOrder purchases.size=%s", purchases.size());
                // 找到符合条件的订单
                if (purchases.size() == 0) {
                    // An empty list means nothing is left to settle, so onEnd continues the
                    // purchase.
                    if (onAbnormalHandleListener != null) onAbnormalHandleListener.onEnd();
                    return;
                }
                // 开始遍历单据，找到一个支付完成的订单
                Purchase purchase = null;
                for (Purchase p : purchases) {
                    String strLog = "InAppBillingUtilV3.checkAbnormalOrder Purchases列表详情订单信息";
                    strLog += String.format(" OrderId=%s", p.b());
                    strLog += String.format(" Skus=%s", p.f());
                    strLog += String.format(" PurchaseState=%s", p.a());
                    OKGLog.i(mContext, strLog);
                    // 支付完成的就用吧！
                    if (p.a() == 1) {
                        purchase = p;
                        break;
                    }
                }
                // 遍历完之后，仍没有找到一个支付完成的订单，给出提示
                if (purchase == null) {
                    // If purchases exist but none has state 1, the purchase ends with code 1 and
                    // onEnd is not called, so no new order is created.
                    OKGLog.i(mContext, "InAppBillingUtilV3.checkAbnormalOrder 找不到支付成功的订单");
                    cbError(1, "Purchase not completed！");
                    return;
                }
                // 从配置中读取消耗类型
                int PurchaseConsumeType = AppConfigModel.init().getInt("PurchaseConsumeType", 0);

                // PurchaseConsumeType, read from the config above with a default of 0, decides
                // when consuming happens. Values 0 and 1 consume before completion as well as
                // after it; any other value consumes only after the platform succeeds.
                final String orderId = purchase.b();
                final String skuCode = purchase.d();
                final String verifyData = purchase.c();

                Log.i(common.TAG, String.format("=== SDK Log === ===================================== 回调的内购信息 ============================================="));
                String strLog = "InAppBillingUtilV3.checkAbnormalOrder 内购订单详情";
                strLog += String.format(" OrderId=%s", orderId);
                strLog += String.format(" PurchaseConsumeType=%s", PurchaseConsumeType);
                strLog += String.format(" Skus=%s", purchase.f());
                strLog += String.format(" PurchaseState=%s", purchase.a());
                strLog += String.format(" VerifyData=%s", verifyData);
                OKGLog.i(mContext, strLog);
                Log.i(common.TAG, String.format("=== SDK Log === ================================= END 回调的内购信息 END ========================================="));

                // 补单之前先消耗掉，再调用补单接口（不论服务器处理结果如何）
                if (PurchaseConsumeType == 0 || PurchaseConsumeType == 1) {
                    // This consume is not awaited. PurchaseV3Finish below starts immediately, and
                    // the consume result is only logged.
                    e consumeParams = e.a()
                            .a(skuCode)
                            .a();
                    mBillingClient.a(consumeParams, (responseCode12, outToken) -> {
                        OKGLog.i(mContext, "InAppBillingUtilV3.checkAbnormalOrder 消耗订单成功,OrderId=%s PurchaseConsumeType=%s", orderId, PurchaseConsumeType);
                    });
                }

                // A non-zero errCode ends the purchase through cbError. Unlike the purchase
                // listener, 10011 has no separate branch here.
                PlatformAPI.init().PurchaseV3Finish(verifyData, "", true, (errCode, asyncResult) -> {
                    if (errCode != 0) {
                        OKGLog.e(mContext, "InAppBillingUtilV3.checkAbnormalOrder 平台补单失败 OrderId=%s errMsg=%s", orderId, asyncResult);
                        cbError(errCode, asyncResult.toString());
                        return;
                    }

                    if (asyncResult == null) {
                        OKGLog.e(mContext, String.format("InAppBillingUtilV3.checkAbnormalOrder 平台补单成功但是 asyncResult is null"));
                        cbError(1, "Purchase not completed！");
                        return;
                    }
                    // 补单成功后再次消耗，并回调结果
                    e consumeParams = e.a()
                            .a(skuCode)
                            .a();
                    // Reports through onAbnormalOrder rather than cbSuccess. buy() then calls
                    // dismiss() and the caller's onAbnormalOrder, and the item requested in that
                    // run is not bought.
                    mBillingClient.a(consumeParams, (responseCode13, outToken) -> {
                        OKGLog.i(mContext, "InAppBillingUtilV3.checkAbnormalOrder 消耗订单成功,OrderId=%s PurchaseConsumeType=%s", orderId, PurchaseConsumeType);

                        // asyncResult is read as a Map through MapUtil, using the same keys as the
                        // purchase listener.
                        Map map = (Map) asyncResult;
                        int Status = MapUtil.getInt(map, "Status");
                        String OrderSN = MapUtil.getString(map, "OrderSN");
                        String GameOrderSN = MapUtil.getString(map, "GameOrderSN");
                        String ChannelOrderSN = MapUtil.getString(map, "ChannelOrderSN");
                        String Currency = MapUtil.getString(map, "Currency");
                        String Price = MapUtil.getString(map, "Price");
                        String ItemCode = MapUtil.getString(map, "ItemCode");

                        String strOKGLog = "InAppBillingUtilV3.checkAbnormalOrder 补单成功，订单详情：";
                        strOKGLog += String.format(" Status=%s", Status);
                        strOKGLog += String.format(" OrderSN=%s", OrderSN);
                        strOKGLog += String.format(" GameOrderSN=%s", GameOrderSN);
                        strOKGLog += String.format(" ChannelOrderSN=%s", ChannelOrderSN);
                        strOKGLog += String.format(" Currency=%s", Currency);
                        strOKGLog += String.format(" Price=%s", Price);
                        strOKGLog += String.format(" ItemCode=%s", ItemCode);
                        OKGLog.i(mContext, strOKGLog);

                        // 执行成功后 提交付费分析
                        if (Status == 2) {
                            // As in the purchase listener, analytics are sent only for Status 2.
                            AnalyUtil.init(mContext).Purchase(OrderSN, Price, Currency, ItemCode);
                        }
                        if (onAbnormalHandleListener != null)
                            onAbnormalHandleListener.onAbnormalOrder(OrderSN, GameOrderSN, ChannelOrderSN);
                    });
                });
            } catch (Exception ex) {
                // Only exceptions thrown before the asynchronous callbacks run reach this point;
                // they end the purchase with code 2.
                OKGLog.e(mContext, ex, "InAppBillingUtilV3.checkAbnormalOrder error");
                cbError(2, ex.getMessage());
            }
        });
    }

    // 销毁谷歌支付
    public static void dismiss() {
        // Clearing the flag first lets the next buy() start even when there is no client to drop.
        mBilling = false;
        // The reference is dropped only when the client exists and b() returns true. Otherwise it
        // is kept, and the next connect() replaces it in any case.
        if (mBillingClient != null && mBillingClient.b()) {
            mBillingClient.a();
            mBillingClient = null;
        }
    }

    public void Logs(String format, Object... args) {
        // Forwards the format and args to OKGLog.i with the shared context. Some callers pass a
        // plain message and no args.
        OKGLog.i(mContext, format, args);
    }

    /**
     * Callbacks for connect(). onConnectSuccess may run synchronously inside connect() when the
     * client is reused, or later from the setup callback.
     */
    public static interface OnConnectListener {
        void onConnectSuccess();

        void onConnectError();
    }

    /**
     * Results of buy(). onSuccess and onAbnormalOrder carry order numbers read from the platform's
     * completion result; onAbnormalOrder reports an earlier paid purchase settled in place of the
     * new one. onError carries a code and a message.
     */
    public interface OnInAppBillingListener {
        void onSuccess(String OrderSN, String GameOrderSN, String ChannelOrderSN);
        void onError(int err, String errMsg);
        void onAbnormalOrder(String OrderSN, String GameOrderSN, String ChannelOrderSN);
    }

    /**
     * Used by buy() to decide what follows the check: onAbnormalOrder after an earlier purchase is
     * settled, onEnd when nothing needs settling.
     */
    public interface OnAbnormalHandleListener {
        void onAbnormalOrder(String OrderSN, String GameOrderSN, String ChannelOrderSN);
        void onEnd();
    }
}
