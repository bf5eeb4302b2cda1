/*
 * Settings for Reader and Writer: byte order for each direction, header and body layout, a pulse
 * switch and the reader protocol.
 */
package com.my.sdk.core.socket.core.iocore.interfaces;

import reader.ByteOrderIntReader;

import java.nio.ByteOrder;

public interface IOConfig {

    ByteOrder getReadByteOrder();

    ByteOrder getWriteByteOrder();

    int getBodyOffset();

    int getBodyLength();

    int getHeaderLength();

    boolean isPulseEnabled();

    ByteOrderIntReader getReaderProtocol();

}
