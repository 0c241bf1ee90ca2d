/*
 * Reacts when the server does not acknowledge a bind report in time: it logs the event id and
 * forces an immediate reconnect, dropping any live connection.
 */
package com.qihoo.pushsdk.stack;

import com.qihoo.pushsdk.event.ResponseTimeoutEvent;
import com.qihoo.pushsdk.util.Logger;

class BindAckTimeoutListener implements ResponseTimeoutEvent.ResponseTimeoutListener {
    final PushStackAgent agent;

    BindAckTimeoutListener(PushStackAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onEvent(String id, boolean isTimeOutEvent) {
        Logger.info("PushStackAgent", "bind ack timeout eventId:" + id);
        agent.reconnect(true, 0L);
    }
}
