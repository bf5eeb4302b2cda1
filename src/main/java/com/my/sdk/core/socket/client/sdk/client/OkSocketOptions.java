package com.my.sdk.core.socket.client.sdk.client;

import com.my.sdk.core.socket.client.sdk.client.connection.ReconnectManager;
import com.my.sdk.core.socket.core.iocore.interfaces.IOConfig;

import java.nio.ByteOrder;

import reader.ByteOrderIntReader;

/**
 * The settings of a long connection: frames are big-endian, a header of the reader protocol's
 * length, then the body that the header's length names.
 */
public class OkSocketOptions implements IOConfig {
    private static volatile boolean debug;

    private ReconnectManager reconnectManager;
    private int connectTimeoutSecond = 3;
    private int readPackageBytes = 1024;
    private int writePackageBytes = 1024;
    private long pulseFrequency = 5000;
    private ThreadModeToken callbackThreadModeToken;
    private ByteOrderIntReader readerProtocol;

    /**
     * Runs a callback of the connection on the thread the app chooses.
     */
    public abstract static class ThreadModeToken {
        public abstract void handleCallbackEvent(Runnable runnable);
    }

    public static void setIsDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public ReconnectManager getReconnectionManager() {
        return reconnectManager;
    }

    public int getConnectTimeoutSecond() {
        return connectTimeoutSecond;
    }

    public int getWritePackageBytes() {
        return writePackageBytes;
    }

    public long getPulseFrequency() {
        return pulseFrequency;
    }

    public ThreadModeToken getCallbackThreadModeToken() {
        return callbackThreadModeToken;
    }

    @Override
    public ByteOrder getReadByteOrder() {
        return ByteOrder.BIG_ENDIAN;
    }

    @Override
    public ByteOrder getWriteByteOrder() {
        return ByteOrder.BIG_ENDIAN;
    }

    /**
     * The body starts right after the header.
     */
    @Override
    public int getBodyOffset() {
        return getHeaderLength();
    }

    /**
     * The body is read in pieces of this many bytes.
     */
    @Override
    public int getBodyLength() {
        return readPackageBytes;
    }

    @Override
    public int getHeaderLength() {
        return readerProtocol == null ? 0 : readerProtocol.getValue();
    }

    @Override
    public boolean isPulseEnabled() {
        return pulseFrequency > 0;
    }

    @Override
    public ByteOrderIntReader getReaderProtocol() {
        return readerProtocol;
    }

    public static class Builder {
        private final OkSocketOptions options = new OkSocketOptions();

        public Builder setReconnectionManager(ReconnectManager manager) {
            options.reconnectManager = manager;
            return this;
        }

        public Builder setConnectTimeoutSecond(int seconds) {
            options.connectTimeoutSecond = seconds;
            return this;
        }

        public Builder setReadPackageBytes(int bytes) {
            options.readPackageBytes = bytes;
            return this;
        }

        public Builder setWritePackageBytes(int bytes) {
            options.writePackageBytes = bytes;
            return this;
        }

        public Builder setPulseFrequency(long ms) {
            options.pulseFrequency = ms;
            return this;
        }

        public Builder setCallbackThreadModeToken(ThreadModeToken token) {
            options.callbackThreadModeToken = token;
            return this;
        }

        public Builder setReaderProtocol(ByteOrderIntReader protocol) {
            options.readerProtocol = protocol;
            return this;
        }

        public OkSocketOptions build() {
            return options;
        }
    }
}
