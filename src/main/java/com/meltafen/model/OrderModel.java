/*
 * Keeps in-app purchase orders as rows of a local table through the BaseModel query methods, and
 * moves each order through a platform create call and a platform callback call. create reads the
 * item and role fields from RAMData, asks PlatformAPI for an order number, inserts the row with
 * status 0 and stores the related fields in AppDataModel under that order number. inAppBillSuccess
 * later sets status to 1 with the channel data, and inAppBillConsume sets USE. finish reports the
 * order to the platform and on success deletes both the AppDataModel entry and the row. Rows with
 * status 1, 2 or 3 are counted and fetched as abnormal, and clearWaitOrder drops status-0 rows
 * older than seven days.
 */
package com.meltafen.model;

import android.content.Context;
import android.util.Log;

import com.meltafen.GMInterface;
import com.meltafen.common;
import com.meltafen.utils.AnalyUtil;
import com.meltafen.utils.PlatformAPI;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Public fields hold one order; create fills them on this instance before insert, while finish
 * reads them from the order it is given.
 */
public class OrderModel extends BaseModel  {
    private static OrderModel _this = null;

    /**
     * Lazily builds the shared instance on common.mContext; the Context constructor calls
     * initTable, so the first init also prepares the table.
     */
    public static OrderModel init() {
        if(_this == null){
            _this = new OrderModel(common.mContext);
        }
        return _this;
    }

    public long id;
    public long create_time;
    public String UserId;
    public String UserKey;
    public String OrderSN;
    public String GameOrderSN;
    public String ItemCode;
    public String Extra;
    public String ChannelOrderSN;
    public String VerifyJSON;
    public String PurchaseToken;
    public int Status;
    public int USE;
    public int handleCount;

    public String ServerId;
    public String RoleId;
    public String RoleName;
    public String RoleLevel;

    /**
     * Unlike the Context constructor, this one does not call initTable.
     */
    public OrderModel(){
        super(common.mContext);
    }

    public OrderModel(Context context)
    {
        super(context);

        initTable();
    }

    /** 清理7天前的未付款订单缓存 */
    public void clearWaitOrder(){
        // The subtraction treats the timestamp as seconds: 60*60*24*7 = 604800, so a current time
        // of 1,000,000 gives a cutoff of 395,200.
        long Sevenday = common.getUTCTimeStamp() - (60*60*24*7) ;
        // Only rows still at status 0, as create leaves them, and created before the cutoff are
        // deleted.
        this.where("status",0).where("create_time","<",Sevenday).del();
    }

    /** 内購：创建订单 */
    public void create(EnumDT.ENPayTypeId payType, final GMInterface.onResult callback) {

        // A key missing from RAMData yields the empty default of getString, not null.
        ItemCode    = RAMData.getString("ItemCode");
        GameOrderSN = RAMData.getString("GameOrderSN");

        ServerId    = RAMData.getString("ServerId");
        RoleId      = RAMData.getString("RoleId");
        RoleName    = RAMData.getString("RoleName");
        RoleLevel   = RAMData.getString("RoleLevel");
        Extra       = RAMData.getString("Extra");

        // The callback runs later, so this instance is captured to receive the order number and be
        // inserted.
        final OrderModel orderModel = this;
        PlatformAPI.init().GMPay_CreateOrder(payType, new GMInterface.onResult() {
            @Override
            public void onSuccess(int code, Object obj) {
                String ret = String.valueOf(obj);

                orderModel.OrderSN =  new String(ret);
                Log.e(common.TAG, String.format("=== SDK Log === 创建订单成功：OrderSN=%s", orderModel.OrderSN));

                // A new order starts at status 0, USE 0 and no handling attempts, and its creation
                // time is what clearWaitOrder compares against.
                orderModel.Status           = 0;
                orderModel.USE              = 0;
                orderModel.create_time      = common.getUTCTimeStamp();
                orderModel.handleCount      = 0;

                // The row is inserted before the AppDataModel entry is written, and the caller
                // hears of success only after both.
                orderModel.insert();
                //保存关联信息
                Map<String, Object> ramData = new LinkedHashMap<String, Object>();
                ramData.put("ItemCode", orderModel.ItemCode);
                ramData.put("OrderSN",  orderModel.OrderSN);
                ramData.put("GameOrderSN",  orderModel.GameOrderSN);
                ramData.put("ServerId",  orderModel.ServerId);
                ramData.put("RoleId",  orderModel.RoleId);
                ramData.put("RoleName",  orderModel.RoleName);
                ramData.put("RoleLevel",  orderModel.RoleLevel);
                ramData.put("Extra",  orderModel.Extra);

                JSONObject jsonStr = new JSONObject(ramData);
                // The order number is the key, so finish can remove this entry with the same
                // value.
                String AppDataKey = orderModel.OrderSN;
                AppDataModel.init().set(AppDataKey, jsonStr.toString());

                if (callback != null) {
                    // Success hands back this model with code 0 and OrderSN set.
                    callback.onSuccess(0,orderModel);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // On failure nothing is inserted or stored; the code and message pass to the
                // caller unchanged.
                Log.e("OrderModel", String.format("=== SDK Log === code=%s&Msg=%s",code,msg));
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /** 完成订单 */
    public void finish(final Context context, EnumDT.ENPayTypeId payType, final OrderModel orderModel, final GMInterface.onResult callback) {
        // Every value sent comes from the orderModel argument, not from this instance.
        PlatformAPI.init().GMPay_Callback(payType, orderModel.OrderSN, orderModel.ChannelOrderSN, orderModel.GameOrderSN, orderModel.VerifyJSON, orderModel.ServerId, orderModel.RoleId, orderModel.RoleName, orderModel.RoleLevel, orderModel.Extra, new GMInterface.onResult() {
            @Override
            public void onSuccess(int code, Object obj) {
                Log.i(common.TAG, "=== SDK Log === GP內購 平台结单成功");
                // Fetches price, currency and item code for analytics; this request runs on its
                // own and does not hold back the cleanup below.
                PlatformAPI.init().GMPaymentResult(OrderModel.this.OrderSN, new GMInterface.onResult() {
                    @Override
                    public void onSuccess(int code, Object obj) {
                        try{
                            // A missing key or unparsable result throws and is only logged, so an
                            // analytics failure does not touch the order.
                            JSONObject jsonObject = new JSONObject(obj.toString());
                            String price = jsonObject.getString("Price");
                            String currency = jsonObject.getString("Currency");
                            String itemCode = jsonObject.getString("ItemCode");
                            Log.i(common.TAG, "=== SDK Log === 统计内购数据");
                            AnalyUtil.init(context).Purchase(OrderModel.this.OrderSN, price, currency, itemCode);
                        }
                        catch (Exception e){
                            Log.e("PurchaseView", "=== SDK Log ===  GP內購 平台统计订单失敗" + e.getMessage());
                        }
                    }
                    @Override
                    public void onError(int code, String msg) {
                        Log.e("统计数据失败", msg);
                    }
                });

                // Cleanup runs right after the platform confirms, without waiting for the
                // analytics lookup.
                AppDataModel.init().remove(orderModel.OrderSN);//删除扩展信息
                orderModel.where("OrderSN", orderModel.OrderSN).del(); //删除订单
                if(callback !=null){
                    callback.onSuccess(0, orderModel);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the row and its AppDataModel entry are left in place.
                Log.i(common.TAG, "=== SDK Log ===  GP內購 平台结单失敗," + msg);
                if (callback!=null){
                    callback.onError(code, msg);
                }
            }
        });
    }

    /** 获取异常订单的数量 */
    public long getAbnormalCount(){
        // whereIn takes the list of status values as one comma-separated string.
        return this.whereIn("Status","1,2,3").count();
    }

    /** 获取异常订单 */
    public OrderModel getAbnormal(){
        // Ordered by id ascending, so the abnormal row with the lowest id comes first.
        return  (OrderModel)this.whereIn("Status","1,2,3").order("id").findModel();
    }

    /** 内购：补单 */
    public long inAppBillSuccess(String order_sn, String channel_order, String verify_json, String purchase_token) {
        // The values are set on this instance and written to the row matched by order_sn; the
        // result is what update returns.
        OrderSN = order_sn;
        ChannelOrderSN = channel_order;
        VerifyJSON = verify_json;
        PurchaseToken = purchase_token;
        Status = 1;

        Map<String, Object> updateData = new LinkedHashMap<>();
        updateData.put("ChannelOrderSN", channel_order);
        updateData.put("VerifyJSON", verify_json);
        updateData.put("PurchaseToken", purchase_token);
        // Status 1 is one of the values getAbnormal and getAbnormalCount look for.
        updateData.put("status", 1);
        return this.where("OrderSN", order_sn).update(updateData);
    }

    /** 补单后消耗订单 */
    public long inAppBillConsume(String order_sn) {
        Map<String, Object> updateData = new LinkedHashMap<>();
        // Only USE changes; the status is left as it is.
        updateData.put("USE", 1);
        return this.where("OrderSN", order_sn).update(updateData);
    }

    /** 补单时添加处理次数 */
    public void addHandleCount(String OrderSN){
        // inc runs the UPDATE itself: each call adds exactly 1 to the stored count.
        this.where("OrderSN", OrderSN).inc("handleCount",1);
    }

}
