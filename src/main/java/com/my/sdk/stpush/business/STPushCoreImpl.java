/*
 * Push core loaded by PushCoreFactory. start obtains the PushManager2 singleton and initializes it
 * with the service context and intent. Later start commands are forwarded to it, and destroy
 * releases it.
 */
package com.my.sdk.stpush.business;

import app.sdk.lib.base.util.ValueUtils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.my.sdk.stpush.common.inner.PushManager2;

public class STPushCoreImpl implements  PushCore{
	private PushManager2 pushManager;
	@Override
	public boolean start(Context ctx, Intent intent) {
		if(ValueUtils.isEmpty(ctx)){
			return false;
		}
		//本处ctx实际为Service 自行处理
		pushManager = PushManager2.getInstance();
		pushManager.init2(ctx, intent);

		return true;
	}

	/**
	 * Returns START_STICKY on every path; intents are forwarded only after start has set
	 * pushManager.
	 */
	@Override
	public int onServiceStartCommand(Context context, Intent intent, int flags, int startId) {
		if(ValueUtils.isEmpty(context)){
			return Service.START_STICKY;
		}
		if(ValueUtils.isEmpty(pushManager)){
			return Service.START_STICKY;
		}
		pushManager.onIntentReceived(context,intent);
		return Service.START_STICKY;
	}

	@Override
	public IBinder onServiceBind(Context ctx, Intent intent) {
		return null;
	}

	@Override
	public void onServiceDestroy() {
		// Nothing is released when start never ran.
		if(!ValueUtils.isEmpty(pushManager)){
			pushManager.release();
		}
	}
}
