package com.my.sdk.core.socket.client.sdk.client;

/**
 * The address of a long connection: host and port.
 */
public class ConnectionInfo {
    private final String host;
    private final int port;

    public ConnectionInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
