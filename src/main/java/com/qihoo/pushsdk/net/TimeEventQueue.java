package com.qihoo.pushsdk.net;

import com.qihoo.pushsdk.event.ResponseTimeoutEvent;

import java.util.PriorityQueue;

/**
 * The connection's pending response timeouts, ordered by its comparator.
 */
class TimeEventQueue extends PriorityQueue<ResponseTimeoutEvent> {
    TimeEventQueue(NetConnection connection) {
        super(11, NetConnection.comparator);
    }
}
