package lib.sdk.core.socket.common.interfaces.base.server.client;

/**
 * A client connection of the socket server (base type of IClient; it adds no member).
 */
public interface ClientConnection {
}
