package com.my.sdk.core.socket.client.sdk.client;

import com.my.sdk.core.socket.client.sdk.client.connection.Connection;
import com.my.sdk.core.socket.client.sdk.client.connection.ConnectionManager;

/**
 * Opens a long connection to an address; it connects on connect().
 */
public final class OkSocket {

    private OkSocket() {
    }

    public static Connection open(ConnectionInfo info) {
        return new ConnectionManager(info);
    }
}
