/*
 * Contract for an object that starts a connection with a single connect call.
 */
package com.my.sdk.core.socket.client.sdk.client.connection;

public interface Connectable {

    void connect();
}
