/*
 * Factory contract that exposes its OkSocketOptions and builds a Connection from a given set of
 * options.
 */
package com.my.sdk.core.socket.client.sdk.client.connection;

import com.my.sdk.core.socket.client.sdk.client.OkSocketOptions;
import com.my.sdk.core.socket.client.sdk.client.connection.Connection;

public interface ConnectionFactory {

    OkSocketOptions getOptions();

    Connection create(OkSocketOptions options);

}
