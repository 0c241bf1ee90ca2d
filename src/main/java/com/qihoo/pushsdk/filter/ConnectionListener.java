/*
 * Finer-grained counterpart of ConnectionCallback. Connection events come as before, while sends
 * and receipts are split by message kind, and each send carries a success flag.
 */
package com.qihoo.pushsdk.filter;

import java.nio.channels.SocketChannel;

/**
 * Connection events and messages, sorted by kind.
 */
public interface ConnectionListener<T> {
    void onConnected(SocketChannel channel);

    void onDisconnected();

    /**
     * Each send kind pairs with a receipt below: ping with pong, bind with bind ack, and unbind
     * with unbind ack.
     */
    void onSendPing(T message, boolean isSuccess);

    void onSendBind(T message, boolean isSuccess);

    void onSendMsgAck(T message, boolean isSuccess);

    void onSendUnBind(T message, boolean isSuccess);

    void onRecvPong(T message);

    void onRecvBindAck(T message);

    void onRecvMessage(T message);

    void onRecvUnbindAck(T message);
}
