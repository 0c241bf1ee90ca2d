/*
 * Runs on the agent's scheduler to start the network loop to one server address. It then arms a
 * connecting timeout under a fixed id, which PushStackAgent.onConnected removes once the link is
 * up.
 */
package com.qihoo.pushsdk.stack;

import com.qihoo.pushsdk.event.ResponseTimeoutEvent;
import com.qihoo.pushsdk.util.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;

class ConnectTask implements Runnable {
    final PushStackAgent agent;
    final InetSocketAddress address;

    ConnectTask(PushStackAgent agent, InetSocketAddress address) {
        this.agent = agent;
        this.address = address;
    }

    @Override
    public void run() {
        try {
            Logger.info("PushStackAgent", "[PushStackAgent try connecting remote]");
            agent.socketConnector.startLoop(address);
            agent.responseTimeoutManager.addResponseTimeOutEvent(new ResponseTimeoutEvent(
                    ResponseTimeoutEvent.CONNECTING_EVENT_ID + "",
                    agent.stackConfig.getConnectingTimeOut(),
                    new ConnectTimeoutListener(this)));
        } catch (IOException e) {
            // An IOException from startLoop is only logged; no timeout is armed, so nothing in
            // this task schedules a retry.
            Logger.debug("PushStackAgent", e.toString(), e);
        }
    }
}
