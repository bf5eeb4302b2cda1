/*
 * One-shot ControlManager listener that holds the arguments of a registerPushIntentService call
 * and resumes STPushManager._registerPushIntentService with the control result.
 */
package com.my.sdk.stpush;

import android.content.Context;

import com.my.sdk.stpush.core.ControlManager;
import com.my.sdk.stpush.common.bean.PushControl;

class RegisterCallback implements ControlManager.ControlListener {

    final STPushManager manager;
    final Context context;
    final Class serviceClass;

    RegisterCallback(STPushManager manager, Context context, Class serviceClass) {
        this.manager = manager;
        this.context = context;
        this.serviceClass = serviceClass;
    }

    @Override
    public void onReady(PushControl control) {
        // Removes itself first so a later result does not run registration again.
        ControlManager.getInstance().removeListener(this);
        manager._registerPushIntentService(context, serviceClass, control);
    }

    @Override
    public void onFailure() {
        // Failure passes a null control, which does not block registration; only a control with
        // isCloseStInit set does.
        ControlManager.getInstance().removeListener(this);
        manager._registerPushIntentService(context, serviceClass, null);
    }

}
