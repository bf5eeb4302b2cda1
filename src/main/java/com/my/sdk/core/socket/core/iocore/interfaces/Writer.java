/*
 * Writer contract that takes an IOConfig and an output stream with an ActionSender, accepts
 * ISendable packets and flushes with a boolean result.
 */
package com.my.sdk.core.socket.core.iocore.interfaces;

import java.io.OutputStream;

public interface Writer<T extends IOConfig> {
    void write(ISendable originPacket);

    void attach(T config);

    void attachStream(OutputStream outputStream, ActionSender sender);

    boolean flush() throws RuntimeException;

    void close();
}
