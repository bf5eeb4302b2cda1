package com.my.sdk.core.socket.core.iocore.interfaces;

/**
 * The heartbeat frame of the long connection.
 */
public interface IPulseSendable extends ISendable {
}
