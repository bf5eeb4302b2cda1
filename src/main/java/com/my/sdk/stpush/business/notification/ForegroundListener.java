/*
 * Callback for an app foreground check: when the check reports the app in the background, it
 * launches the app through NotificationHelper. isFirstCheck is not used.
 */
package com.my.sdk.stpush.business.notification;

import android.content.Context;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.helper.AppUtils;

final class ForegroundListener implements AppUtils.ForegroundListener {
		final   Context context;

		ForegroundListener(Context context) {
			this.context = context;
		}

		@Override
		public void onForegroundResult(boolean isFirstCheck, boolean isForeground) {
			LogUtils.e("app isForeground ="+isForeground);
			if(isForeground){
				return;
			}
			NotificationHelper.launchApp(context);

		}
	}
