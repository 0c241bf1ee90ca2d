/*
 * Fires when the connecting timeout armed by ConnectTask expires and asks the agent for a
 * non-forced reconnect, delayed by the same backoff used after failed configuration loads.
 */
package com.qihoo.pushsdk.stack;

import com.qihoo.pushsdk.event.ResponseTimeoutEvent;
import com.qihoo.pushsdk.util.Logger;

class ConnectTimeoutListener implements ResponseTimeoutEvent.ResponseTimeoutListener {
    final ConnectTask connectTask;

    ConnectTimeoutListener(ConnectTask connectTask) {
        this.connectTask = connectTask;
    }

    @Override
    public void onEvent(String id, boolean isTimeOutEvent) {
        if (isTimeOutEvent) {
            Logger.info("PushStackAgent", "onEvent connecting timeout");
            connectTask.agent.reconnect(
                    false,
                    connectTask.agent.nextLoadConfigDelay());
        }
    }
}
