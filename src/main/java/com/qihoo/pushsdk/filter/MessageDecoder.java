package com.qihoo.pushsdk.filter;

import java.nio.ByteBuffer;
import java.util.List;

public interface MessageDecoder<T> {
    /**
     * Takes the first length bytes of the buffer and returns the messages completed so far.
     */
    List<T> decode(ByteBuffer buffer, int length);

    /**
     * Drops any partial message.
     */
    void reset();
}
