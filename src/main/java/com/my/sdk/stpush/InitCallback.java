/*
 * One-shot ControlManager listener that keeps the context of an init call and resumes
 * STPushManager._init once control data arrives or fails.
 */
package com.my.sdk.stpush;

import android.content.Context;

import com.my.sdk.stpush.core.ControlManager;
import com.my.sdk.stpush.common.bean.PushControl;

class InitCallback implements ControlManager.ControlListener {

    final STPushManager manager;
    final Context context;

    InitCallback(STPushManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onReady(PushControl control) {
        // Unregisters before resuming so this listener is not called again; the failure path
        // resumes with a null control, and _init still proceeds with it.
        ControlManager.getInstance().removeListener(this);
        manager._init(context, control);
    }

    @Override
    public void onFailure() {
        ControlManager.getInstance().removeListener(this);
        manager._init(context, null);
    }

}
