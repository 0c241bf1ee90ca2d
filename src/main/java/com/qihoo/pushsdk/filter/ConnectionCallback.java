/*
 * Raw events of the network loop, generic in message type: connect, close, the result of each
 * send, and received messages.
 */
package com.qihoo.pushsdk.filter;

import java.nio.channels.SocketChannel;
import java.util.List;

/**
 * Events of the network loop.
 */
public interface ConnectionCallback<T> {
    void onConnected(SocketChannel channel);

    void onConnectionClosed();

    void onMessageSent(T message, boolean isSuccess);

    /**
     * Takes a list, so one delivery can carry several messages.
     */
    void onMessages(List<T> messages);
}
