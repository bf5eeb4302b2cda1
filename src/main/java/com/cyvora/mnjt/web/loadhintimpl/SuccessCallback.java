/*
 * Status callback built around an existing view; LoadLayout treats its class as success, which
 * hides status views.
 */
package com.cyvora.mnjt.web.loadhintimpl;

import android.content.Context;
import android.view.View;

public class SuccessCallback extends Callback {

    public SuccessCallback(View successView, Context context, Callback.OnReloadListener onReloadListener) {
        super(successView, context, onReloadListener);
    }

    @Override
    protected int onCreateViewResId() {
        return 0;
    }

}
