package com.my.sdk.core.socket.core.iocore.interfaces;

/**
 * A frame that can be written to the long connection.
 */
public interface ISendable {
    byte[] parse();
}
