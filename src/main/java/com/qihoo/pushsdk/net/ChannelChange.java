package com.qihoo.pushsdk.net;

import java.nio.channels.SocketChannel;

/**
 * A request to the loop thread: type 1 registers the channel, type 2 changes its interest ops.
 */
class ChannelChange {
    final SocketChannel channel;
    final int type;
    final int ops;

    ChannelChange(SocketChannel channel, int type, int ops) {
        this.channel = channel;
        this.type = type;
        this.ops = ops;
    }
}
