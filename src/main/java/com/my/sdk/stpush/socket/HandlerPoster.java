package com.my.sdk.stpush.socket;

import com.my.sdk.core.socket.client.sdk.client.OkSocketOptions;

class HandlerPoster extends OkSocketOptions.b {
    final PushSocketManager owner;

    HandlerPoster(PushSocketManager owner) {
        this.owner = owner;
    }

    /**
     * Moves socket callbacks onto the main thread through the owner's Handler.
     */
    @Override
    public void a(a.a.a.a.a.a.a.a.b.a_2.b runnable) {
        owner.mainHandler.post(runnable);
    }

}
