package com.my.sdk.core.socket.core.iocore.interfaces;

/**
 * Receives what a Reader or Writer did, under the IOAction names (a frame read, written, a pulse).
 */
public interface ActionSender {
    void sendBroadcast(String action, Object data);
}
