/*
 * Pool contract that hands out items by client name, takes them back and sends an ISendable.
 */
package com.my.sdk.core.socket.common.interfaces.common_interfacies.server;

import com.my.sdk.core.socket.core.iocore.interfaces.ISendable;

public interface ClientPool<T, K> {

    int size();

    T acquire(K clientName);

    void release(T item);

    void send(ISendable sendable);
}
