/*
 * Shows a privacy text panel. It loads a per-country text asset, puts the app name in place of
 * {TITLE}, and on Agree calls the callback and closes the view.
 */
package com.meltafen.view;

import android.content.Context;
import android.view.View;

import com.meltafen.GMInterface;
import com.meltafen.common;
import com.meltafen.utils.DeviceUtil;

import java.util.Locale;

public class PrivacyView extends SDKBaseView {
	private GMInterface.PrivacyCallback _cb;
	
	public PrivacyView(Context context, GMInterface.PrivacyCallback cb) {
		super(context, "sdk_privacyview", false, false, false);
		super.show();
		_cb = cb;
		InitControl();
	}
	
	private void InitControl() {
		// Only TW, HK and CN keep their own text file. Any other country, such as "US" or an empty
		// code, falls back to EN.txt.
		String country = Locale.getDefault().getCountry().toUpperCase();
		switch (country) {
			case "TW":
			case "HK":
			case "CN":
				break;
			default:
				country = "EN";
				break;
		}
		String filename = country + ".txt";
		String str = common.getAssetsFile(mContext, "sdkprivacy/" + filename);
		str = str.replace("{TITLE}", DeviceUtil.getAppName(mContext));
		getEditText("txtPrivacy").setText(str);
		
		setOnClick("btnAgree", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_cb.Agree();
				close();
			}
		});
	}
}
