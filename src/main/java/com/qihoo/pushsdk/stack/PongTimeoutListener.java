/*
 * Reacts when no pong answers a heartbeat within the pong timeout by forcing an immediate
 * reconnect; the event id is only logged.
 */
package com.qihoo.pushsdk.stack;

import com.qihoo.pushsdk.event.ResponseTimeoutEvent;
import com.qihoo.pushsdk.util.Logger;

class PongTimeoutListener implements ResponseTimeoutEvent.ResponseTimeoutListener {
    final PushStackAgent agent;

    PongTimeoutListener(PushStackAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onEvent(String id, boolean isTimeOutEvent) {
        Logger.info("PushStackAgent", "pong timeout eventId:" + id);
        agent.reconnect(true, 0L);
    }
}
