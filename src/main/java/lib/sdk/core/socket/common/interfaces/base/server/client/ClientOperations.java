package lib.sdk.core.socket.common.interfaces.base.server.client;

/**
 * Operations on a socket server client of type T (base type of IClient; it adds no member).
 */
public interface ClientOperations<T> {
}
