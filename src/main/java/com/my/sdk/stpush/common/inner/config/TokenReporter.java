/*
 * A one-shot bridge from PushConfigRegister to ThirdTokenRegister. When the push config is
 * delivered, it removes itself and reports the third-party token with the push type it was created
 * with. Other config events are ignored, so the listener stays registered until a config arrives.
 */
package com.my.sdk.stpush.common.inner.config;

import android.content.Context;

import com.my.sdk.stpush.common.bean.PushConfig;

class TokenReporter extends PushConfigRegister.ConfigListener {

    final ThirdTokenRegister tokenRegister;
    final Context context;
    final int pushType;

    TokenReporter(ThirdTokenRegister tokenRegister, Context context, int pushType) {
        this.tokenRegister = tokenRegister;
        this.context = context;
        this.pushType = pushType;
    }

    private void unregister() {
        PushConfigRegister.getInstance().removeListener(this);
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onConfig(PushConfig config) {
        // Removing itself first keeps a later config broadcast from reporting the same token
        // again. The copy-on-write list lets this happen mid-iteration.
        unregister();
        tokenRegister.reportToken(context, pushType);
    }

    @Override
    public void onCid(String cid) {
    }

    @Override
    public void onFailure() {
    }
}
