package com.qihoo.pushsdk.stack;

import com.qihoo.pushsdk.util.Logger;

/**
 * Loads the server config again; onConfigLoaded then connects, first dropping the old connection
 * when the reconnect is forced.
 */
class ReconnectTask implements Runnable {
    final PushStackAgent agent;
    final boolean isForceDisconnect;

    ReconnectTask(PushStackAgent agent, boolean isForceDisconnect) {
        this.agent = agent;
        this.isForceDisconnect = isForceDisconnect;
    }

    @Override
    public void run() {
        Logger.info("PushStackAgent", String.format("reconnect isForceDisconnect:%b", isForceDisconnect));
        agent.configManager.loadPushConfigure(agent, isForceDisconnect);
    }
}
