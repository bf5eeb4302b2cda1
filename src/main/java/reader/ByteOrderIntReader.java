/*
 * Contract for reading an int from bytes in a given ByteOrder, plus a getValue accessor.
 */
package reader;

import java.nio.ByteOrder;

/**
 * 按指定字节序读取int的读取器
 */
public interface ByteOrderIntReader {
    int readInt(byte[] bytes, ByteOrder order);
    int getValue();
}
