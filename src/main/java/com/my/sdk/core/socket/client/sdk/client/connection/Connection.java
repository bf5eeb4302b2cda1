package com.my.sdk.core.socket.client.sdk.client.connection;

import com.my.sdk.core.socket.client.sdk.client.OkSocketOptions;
import com.my.sdk.core.socket.client.sdk.client.action.SocketActionAdapter;
import com.my.sdk.core.socket.core.iocore.interfaces.ISendable;

/**
 * One long connection: its options, its listeners, sending and its heartbeat.
 */
public interface Connection extends Connectable {

    Connection option(OkSocketOptions options);

    void registerReceiver(SocketActionAdapter receiver);

    void unRegisterReceiver(SocketActionAdapter receiver);

    void send(ISendable sendable);

    PulseManager getPulseManager();

    void disconnect();
}
