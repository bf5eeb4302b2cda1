/*
 * Shows a registration form that checks the username, password and confirmation and requires the
 * privacy checkbox. It then registers through PlatformAPI and returns the credentials to the
 * caller. Each step sends an activity log entry whose material id marks where it came from: 1
 * shown, 2 submit pressed, 3 success, 4 validation failure, 5 server error, 6 closed. Tapping the
 * agreement text opens PrivacyWebView, whose Agree ticks the checkbox.
 */
package com.meltafen.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meltafen.GMInterface;
import com.meltafen.GameActLogger;
import com.meltafen.Res;
import com.meltafen.common;
import com.meltafen.model.EnumDT;
import com.meltafen.model.dialog.GMDialog;
import com.meltafen.utils.AnalyUtil;
import com.cyvora.mnjt.biztool.netchange.NetworkUtils;
import com.meltafen.utils.PlatformAPI;
import com.xm.xmlog.bean.XMActivityBean;

public class RegView extends SDKBaseView {
	private GMDialog _dialog;
	private GMInterface.RegisterCallback _cb;
	private PlatformAPI _platformAPI;
	
	public RegView(Context context, GMInterface.RegisterCallback cb) {
		super(context, "sdk_regview", true, true, true);
		super.show();
		actLogReport("1","show");
		_cb = cb;
		_dialog = new GMDialog(context);
		_platformAPI = new PlatformAPI(context);
		BtnEvent();
	}
	
	private void BtnEvent() {
		setCloseListener(new SDKBaseView.BtnCloseListener() {
			@Override
			public void onClose() {
				actLogReport("6","click");
			}
		});
		CheckBox cbAgree = (CheckBox) _view.findViewById(Res.Id(mContext, "cbAgree"));
		setOnClick("btnUserLogin", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				actLogReport("2","click");
				if (!cbAgree.isChecked()) {
					//请先同意隐私协议
					GMDialog.init(mContext).tip(Res.getString(mContext, "sdk_pleaseagreeprivacy"));
					return;
				}
				
				String UserName = getEditText("txtusername").getText().toString();
				String Password = getEditText("txtpassword").getText().toString();
				String Password1 = getEditText("txtpassword1").getText().toString();
				// The username must be a letter followed by 5–31 letters or digits, so 6–32
				// characters in all. For example, "a12345" passes, while "1abcde" and "abc" fail.
				if (!UserName.matches("^[a-zA-Z][a-zA-Z0-9]{5,31}$")) {
					actLogReport("4","click");
					_dialog.tip(Res.getString(mContext, "sdk_tip_UserName"));
					return;
				}
				// matches() needs the whole string to fit, so the password must be 6–32
				// non-whitespace characters. For example, "abc 123" fails because of the space.
				if (!Password.matches("[^\\s]{6,32}$")) {
					actLogReport("4","click");
					_dialog.tip(Res.getString(mContext, "sdk_tip_Password"));
					return;
				}
				if (!Password.equals(Password1)) {
					actLogReport("4","click");
					_dialog.tip(Res.getString(mContext, "sdk_tip_PasswordVerify"));
					return;
				}
				
				if (!NetworkUtils.isNetworkAvailable(mContext)) {
					_dialog.tip(Res.getString(mContext, "sdk_networkError"));
					return;
				}
				// The phone number sent is a random 6-digit string, not user input.
				String PhoneNo = common.randomStr(6, "0123456789");
				_dialog.loading(mContext.getString(Res.string(mContext, "sdk_registering")));
				_platformAPI.Register(UserName, Password, PhoneNo, new GMInterface.onResult() {
					@Override
					public void onSuccess(final int i, final Object obj) {
						actLogReport("3","click");
						// The result object is taken as the new user id and passed to the
						// analytics register call.
						String uid = obj.toString();
						//埋点--SDK自己注册
						AnalyUtil.init(mContext).Register(EnumDT.ENUserType.Platform, uid);
						
						_dialog.loadingClose();
						// The form closes before the callback runs, so the caller gets the
						// username and plain password after the form is gone.
						close();
						_cb.onSuccess(UserName, Password);
					}
					
					@Override
					public void onError(int i, String s) {
						actLogReport("5","click");
						_dialog.loadingClose();
						_dialog.task(s);
					}
					
				});
			}
		});
		
		
		TextView Agree = (TextView) _view.findViewById(Res.Id(mContext, "txtAgree"));
		Agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PrivacyWebView(mContext, new GMInterface.PrivacyCallback() {
					@Override
					public void Agree() {
						cbAgree.setChecked(true);
					}
				});
			}
		});
	}
	
	/**
	 * 功能：xm_log日志上传接口
	 */
	private void actLogReport(String type,String action) {
		// Every entry uses the same entry id and page type; only the material id and action change
		// from call to call.
		XMActivityBean.Builder builder = new XMActivityBean.Builder();
		builder.setActentryid("okgame1002");
		builder.setEntrytype("page");
		builder.setMaterialid(type);
		builder.setType(action);
		GameActLogger.logReport(builder.build());
	}
}
