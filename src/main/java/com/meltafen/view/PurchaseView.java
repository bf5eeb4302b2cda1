/*
 * Runs a purchase screen that offers store billing or account-balance payment for one item, then
 * reports the outcome to the pay callback. The constructor reads GameOrderSN and ItemCode from the
 * map, fills the user and balance fields, wires the buttons, then builds the billing helper chosen
 * by the PurchaseVersion config. Purchase listeners record mCode, mMsg and the order numbers and
 * call closeAll, which turns those fields into onSuccess when mCode is 0 and onError otherwise.
 */
package com.meltafen.view;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.meltafen.GMInterface;
import com.meltafen.Res;
import com.meltafen.common;
import com.meltafen.model.AppConfigModel;
import com.meltafen.model.AppDataModel;
import com.meltafen.model.UserModel;
import com.meltafen.model.dialog.GMDialog;
import com.meltafen.utils.CutCurtainUtil;
import com.meltafen.utils.InAppBillingUtil;
import com.meltafen.utils.InAppBillingUtilV3;
import com.meltafen.utils.MapUtil;
import com.meltafen.utils.PlatformAPI;

import java.util.Map;

public class PurchaseView extends SDKBaseView {
	private UserModel mUserModel;
	private Context mContext;
	private String mItemCode;
	String mGameOrderSN; //客户订单号
	String mChannelOrderSN; //渠道订单号
	String mOrderSN; //平台订单号
	GMDialog mGMDialog;
	GMInterface.PayCallback mPayCallback;
	private InAppBillingUtil mInAppBillingUtil;
	private InAppBillingUtilV3 mInAppBillingUtilV3;
	/**
	 * Config value that picks the billing helper. Only 3 selects V3; any other value selects V2,
	 * so the constructor creates exactly one of the two helpers.
	 */
	private int PurchaseVersion;
	/**
	 * Outcome status read by close and closeAll: 0 means success, and any other value goes to
	 * onError together with mMsg. It starts at 1, so closing before a payment finishes reports
	 * onError(1, "").
	 */
	int mCode = 1;
	String mMsg = "";
	
	public PurchaseView(Context context, Map<String, Object> map, GMInterface.PayCallback cb) {
		super(context, "sdk_purchaseview", false, true);
		PurchaseVersion = 0;
		super.show();
		mContext = context;
		mGameOrderSN = MapUtil.getString(map, "GameOrderSN");
		mItemCode = MapUtil.getString(map, "ItemCode");
		
		mPayCallback = cb;
		mGMDialog = new GMDialog(mContext);
		InitControl();
		BtnEvent();
		PurchaseVersion = AppConfigModel.init().getInt("PurchaseVersion");
		// The helper is built after BtnEvent. The click handlers use it only when pressed, and by
		// then it is set. Only the V2 helper gets an explicit connect() call here.
		if (PurchaseVersion == 3) {
			mInAppBillingUtilV3 = new InAppBillingUtilV3(mContext);
		} else {
			mInAppBillingUtil = new InAppBillingUtil(mContext);
			mInAppBillingUtil.connect();
		}
	}
	
	private void InitControl() {
		String UserKey = AppDataModel.init().getString("UserKey");
		// Takes the most recently updated stored user row for the current UserKey.
		mUserModel = (UserModel) new UserModel(mContext).where("UserKey", UserKey).order("updateTime DESC").findModel();
		getTextView("txtUserId").setText(String.valueOf(mUserModel.UserId));
		getTextView("txtUserName").setText(mUserModel.UserName);
		
		
		PlatformAPI.init().getBalance(new GMInterface.onResult() {
			@Override
			public void onSuccess(final int i, final Object obj) {
				// The text update is posted to the main thread so the view is touched only there.
				// A null result leaves the balance field as it was.
				common.postMainThread(() -> {
					if (obj == null) {
						return;
					}
					getTextView("txtBalance").setText(obj.toString());
				});
				
			}
			
			@Override
			public void onError(int i, String s) {
				Log.e("PurchaseView", "=== SDK Log ===  getBalance onError:" + s);
			}
		});
	}
	
	private void BtnEvent() {
		setOnClick("btnCutImg", view -> {
			CutCurtainUtil.saveImage(CutCurtainUtil.bitmapFromView(_view));
			mGMDialog.task(Res.getString(mContext, "sdk_btn_cutimgSuccess"));
		});
		
		setOnClick("btnGoogleplay", view -> {
			//判断设备是否支持Google Play服务
			if (!InAppBillingUtil.isGooglePlayServicesAvailable(mContext)) {
				//不支持Google Play服务，请选择使用其他商店进行购买。
				mGMDialog.task(Res.getString(mContext, "sdk_purchase_nobillig"));
				return;
			}
			mGMDialog.loading("");
			try {

				// Read again at click time, so the branch follows the config value current at that
				// moment.
				PurchaseVersion = AppConfigModel.init().getInt("PurchaseVersion");
				if (PurchaseVersion == 3) {
					Log.i(common.TAG, "PurchaseView 使用InAppPurchaseV3支付");
					mInAppBillingUtilV3.buy(mItemCode, new InAppBillingUtilV3.OnInAppBillingListener() {
						@Override
						public void onSuccess(String orderSN, String gameOrderSN, String channelOrderSN) {
							mGMDialog.loadingClose();
							mCode = 0;
							mMsg = "";
							mOrderSN = orderSN;
							mGameOrderSN = gameOrderSN;
							mChannelOrderSN = channelOrderSN;
							closeAll();
						}
						
						@Override
						public void onError(int code, String msg) {
							mGMDialog.loadingClose();
							mCode = code;
							mMsg = msg;
							
							closeAll();
						}
						
						// Records the order as a success, shows a tip alert on the app-wide
						// context, then closes with onSuccess.
						@Override
						public void onAbnormalOrder(String orderSN, String gameOrderSN, String channelOrderSN) {
							mGMDialog.loadingClose();
							mCode = 0;
							mMsg = "";
							mOrderSN = orderSN;
							mGameOrderSN = gameOrderSN;
							mChannelOrderSN = channelOrderSN;
							GMDialog.init(common.mContext).alert(Res.getString(common.mContext, "sdk_purcharse_abordertip"));
							closeAll();
						}
					});
				} else {
					Log.i(common.TAG, "PurchaseView 使用InAppPurchaseV2支付");
					mInAppBillingUtil.buy(mItemCode, new InAppBillingUtil.OnInAppBillingListener() {
						@Override
						public void onSuccess(String orderSN, String gameOrderSN, String channelOrderSN) {
							mGMDialog.loadingClose();
							mCode = 0;
							mMsg = "";
							mOrderSN = orderSN;
							mGameOrderSN = gameOrderSN;
							mChannelOrderSN = channelOrderSN;
							closeAll();
						}
						
						@Override
						public void onError(int code, String msg) {
							mGMDialog.loadingClose();
							mCode = code;
							mMsg = msg;
							closeAll();
						}
						
						// In V2, an abnormal order is passed straight to the pay callback. The
						// loading dialog stays open and the view is not closed here.
						@Override
						public void onAbnormalOrder(String OrderSN, String GameOrderSN, String ChannelOrderSN) {
							if (mPayCallback != null) {
								mPayCallback.onAbnormalOrder(OrderSN, GameOrderSN, ChannelOrderSN);
							}
						}
					});
				}


			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs right after buy() returns, whether or not it threw, and clears the static
				// billing flag on InAppBillingUtil.
				InAppBillingUtil.mBilling = false;
			}
		});
		
		setOnClick("btnBalancePay", view -> {
			mGMDialog.loading();
			PlatformAPI.init().BalancePay(mGameOrderSN, new GMInterface.onResult() {
				@Override
				public void onSuccess(int i, Object obj) {
					mGMDialog.loadingClose();
					mCode = 0;
					mMsg = "";
					// The balance-pay result becomes the platform order number. The channel order
					// number is set to an empty string on this path.
					mOrderSN = obj.toString();
					mChannelOrderSN = "";
					closeAll();
				}
				
				@Override
				public void onError(int i, String s) {
					mGMDialog.loadingClose();
					// The error is shown to the user and also recorded, so closeAll reports
					// onError(i, s).
					mGMDialog.task(s);
					mCode = i;
					mMsg = s;
					closeAll();
				}
			});
		});
		
		TextView PaymentfailedView = (TextView) _view.findViewById(Res.Id(mContext, "btnPaymentfailed"));
		PaymentfailedView.setOnClickListener((v) -> {
			mGMDialog.loading();
			// Uses the PurchaseVersion field, last set at construction or by a Google Play click.
			if (PurchaseVersion == 3) {
				mInAppBillingUtilV3.checkAbnormalOrder(new InAppBillingUtilV3.OnAbnormalHandleListener() {
					@Override
					public void onAbnormalOrder(String orderSN, String gameOrderSN, String channelOrderSN) {
						if (mPayCallback != null) {
							mPayCallback.onAbnormalOrder(orderSN, gameOrderSN, channelOrderSN);
						}
					}
					
					@Override
					public void onEnd() {
						mGMDialog.loadingClose();
					}
				});
			} else {
				mInAppBillingUtil.checkAbnormalOrder(new InAppBillingUtil.OnAbnormalHandleListener() {
					@Override
					public void onAbnormalOrder(String OrderSN, String GameOrderSN, String ChannelOrderSN) {
						if (mPayCallback != null) {
							mPayCallback.onAbnormalOrder(OrderSN, GameOrderSN, ChannelOrderSN);
						}
					}
					
					@Override
					public void onEnd() {
						mGMDialog.loadingClose();
					}
				});
				
			}
		});
	}
	
	/**
	 * Both close paths report the recorded outcome before tearing down, so a manual close also
	 * notifies mPayCallback, which must be non-null here.
	 */
	@Override
	protected void close() {
		if (mCode != 0) {
			mPayCallback.onError(mCode, mMsg);
		} else {
			mPayCallback.onSuccess(mOrderSN, mGameOrderSN, mChannelOrderSN);
		}
		super.close();
	}
	
	@Override
	protected void closeAll() {
		if (mCode != 0) {
			mPayCallback.onError(mCode, mMsg);
		} else {
			mPayCallback.onSuccess(mOrderSN, mGameOrderSN, mChannelOrderSN);
		}
		super.closeAll();
	}
}
