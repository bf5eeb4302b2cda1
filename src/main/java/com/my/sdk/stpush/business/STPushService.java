/*
 * Push service that parses the config when created and passes every lifecycle call to the
 * ServiceManager singleton, which owns the push core.
 */
package com.my.sdk.stpush.business;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.StPushConfig;

public class STPushService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {
			// Any Throwable from the manager falls back to the default Service return value
			// instead of propagating.
			return ServiceManager.getInstance().onStartCommand(this, intent, flags, startId);
		}catch (Throwable e){
			LogUtils.e(e.toString());
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		StPushConfig.getInstance().parseConfig(this);
		ServiceManager.getInstance().attachContext(this);

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtils.e("onLowMemory");
		ServiceManager.getInstance().onLowMemory();
	}

	@Override
	public void onDestroy() {
		LogUtils.e("onDestroy");
		// The core is destroyed before super.onDestroy finishes the teardown.
		ServiceManager.getInstance().destroy();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.e("onBind");
		return ServiceManager.getInstance().onBind(this,intent);

	}
}
