/*
 * Handles the expiry of the heartbeat sent after a bind acknowledgement by forcing an immediate
 * reconnect, even if the socket still reports connected.
 */
package com.qihoo.pushsdk.stack;

import com.qihoo.pushsdk.event.ResponseTimeoutEvent;
import com.qihoo.pushsdk.util.Logger;

class BindAckPongTimeoutListener implements ResponseTimeoutEvent.ResponseTimeoutListener {
    final PushStackAgent agent;

    BindAckPongTimeoutListener(PushStackAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onEvent(String id, boolean isTimeOutEvent) {
        Logger.info("PushStackAgent", "pong timeout eventId:" + id);
        agent.reconnect(true, 0L);
    }
}
