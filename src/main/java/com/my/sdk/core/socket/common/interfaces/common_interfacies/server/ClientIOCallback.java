package com.my.sdk.core.socket.common.interfaces.common_interfacies.server;

/**
 * A listener of a server client's reads and writes (IClient keeps them; it adds no member).
 */
public interface ClientIOCallback {
}
