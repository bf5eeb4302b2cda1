/*
 * Bridges the statistics manager's listener holder to PushBootstrap. addListener stores the
 * listener in the bootstrap's pushClient field, replacing any earlier one. clear reports onError
 * with an empty message to it while keeping the reference.
 */
package com.my.sdk.stpush.business.net;

import app.sdk.lib.base.util.ValueUtils;
import com.my.sdk.stpush.business.callback.ListenerHolder;
import com.my.sdk.stpush.business.callback.StatusListener;

class PushListenerAdapter implements ListenerHolder {

    final PushBootstrap owner;

    PushListenerAdapter(PushBootstrap pushBootstrap) {
        this.owner = pushBootstrap;
    }

    @Override
    public void addListener(StatusListener listener) {
        this.owner.pushClient = listener;
    }

    @Override
    public void clear() {
        if (!ValueUtils.isEmpty(this.owner.pushClient)) {
            this.owner.pushClient.onError("");
        }
    }
}
