/*
 * Contract for a component that shuts down with one call.
 */
package com.my.sdk.core.socket.common.interfaces.common_interfacies.server;

public interface Stoppable {

    void shutdown();
}
