package com.qihoo.pushsdk.util;

/**
 * Big-endian (network order) conversions for the frame header and lengths.
 */
public class ByteUtils {
    public static byte[] shortToBytes(short value) {
        return new byte[] {(byte) (value >> 8), (byte) value};
    }

    public static byte[] intToBytes(int value) {
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
