package com.my.sdk.stpush.socket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the first two header bytes as a signed short in the given byte order. Returns 0 when the
 * header is missing or shorter than a().
 */
public class HeaderParser implements a.a.a.a.a.c.b.a_2 {
    @Override
    public int a(byte[] bytes, ByteOrder byteOrder) {
        if (bytes == null || bytes.length < a()) return 0;
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        bb.order(byteOrder);
        return (int) bb.getShort();
    }

    @Override
    public int a() {
        return MessageCodes.headLength;
    }
}
