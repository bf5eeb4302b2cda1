/*
 * Server-side client contract that adds reader protocol setup, IO callback registration and host
 * identity to ClientConnection and ClientOperations, and is Serializable.
 */
package com.my.sdk.core.socket.common.interfaces.common_interfacies.server;

import lib.sdk.core.socket.common.interfaces.base.server.client.ClientConnection;
import lib.sdk.core.socket.common.interfaces.base.server.client.ClientOperations;
import reader.ByteOrderIntReader;

import java.io.Serializable;

/**
 * Feature：IClient
 */
public interface IClient extends ClientConnection, ClientOperations<IClient>, Serializable {

    /**
     * Sets the ByteOrderIntReader this client uses for its reads.
     */
    void setReaderProtocol(ByteOrderIntReader protocol);

    void addIOCallback(ClientIOCallback socketActionListener);

    void removeIOCallback(ClientIOCallback socketActionListener);

    void removeAllIOCallback();

    String getUniqueTag();

    String getHostIp();

    String getHostName();
}
