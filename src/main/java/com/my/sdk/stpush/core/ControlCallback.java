/*
 * Receives the result of the control request that ControlManager starts, stores the fetched
 * PushControl on its owner and wakes the owner's listeners.
 */
package com.my.sdk.stpush.core;

import com.my.sdk.core.http.call.CallResult;
import com.my.sdk.core.http.callback.base.StringPairCallback;
import com.my.sdk.stpush.common.bean.PushControl;

class ControlCallback extends StringPairCallback<String, PushControl> {
	final ControlManager owner;

	ControlCallback (ControlManager controlManager){
		owner = controlManager;
	}
	
	@Override
	public void onSuccess( PushControl control, String traceId, CallResult<String, Exception> callback ) {
		// Set before notifying, so listeners added from now on are answered directly by
		// addListener.
		owner.controlFetched.set(true);
		owner.control = control;
		owner.notifyReady();
	}
	
	@Override
	public void onError(String url, String requestBody, CallResult<String, Exception> callback, Exception ex) {
		owner.controlFetched.set(true);
		owner.notifyFailure();
	}

}
