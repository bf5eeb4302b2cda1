/*
 * Reader contract that takes an IOConfig and an input stream paired with an ActionSender, and
 * offers read and close.
 */
package com.my.sdk.core.socket.core.iocore.interfaces;

import java.io.InputStream;

public interface Reader<T extends IOConfig> {

    void attach(T config);

    void attachStream(InputStream inputStream, ActionSender sender);

    void read() throws RuntimeException;

    void close();
}
