/*
 * Runs Google Play in-app purchases for a single item and settles each paid purchase with the game
 * platform's order records. buy() creates a platform order only after connect() succeeds and the
 * abnormal-order checks finish. It then queries the item and opens the purchase screen. The
 * purchase result arrives in mPurchasesUpdatedListener, which finds the local order, consumes the
 * purchase and finishes the order. checkAbnormalOrder and checkLocalAbnormalOrder retry leftover
 * purchases and unfinished local orders inside MonitorTask loops. A static mBilling flag allows
 * one purchase at a time, and the current order number passes between buy and the purchase
 * callback through AppDataModel.
 */
package com.meltafen.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.c;
import com.android.billingclient.api.d;
import com.android.billingclient.api.e;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.meltafen.GMInterface;
import com.meltafen.Res;
import com.meltafen.common;
import com.meltafen.model.AppConfigModel;
import com.meltafen.model.AppDataModel;
import com.meltafen.model.EnumDT;
import com.meltafen.model.OrderModel;
import com.meltafen.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The shared billing client, the result listener and the pending order number live on the
 * instance, but the busy flag is static, so it blocks a second purchase across every instance.
 */
public class InAppBillingUtil {

    /**
     * Created by connect() and kept while its b() returns true, so query, buy and the abnormal
     * checks all reuse one client.
     */
    BillingClient mBillingClient;
    /**
     * Set by buy() and read by cbSuccess and cbError. A purchase callback that arrives before any
     * buy() call reports to nobody.
     */
    private OnInAppBillingListener mOnInAppBillingListener;
    /**
     * True from the start of buy() until cbSuccess, cbError or dismiss() clears it. While it is
     * true, buy() refuses new requests.
     */
    public static boolean mBilling = false;

    private OrderModel BillingOrder ;
    /**
     * buy() casts this to Activity when it opens the purchase screen, so instances used for buying
     * must be built with an Activity.
     */
    public Context mContext;

    public InAppBillingUtil(Context context){
        mContext = context;
    }



    /**
     * Returns true only when Play Services report ConnectionResult.SUCCESS. Any other status, or
     * an exception (which is logged), gives false.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            if( googleApiAvailability == null ) return false;
            return googleApiAvailability.isGooglePlayServicesAvailable( context ) == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            OKGLog.e(context,e,"isGooglePlayServicesAvailable catch");
        }
        return false;
    }

    /**
     * onSuccess fires after the platform finishes a fresh purchase. onError carries a numeric code
     * such as 1, 99, 1001, 10000, 10002, 10100 or 10101. onAbnormalOrder fires for each leftover
     * order recovered during buy's pre-checks.
     */
    public interface OnInAppBillingListener{
        void onSuccess(String OrderSN,String GameOrderSN,String ChannelOrderSN);
        void onError(int code,String msg);
        void onAbnormalOrder(String OrderSN,String GameOrderSN,String ChannelOrderSN);
    }
    /**
     * onAbnormalOrder may fire once for each recovered order. onEnd fires when both checks are
     * done and is where buy() continues.
     */
    public interface OnAbnormalHandleListener{
        void onAbnormalOrder(String OrderSN,String GameOrderSN,String ChannelOrderSN);
        void onEnd();
    }

    /**
     * connect() calls onConnectSuccess right away if the client is already usable. Otherwise it
     * calls one of these when setup succeeds, the service disconnects, or building the client
     * throws.
     */
    public interface OnConnectListener{
        void onConnectSuccess();
        void onConnectError();
    }

    /**
     * Registered on every client built in connect(). Code 0 with purchases runs the settlement
     * inside a MonitorTask. Code 1 reports User Canceled. Any other code reports error 10100. Each
     * error path clears mBilling through cbError.
     */
    private i mPurchasesUpdatedListener = (billingResult, purchases) -> {
        int responseCode = billingResult.a();
        Logs("PurchasesUpdatedListener 收到Google Play支付回调 ResponseCode=" + responseCode);
        switch ( responseCode ){
            case 0:
                // A success code with a null list is treated as a failed purchase, error 10101,
                // and no task is started.
                if (purchases == null) {
                    Logs("PurchasesUpdatedListener purchases is null");
                    cbError( 10101 , Res.getString( mContext , "InAppBillingError_PurchaseNull" ) );
                    return;
                }
                // The settlement runs as a MonitorTask, so a thrown exception or a failed consume
                // or finish goes to toError and is retried through onError below.
                new MonitorTask("Google Play支付回调", new MonitorTask.TaskListener() {
                    public void onRun(MonitorTask mt) {
                        try{
                            Logs("PurchasesUpdatedListener purchases.size=%s", purchases.size());
                            if ( purchases.size() == 0 ) {
                                cbError(1, "Purchase order null！");
                                mt.toEnd();
                                return;
                            }

                            // first purchase in the purchased state
                            Purchase purchase = null;
                            // Takes the first purchase whose a() equals 1 and logs every entry on
                            // the way. If none matches, the task reports Purchase not completed
                            // and ends.
                            for (Purchase p : purchases) {
                                OKGLog.i(mContext,"mPurchasesUpdatedListener purchase.OrderId=%s&Skus=%s&PurchaseState=%s", p.b(),p.f(),p.a());
                                if(p.a() == 1){
                                    purchase = p;
                                    break;
                                }
                            }
                            if(purchase == null){
                                OKGLog.i(mContext,"mPurchasesUpdatedListener 找不到支付成功的订单");
                                cbError( 1,  "Purchase not completed！" );
                                mt.toEnd();
                                return;
                            }

                            // Reads back the order number that buy() saved with setOrderSN after
                            // the platform order was created. If nothing was saved, this is an
                            // empty string and the lookups below find no order.
                            String OrderSN = getOrderSN();
                            OKGLog.i(mContext,"mPurchasesUpdatedListener mOrderSN=%s", OrderSN);

                            Log.i(common.TAG,String.format("=== SDK Log === ===================================== 回调的内购信息 ============================================="));
                            OKGLog.i(mContext,"mPurchasesUpdatedListener purchase.OrderId=%s&Skus=%s&PurchaseState=%s", purchase.b(),purchase.f(),purchase.a());
                            Log.i(common.TAG,String.format("=== SDK Log === ================================= END 回调的内购信息 END ========================================="));

                            // The database lookup is tried first. If OrderSN is still null, the
                            // same number is read as JSON from AppDataModel instead.
                            OrderModel orderModel = (OrderModel) new OrderModel(mContext).where("OrderSN" , OrderSN).findModel();
                            if( orderModel.OrderSN == null ) {
                                // fall back to the order saved in AppData
                                OKGLog.i(mContext,"mPurchasesUpdatedListener 从sqlite中读取数据失败，正在从AppData读取，orderModel.OrderSN=%s",orderModel.OrderSN);
                                String orderJson = AppDataModel.init().getString(OrderSN);
                                OKGLog.i(mContext,"mPurchasesUpdatedListener 正在从AppData读取订单信息 OrderSN=%s，orderJson=%s",OrderSN, orderJson);
                                // A null or malformed orderJson, or any missing key, makes
                                // JSONObject throw. The catch below turns that into toError, so
                                // the task retries instead of crashing.
                                JSONObject jsonObject = new JSONObject(orderJson);
                                orderModel.ItemCode = jsonObject.getString("ItemCode");
                                orderModel.OrderSN = jsonObject.getString("OrderSN");
                                orderModel.GameOrderSN = jsonObject.getString("GameOrderSN");
                                orderModel.ServerId = jsonObject.getString("ServerId");
                                orderModel.RoleId = jsonObject.getString("RoleId");
                                orderModel.RoleName = jsonObject.getString("RoleName");
                                orderModel.RoleLevel = jsonObject.getString("RoleLevel");
                                orderModel.Extra = jsonObject.getString("Extra");
                            }

                            // The purchase token, channel order number and verification JSON are
                            // copied onto the order, and inAppBillSuccess records them before
                            // consuming. Consumption and finishing then work from this saved
                            // state.
                            orderModel.PurchaseToken = purchase.d();
                            orderModel.ChannelOrderSN = purchase.b();
                            orderModel.VerifyJSON = purchase.c();
                            orderModel.inAppBillSuccess(orderModel.OrderSN, orderModel.ChannelOrderSN, orderModel.VerifyJSON, orderModel.PurchaseToken);

                            Logs("PurchasesUpdatedListener OrderSN=%s 本地订单状态更新 支付成功 开始进行消耗", orderModel.OrderSN);

                            // The consume request is built from the same token just stored on the
                            // order.
                            e consumeParams = e.a().a(orderModel.PurchaseToken).a();

                            // A non-zero consume result reports sdk_GPPurchase5 with the code and
                            // message, then retries through toError. The order is only marked
                            // consumed and finished when the code is 0.
                            mBillingClient.a(consumeParams, (result, token) -> {

                                int responseCode1 = result.a();
                                Logs("PurchasesUpdatedListener mBillingClient.consumeAsync 消耗回调ResponseCode=%s", responseCode1);
                                if( responseCode1 != 0 ){
                                    Logs( String.format( "consumeAsync ResponseCode=%s  Message=%s" ,  result.a() , result.c() ) );
                                    String Msg = Res.getString( mContext , "sdk_GPPurchase5" )+ String.format( " ResponseCode=%s  Message=%s" ,  result.a() , result.c() );
                                    cbError( 1 ,  Msg );
                                    mt.toError(Msg);
                                    return ;
                                }

                                // The local state moves to consumed before the platform finish
                                // call, so a finish failure leaves an order that is already
                                // consumed but not finished.
                                orderModel.inAppBillConsume(orderModel.OrderSN);
                                Logs("PurchasesUpdatedListener OrderSN=%s 本地订单状态更新 消耗成功 开始进行结单", orderModel.OrderSN);

                                orderModel.finish(mContext, EnumDT.ENPayTypeId.Googleplay,orderModel, new GMInterface.onResult() {
                                    @Override
                                    public void onSuccess(int statuCode, Object obj) {

                                        // Removes the saved order number once the platform has
                                        // finished the order, so a later callback does not match
                                        // this order again.
                                        AppDataModel.init().remove( "InAppBillingOrderSN" );

                                        // Drops the head of the purchase list before continueRun,
                                        // so the next pass of onRun sees one entry fewer. For
                                        // example, a list of two becomes one.
                                        if( purchases.size() > 0 ) {
                                            purchases.remove(0);
                                        }

                                        Logs("PurchasesUpdatedListener OrderSN=%s 结单成功！", orderModel.OrderSN);
                                        cbSuccess(orderModel.OrderSN, orderModel.GameOrderSN, orderModel.ChannelOrderSN);
                                        mt.continueRun();

                                    }

                                    @Override
                                    public void onError(int statuCode, String errStr) {
                                        Logs("PurchasesUpdatedListener OrderSN=%s 结单发生错误 %s", orderModel.OrderSN, errStr);
                                        cbError(statuCode, errStr);
                                        mt.toError(errStr);
                                    }
                                });

                            });

                        }
                        catch (Exception e){
                            OKGLog.e( mContext , e , "InAppBillingUtil.onSkuDetailsResponse error" );
                            mt.toError(e.getMessage());
                        }
                    }
                    // Gives up after more than 20 errors. The 21st error ends the task, and any
                    // smaller count runs onRun again.
                    public void onError(MonitorTask mt){
                        if(mt.errorCount > 20){
                            mt.toEnd();
                            return;
                        }
                        mt.continueRun();
                    }
                    public void onEnd(){

                    }
                } ).start();

                break;
            // Code 1 is reported as cancellation with status 1.
            case 1:
                cbError( 1 , "User Canceled" );
                break;
            default:
                // The message and code go in as format arguments. For example, with code 6 the
                // result is the sdk_GPPurchaseError text followed by ResponseCode=6.
                cbError( 10100 , "%s ResponseCode=%s" , Res.getString( mContext , "sdk_GPPurchaseError" ) , responseCode );
                break;
        }
    };

    public void connect(){
        connect(null);
    }

    public void connect(OnConnectListener listener){
        try{
            // already connected
            if( mBillingClient != null  && mBillingClient.b() ) {
                if( listener != null ) listener.onConnectSuccess();
                return;
            }

            // A new client replaces any previous reference and is built with the purchase
            // listener, so purchase results always go to mPurchasesUpdatedListener.
            mBillingClient = BillingClient.a(mContext).a().a(mPurchasesUpdatedListener).b();
            mBillingClient.a( new c() {
                @Override
                public void onBillingSetupFinished(d billingResult){

                    int responseCode = billingResult.a();

                    // A non-zero setup result is only logged. On this path the listener gets
                    // neither onConnectSuccess nor onConnectError.
                    if( responseCode != 0 ){
                        Logs("onBillingSetupFinished onConnectError responseCode=" + responseCode);
                        return;
                    }

                    Logs("onBillingSetupFinished onConnectSuccess");


                    if( listener != null ) listener.onConnectSuccess();
                }
                @Override
                public void onBillingServiceDisconnected(){
                    Logs("onBillingServiceDisconnected");

                    if( listener != null ) listener.onConnectError();
                }
            });
        }
        catch (Exception ex) {
            OKGLog.e( mContext , ex , "connect google play error" );
            if( listener != null ) listener.onConnectError();
        }
    }

    /**
     * dismiss() runs first, so mBilling is cleared even when no listener is set.
     */
    final void cbSuccess(String OrderSN,String GameOrderSN,String ChannelOrderSN){
        dismiss();
        if( mOnInAppBillingListener != null ){
            mOnInAppBillingListener.onSuccess(OrderSN,GameOrderSN,ChannelOrderSN);
        }
    }
    /**
     * The busy flag is cleared before the listener check. errStr is formatted only when extra args
     * are given: "%s ResponseCode=%s" with ("fail", 5) becomes "fail ResponseCode=5". A null
     * errStr becomes an empty string, and the error is logged only when a listener exists.
     */
    final void cbError(int statuCode, String errStr, Object... args){
        dismiss();
        if( mOnInAppBillingListener != null ){
            errStr = ( errStr == null ? "" : errStr );
            if( args != null && args.length > 0 ){
                errStr = String.format( errStr , args );
            }
            OKGLog.e(mContext, "mOnInAppBillingListener.onError code=%s,msg=%s", statuCode, errStr);
            mOnInAppBillingListener.onError( statuCode , errStr );
        }
    }

    /**
     * Queries product details for the given ids with type "inapp" after connecting. The result
     * goes straight to the caller's listener.
     */
    public void query(List<String> skuList , l listener){
        connect(new OnConnectListener() {
            @Override
            public void onConnectSuccess() {
                k.a_2 paramsBuilder = k.a();
                paramsBuilder.a(skuList).a("inapp");
                mBillingClient.a(paramsBuilder.a(), listener);

            }

            @Override
            public void onConnectError() {
                // On a connection failure, a result with code 100000 and message "connect error"
                // is built and passed with a null list. The listener must therefore handle a null
                // list.
                if( listener != null ) {
                    d result = d.b().a(100000).a("connect error").a();
                    listener.onSkuDetailsResponse( result , null );
                }
            }
        });
    }

    /**
     * Steps run strictly in order: busy check, connect, abnormal-order checks, platform order
     * creation, product query, then the purchase screen. Each step starts from the callback of the
     * one before it.
     */
    public void buy(final String ItemCode, final OnInAppBillingListener listener) {
        // A second call while a purchase is in progress gets error 1 with the
        // sdk_api_payapierror100 text. It does not replace the current listener.
        if( mBilling ){
            if( listener != null ) {
                OKGLog.e(mContext, Res.getString(mContext, "sdk_api_payapierror100"));
                listener.onError( 1 , Res.getString( mContext , "sdk_api_payapierror100" ) );
            }
            return;
        }

        OKGLog.i(common.mContext,"InAppBillingUtil.buy 开始购买");

        // The flag and listener are set before any asynchronous step, so every later cbError or
        // cbSuccess clears the flag and reaches this caller.
        mBilling = true;
        mOnInAppBillingListener = listener;

        final OrderModel orderModel = new OrderModel( mContext);
        // Waiting orders are cleared before the new order is filled in with the stored UserKey and
        // the last-login user id.
        orderModel.clearWaitOrder();
        UserModel userModel = new UserModel(mContext);
        orderModel.UserKey = AppDataModel.init().getString("UserKey");

        orderModel.UserId = userModel.getLastLogin(orderModel.UserKey).UserId;
        orderModel.ItemCode = ItemCode;

        connect(new OnConnectListener() {
            @Override
            public void onConnectSuccess() {
                OKGLog.i(common.mContext,"InAppBillingUtil.buy.onConnectSuccess 链接Google Play成功，开始异常订单检查");


                // Leftover purchases and unfinished local orders are settled first and reported
                // through onAbnormalOrder. The new order is only created from onEnd.
                checkAbnormalOrder(new OnAbnormalHandleListener() {
                    @Override
                    public void onAbnormalOrder(String orderSN, String gameOrderSN, String channelOrderSN) {
                        OKGLog.i(common.mContext,"InAppBillingUtil.buy.checkAbnormalOrder.onAbnormalOrder 发现异常订单OrderSN=%s,GameOrderSN=%s,ChannelOrderSN=%s",orderSN,gameOrderSN,channelOrderSN);

                        if( mOnInAppBillingListener != null ){
                            mOnInAppBillingListener.onAbnormalOrder(orderSN,gameOrderSN,channelOrderSN);
                        }

                    }

                    @Override
                    public void onEnd() {
                        OKGLog.i(common.mContext,"InAppBillingUtil.buy.checkAbnormalOrder.onEnd 异常订单检查结束，开始创建平台订单");



                        // Creates the platform order for the Google Play pay type. Its OrderSN is
                        // then used to link the purchase result back to it.
                        orderModel.create(EnumDT.ENPayTypeId.Googleplay, new GMInterface.onResult() {
                            public void onSuccess(int statuCode, Object obj) {

                                // Must run before the purchase screen opens, because
                                // mPurchasesUpdatedListener finds the order through getOrderSN.
                                setOrderSN(orderModel.OrderSN);
                                OKGLog.i(common.mContext,"InAppBillingUtil.buy.orderModel.create 平台订单创建成功OrderSN=%s ,向谷歌请求查询库存", orderModel.OrderSN);

                                List<String> skuList = new ArrayList<>();
                                skuList.add(ItemCode);

                                k.a_2 params2 = k.a();
                                params2.a(skuList).a("inapp");

                                // A non-zero result reports 10000. A null list, an empty list and
                                // a list without the item report 1001 with suffix 1, 2 and 3.
                                mBillingClient.a(params2.a(), (billingResult, skuDetailsList) -> {

                                    int responseCode = billingResult.a();
                                    OKGLog.i(common.mContext,"InAppBillingUtil.buy.mBillingClient.querySkuDetailsAsync 查询库存结束ResponseCode=%s", responseCode);

                                    if( responseCode != 0 ) {
                                        Logs("SkuDetailsResponseListener ResponseCode=" + responseCode);
                                        cbError( 10000 ,  String.format( "%s, ResponseCode=%s" , Res.getString( mContext , "sdk_onQueryFail" ), responseCode  ));
                                        return ;
                                    }

                                    if( skuDetailsList == null ){
                                        Logs("SkuDetailsResponseListener skuDetailsList is null");
                                        cbError( 1001 , String.format(  "%s 1" ,  Res.getString( mContext , "sdk_onQueryError" ) ) );
                                        return;
                                    }

                                    if( skuDetailsList.size() <= 0 ) {
                                        Logs("SkuDetailsResponseListener skuDetailsList size <= 0");
                                        cbError( 1001 , String.format(  "%s 2" ,  Res.getString( mContext , "sdk_onQueryError" ) ) );
                                        return;
                                    }

                                    j skuDetails = null;
                                    // The loop has no break, so if several entries match ItemCode
                                    // (ignoring case) on b(), the last one is used.
                                    for(j detailsInfo : skuDetailsList )
                                    {
                                        if(!detailsInfo.b().equalsIgnoreCase(ItemCode)){
                                            continue;
                                        }

                                        skuDetails = detailsInfo;
                                    }


                                    if( skuDetails == null ){
                                        Logs("SkuDetailsResponseListener SKU is null");
                                        cbError( 1001 , String.format(  "%s 3" ,  Res.getString( mContext , "sdk_onQueryError" ) ) );
                                        return;
                                    }

                                    // The flow is launched on mContext cast to Activity. A
                                    // non-zero result reports 10002. On success this callback
                                    // ends, and the outcome comes later through
                                    // mPurchasesUpdatedListener.
                                    BillingFlowParams flowParams = BillingFlowParams.a().a( skuDetails ).a();
                                    int responseCode2 = mBillingClient.a( (Activity) mContext, flowParams ).a();
                                    if (responseCode2 != 0) {
                                        Logs("mSkuDetailsResponseListener.mBillingClient.launchBillingFlow responseCode = " + responseCode2+" 启动支付界面失败");
                                        cbError( 10002 , Res.getString( mContext , "sdk_GPPurchase3" ) );
                                        return;
                                    }
                                    Logs("mSkuDetailsResponseListener.mBillingClient.launchBillingFlow responseCode = OK 启动支付界面成功");

                                });

                            }

                            // Creation failure clears the busy flag and reports the platform's own
                            // code and message.
                            public void onError(int statuCode, String errStr) {
                                mBilling = false;
                                OKGLog.i(common.mContext,"InAppBillingUtil.buy.orderModel.create 平台订单创建失败Msg=%s", errStr);
                                cbError(statuCode, errStr);
                            }
                        });

                    }
                });






            }

            @Override
            public void onConnectError() {
                mBilling = false;
                cbError( 99 , "In app purchase server disconnection" );
            }
        });

    }

    /**
     * Does nothing and calls onEnd at once when the config value CheckAbnormalOrderStatus is 0
     * (the default) or no client exists yet.
     */
    public void checkAbnormalOrder(OnAbnormalHandleListener listener){

        if( AppConfigModel.init().getInt("CheckAbnormalOrderStatus",0) == 0 ){
            OKGLog.i(common.mContext,"checkAbnormalOrder 检查异常订单功能没有开启");
            if( listener != null ) listener.onEnd();
            return;
        }

        if( mBillingClient == null ){
            OKGLog.i(common.mContext,"checkAbnormalOrder mBillingClient is null 无法链接google服务器");
            if( listener != null ) listener.onEnd();
            return;
        }

        new MonitorTask("检查Google内购异常订单", new MonitorTask.TaskListener() {
            public void onRun(MonitorTask mt) {
                // Each pass of onRun queries the client's purchases of type "inapp" again. A null
                // list, an empty list or no entry whose a() equals 1 ends the task.
                mBillingClient.a("inapp" ,(billingResult, purchases) -> {

                    try {

                        if( purchases == null ){
                            OKGLog.i(common.mContext,"checkAbnormalOrder.queryPurchasesAsync Google内购异常订单 purchases is null");
                            mt.toEnd();
                            return;
                        }
                        OKGLog.i(common.mContext,"checkAbnormalOrder.queryPurchasesAsync Google内购异常订单数=%s",purchases.size());
                        if( purchases.size() == 0 ){
                            mt.toEnd();
                            return;
                        }
                        // first purchase in the purchased state
                        Purchase purchase = null;
                        for( Purchase p : purchases ){
                            if(p.a() == 1){
                                purchase = p;
                                break;
                            }
                        }
                        if(purchase == null){
                            mt.toEnd();
                            return;
                        }

                        Log.e(common.TAG, String.format("=== SDK Log === ===================================== 回调的内购信息 ============================================="));
                        OKGLog.i(mContext,"checkAbnormalOrder.queryPurchasesAsync purchase.OrderId=%s&Skus=%s&PurchaseState=%s", purchase.b(),purchase.f(),purchase.a());
                        Log.e(common.TAG, String.format("=== SDK Log === ================================= END 回调的内购信息 END ========================================="));

                        // match the local order by channel order number, then by SKU
                        OrderModel orderModel = (OrderModel) new OrderModel(mContext).where("ChannelOrderSN" , purchase.b()).findModel();
                        if( orderModel.OrderSN == null || "".equalsIgnoreCase( orderModel.OrderSN ) ) {

                            for( String sku : purchase.f() ){
                                orderModel = (OrderModel)orderModel.where("ItemCode" , sku).order("create_time DESC").findModel();
                                if( orderModel.OrderSN == null ) continue;

                                if( orderModel.handleCount >= 10 ){
                                    orderModel.del( orderModel.id );
                                    OKGLog.i(common.mContext,"checkAbnormalOrder.queryPurchasesAsync 查询查询合适的本地订单数据超过10次，删除了本地订单，不再处理，OrderSN=%s",orderModel.OrderSN);
                                    continue;
                                }

                                break;
                            }
                        }

                        String purchaseToken = purchase.d();

                        // With no matching local order, the purchase is consumed without waiting
                        // for the result, and the loop continues.
                        if( orderModel.OrderSN == null || "".equalsIgnoreCase( orderModel.OrderSN ) ){
                            // 本地查询不到订单
                            e consumeParams2 = e.a().a(purchaseToken).a();
                            mBillingClient.a(consumeParams2, (result, token) -> {});
                            OKGLog.i(common.mContext,"checkAbnormalOrder.queryPurchasesAsync 本地查询不到匹配的订单数据,直接进行消耗");
                            mt.continueRun();
                            return;
                        }

                        // The purchase details are recorded on the matched order before consuming,
                        // the same way the purchase listener does it.
                        orderModel.PurchaseToken = purchaseToken;
                        orderModel.ChannelOrderSN = purchase.b();
                        orderModel.VerifyJSON = purchase.c();
                        orderModel.inAppBillSuccess(orderModel.OrderSN, orderModel.ChannelOrderSN, orderModel.VerifyJSON, orderModel.PurchaseToken);

                        OKGLog.i(common.mContext,"checkAbnormalOrder.queryPurchasesAsync OrderSN=%s 更新本地订单状态为支付成功,开始 mBillingClient.consumeAsync",orderModel.OrderSN);

                        e consumeParams = e.a().a(purchaseToken).a();

                        OrderModel finalOrderModel = orderModel;
                        mBillingClient.a(consumeParams, (result, token) -> {

                            int responseCode1 = result.a();
                            OKGLog.i(common.mContext,"checkAbnormalOrder.mBillingClient.consumeAsync 消耗回调 ResponseCode=%s", responseCode1);
                            // A failed consume raises handleCount and continues without toError.
                            // After 10 such failures, a later pass deletes the order in the
                            // matching step above.
                            if( responseCode1 != 0 ){
                                Logs( String.format( "consumeAsync ResponseCode=%s  ResponseCode=%s" ,  result.a() , result.c() ) );
                                finalOrderModel.addHandleCount(finalOrderModel.OrderSN);
                                mt.continueRun();
                                return ;
                            }
                            finalOrderModel.inAppBillConsume(finalOrderModel.OrderSN);
                            OKGLog.i(common.mContext,"checkAbnormalOrder.queryPurchasesAsync OrderSN=%s 更新本地订单状态为消耗成功，开始结单", finalOrderModel.OrderSN);
                            finalOrderModel.finish(mContext, EnumDT.ENPayTypeId.Googleplay, finalOrderModel, new GMInterface.onResult() {
                                @Override
                                public void onSuccess(int statuCode, Object obj) {
                                    OKGLog.i(common.mContext,"checkAbnormalOrder OrderSN=%s 平台结单成功", finalOrderModel.OrderSN);

                                    // Drops the head of the list. The next pass of onRun still
                                    // queries a fresh list.
                                    if( purchases.size() > 0 ) {
                                        purchases.remove(0);
                                    }

                                    // Reports each order finished here to the listener, which
                                    // buy() forwards to its caller's onAbnormalOrder.
                                    if( listener != null ) listener.onAbnormalOrder( finalOrderModel.OrderSN, finalOrderModel.GameOrderSN, finalOrderModel.ChannelOrderSN );
                                    mt.continueRun();
                                }

                                @Override
                                public void onError(int statuCode, String errStr) {
                                    OKGLog.i(common.mContext,"checkAbnormalOrder OrderSN=%s 平台结单发生错误：%s",finalOrderModel.OrderSN, errStr);

                                    // A finish failure counts against the order and goes through
                                    // onError, which retries until more than 50 errors.
                                    finalOrderModel.addHandleCount(finalOrderModel.OrderSN);
                                    mt.toError(errStr);
                                }
                            });

                        });

                    }
                    catch (Exception e){
                        mt.toError(e.getMessage());
                    }

                } );

            }
            // More than 50 errors ends the task. Until then, each error runs the query again.
            public void onError(MonitorTask mt){
                if(mt.errorCount > 50){
                    mt.toEnd();
                    return;
                }
                mt.continueRun();
            }
            // The local check only follows when a listener is given. With a null listener the
            // chain stops here and no onEnd is reported.
            public void onEnd(){
                OKGLog.i(common.mContext,"checkAbnormalOrder.queryPurchasesAsync Google内购异常订单 检查结束，开始检查本地异常订单");
                if( listener != null ) {
                    checkLocalAbnormalOrder( listener );
                }
            }
        } ).start();
    }

    /**
     * Uses the same config gate as checkAbnormalOrder. It then takes local abnormal orders one at
     * a time until none remain or one cannot be read.
     */
    public void checkLocalAbnormalOrder(OnAbnormalHandleListener listener){

        if( AppConfigModel.init().getInt("CheckAbnormalOrderStatus",0) == 0 ){
            Log.i(common.TAG,"=== SDK Log ===  检查异常订单功能没有开启");
            if( listener != null ) listener.onEnd();
            return;
        }

        new MonitorTask("检查本地异常订单", new MonitorTask.TaskListener() {
            public void onRun(MonitorTask mt) {
                OrderModel orderModel = new OrderModel(mContext);

                // A count of 0 ends the task at once, which calls the listener's onEnd.
                long count = orderModel.getAbnormalCount();

                OKGLog.i(common.mContext,"checkLocalAbnormalOrder 本地异常订单数：%s",count);

                if( count == 0){
                    mt.toEnd();
                    return;
                }

                OrderModel finalOrderModel = orderModel.getAbnormal();
                if( finalOrderModel.OrderSN == null || "".equals(finalOrderModel.OrderSN) ){
                    OKGLog.i(common.mContext,"checkLocalAbnormalOrder 获取不到本地异常订单数据，准备结束任务");
                    mt.toEnd();
                    return;
                }

                // Orders tried 10 or more times are deleted and the loop moves to the next one, so
                // a failing order cannot block the loop forever.
                if( finalOrderModel.handleCount >= 10 ){
                    finalOrderModel.del(finalOrderModel.id);
                    OKGLog.i(common.mContext,"checkLocalAbnormalOrder OrderSN=%s处理超过10次，删除本地订单不再处理",finalOrderModel.OrderSN);
                    mt.continueRun();
                    return;
                }

                OKGLog.i(common.mContext,"checkLocalAbnormalOrder OrderSN=%s 准备平台结单",finalOrderModel.OrderSN);
                // Success reports the order and continues. Failure raises handleCount and goes
                // through onError, which allows up to 50 errors before ending.
                finalOrderModel.finish(mContext, EnumDT.ENPayTypeId.Googleplay, finalOrderModel, new GMInterface.onResult() {
                    @Override
                    public void onSuccess(int statuCode, Object obj) {
                        OKGLog.i(common.mContext,"checkLocalAbnormalOrder OrderSN=%s 平台结单成功",finalOrderModel.OrderSN);
                        if( listener != null ) listener.onAbnormalOrder( finalOrderModel.OrderSN, finalOrderModel.GameOrderSN, finalOrderModel.ChannelOrderSN );
                        mt.continueRun();
                    }

                    @Override
                    public void onError(int statuCode, String errStr) {
                        OKGLog.i(common.mContext,"checkLocalAbnormalOrder OrderSN=%s 平台结单发生错误：%s",finalOrderModel.OrderSN,errStr);
                        finalOrderModel.addHandleCount(finalOrderModel.OrderSN);
                        mt.toError(errStr);
                    }
                });
            }
            public void onError(MonitorTask mt){
                if(mt.errorCount > 50){
                    mt.toEnd();
                    return;
                }
                mt.continueRun();
            }
            // This is the end of the whole abnormal-order chain, where buy() goes on to create its
            // order.
            public void onEnd(){
                if( listener != null ) listener.onEnd();
            }
        } ).start();

    }
    
    /**
     * Stores the number in the field and in AppDataModel under InAppBillingOrderSN. String.valueOf
     * turns a null argument into the text "null".
     */
    private void setOrderSN(String OrderSN){
        mOrderSN = new String(String.valueOf(OrderSN));
        AppDataModel.init().set("InAppBillingOrderSN" ,new String(String.valueOf(OrderSN)) );
    }

    private String mOrderSN;
    /**
     * Always reloads from AppDataModel and overwrites the field, so the stored value wins. A
     * missing value becomes an empty string.
     */
    final String getOrderSN(){
        mOrderSN =  AppDataModel.init().getString( "InAppBillingOrderSN" );
        if( mOrderSN == null ) mOrderSN = "";
        return mOrderSN;
    }

    /**
     * Public and static, so outside code can clear the busy flag without an instance.
     */
    public static void dismiss(){
        mBilling = false;
    }

    /**
     * Passes the format string and arguments straight to OKGLog.i with this instance's context.
     */
    public void Logs(String tagStr , Object... args){
        OKGLog.i( mContext , tagStr , args );
    }
}
