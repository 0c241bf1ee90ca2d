/*
 * Reacts when the unbind sent from onTermUnbind goes unacknowledged within the unbind-ack timeout,
 * logging the event id and forcing an immediate reconnect.
 */
package com.qihoo.pushsdk.stack;

import com.qihoo.pushsdk.event.ResponseTimeoutEvent;
import com.qihoo.pushsdk.util.Logger;

class UnbindTermAckTimeoutListener implements ResponseTimeoutEvent.ResponseTimeoutListener {
    final PushStackAgent agent;

    UnbindTermAckTimeoutListener(PushStackAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onEvent(String id, boolean isTimeOutEvent) {
        Logger.info("PushStackAgent", "unbind ack timeout eventId:" + id);
        agent.reconnect(true, 0L);
    }
}
