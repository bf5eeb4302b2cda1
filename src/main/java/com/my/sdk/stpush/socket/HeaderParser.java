package com.my.sdk.stpush.socket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import reader.ByteOrderIntReader;

/**
 * Reads the first two header bytes as a signed short in the given byte order. Returns 0 when the
 * header is missing or shorter than getValue().
 */
public class HeaderParser implements ByteOrderIntReader {
    @Override
    public int readInt(byte[] bytes, ByteOrder byteOrder) {
        if (bytes == null || bytes.length < getValue()) return 0;
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        bb.order(byteOrder);
        return (int) bb.getShort();
    }

    @Override
    public int getValue() {
        return MessageCodes.headLength;
    }
}
