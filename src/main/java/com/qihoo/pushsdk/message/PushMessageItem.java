package com.qihoo.pushsdk.message;

import java.nio.ByteBuffer;

/**
 * One block of a push message: the app id of the client it is for (8 bytes), its type (4), the
 * payload length (4) and the payload.
 */
public class PushMessageItem {
    private final long appId;
    private final int type;
    private final byte[] payload;

    public PushMessageItem(long appId, int type, byte[] payload) {
        this.appId = appId;
        this.type = type;
        this.payload = payload;
    }

    public long getAppId() {
        return appId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte[] getBytes() {
        return ByteBuffer.allocate(16 + payload.length).putLong(appId).putInt(type)
                .putInt(payload.length).put(payload).array();
    }

    @Override
    public String toString() {
        return "appId:" + appId + " type:" + type + " length:" + payload.length;
    }
}
