/*
 * Passes connection events from the network layer to a ConnectionListener and sorts push messages
 * by opCode into the listener's typed callbacks. Sent messages are sorted by their "op" property,
 * and received ones by their opCode field. OpCodes without a case are ignored in both directions.
 */
package com.qihoo.pushsdk.stack;

import java.nio.channels.SocketChannel;
import java.util.List;

import com.qihoo.pushsdk.filter.ConnectionCallback;
import com.qihoo.pushsdk.filter.ConnectionListener;
import com.qihoo.pushsdk.util.Logger;
import com.qihoo.pushsdk.message.PushMessage;

public class StackProcessor implements ConnectionCallback<PushMessage> {
    private ConnectionListener listener;

    public StackProcessor(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConnected(SocketChannel channel) {
        this.listener.onConnected(channel);
    }

    @Override
    public void onConnectionClosed() {
        this.listener.onDisconnected();
    }

    @Override
    public void onMessageSent(PushMessage message, boolean isSuccess) {
        String tag = "StackProccessor";
        Logger.debug(tag, "onMessageSendFinished");
        // The "op" property must be present and numeric, or parseInt throws. The MessageFactory
        // messages carry op 0, 2, 4 or 5, so each of them reaches a listener method.
        switch (Integer.parseInt(message.getProperty("op"))) {
            case 0:
                this.listener.onSendPing(message, isSuccess);
                return;
            case 2:
                this.listener.onSendBind(message, isSuccess);
                return;
            case 4:
                this.listener.onSendMsgAck(message, isSuccess);
                return;
            case 5:
                this.listener.onSendUnBind(message, isSuccess);
                return;
            default:
                return;
        }
    }

    @Override
    public void onMessages(List<PushMessage> rawMessage) {
        String tag = "StackProccessor";
        Logger.debug(tag, "onMessageRawRecv");
        // A null or empty batch is logged and ignored.
        if (rawMessage == null || rawMessage.isEmpty()) {
            Logger.warn(tag, "onMessageRawRecv rawMessage is null");
            return;
        }
        // Messages are delivered in list order, which is the order in which the parser finished
        // their frames. Received opCodes 4 and 9, which the parser accepts, have no case here.
        for (PushMessage message : rawMessage) {
            switch (message.getOpCode()) {
                case 1:
                    this.listener.onRecvPong(message);
                    break;
                case 3:
                    this.listener.onRecvBindAck(message);
                    break;
                case 6:
                    this.listener.onRecvMessage(message);
                    break;
                case 7:
                    this.listener.onRecvUnbindAck(message);
                    break;
                default:
                    break;
            }
        }
    }
}
