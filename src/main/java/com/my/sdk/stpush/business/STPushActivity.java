/*
 * Trampoline activity: on creation, or on a new intent, it hands the intent's payload bundle to
 * AppHelper.startPushService and then finishes. On creation it also parses the config first.
 */
package com.my.sdk.stpush.business;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.my.sdk.stpush.StPushConfig;
import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.helper.AppSettings;

/**
 * Description: 将 Intent 中的数据转交推送服务后立即关闭
 */
public class STPushActivity extends FragmentActivity{
	private static final String TAG = "STLOG_STPushActivity ";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StPushConfig.getInstance().parseConfig(this);
		handleIntent(getIntent());
	}




	private void handleIntent(Intent intent) {
		try {
			// Logs the wake-up setting only; it does not change the path taken.
			Log.e(TAG, "receiveMessageNeedWeak " + AppSettings.isNeedWakeUpApp(this));
			AppHelper.startPushService(getApplicationContext(),AppHelper.getPayloadBundle(intent));
		} catch (Exception e) {
			Log.e(TAG, "handleIntent failed", e);
		}

		// Runs even after a failed handoff, so the activity does not stay open.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Intents delivered to an existing instance get the same handoff, without the config
		// parse.
		super.onNewIntent(intent);
		handleIntent(intent);
	}
}
