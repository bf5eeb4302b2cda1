/*
 * Thread-mode token that posts each socket callback to the owner's main-thread Handler, so
 * listener code runs on the main looper.
 */
package com.my.sdk.stpush.socket;

import com.my.sdk.core.socket.client.sdk.client.OkSocketOptions;

class HandlerPoster extends OkSocketOptions.ThreadModeToken {
    final PushSocketManager owner;

    HandlerPoster(PushSocketManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleCallbackEvent(Runnable runnable) {
        owner.mainHandler.post(runnable);
    }

}
