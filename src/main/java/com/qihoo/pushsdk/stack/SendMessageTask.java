/*
 * Carries one outbound message through the agent's scheduler. It writes the message with the
 * agent's connector, arms its response timeout, and on failure hands the exception to an optional
 * callback. PushStackAgent.sendWithTimeout creates it with the delay before it runs.
 */
package com.qihoo.pushsdk.stack;

import com.qihoo.pushsdk.event.ExceptionCallback;
import com.qihoo.pushsdk.event.ResponseTimeoutEvent;
import com.qihoo.pushsdk.util.Logger;
import com.qihoo.pushsdk.message.PushMessage;

class SendMessageTask implements Runnable {
    final PushStackAgent agent;
    final PushMessage message;
    final ResponseTimeoutEvent timeoutEvent;
    final ExceptionCallback errorCallback;

    SendMessageTask(PushStackAgent agent,
                           PushMessage message,
                           ResponseTimeoutEvent timeoutEvent,
                           ExceptionCallback errorCallback) {
        this.agent = agent;
        this.message = message;
        this.timeoutEvent = timeoutEvent;
        this.errorCallback = errorCallback;
    }

    @Override
    public void run() {
        try {
            Logger.debug("PushStackAgent", "sendMessage " + message.toString());
            // The channel is read from the agent when the task runs, not when it was scheduled, so
            // a delayed heartbeat uses whatever connection is current then.
            agent.socketConnector.sendMessage(agent.socketChannel, message);
            // The timeout is armed only after a successful write, so a failed send leaves no
            // pending event. A null event means no reply is expected, as for message acks.
            if (timeoutEvent != null) {
                Logger.info("PushStackAgent", "=== >mResponseTimeOutEventManager.addResponseTimeOutEvent ==== >");
                agent.responseTimeoutManager.addResponseTimeOutEvent(timeoutEvent);
            } else {
                Logger.info("PushStackAgent", String.format("sendMessage responseTimeOutEvent == null message:%s", message.toString()));
            }
        } catch (Exception e) {
            Logger.info("PushStackAgent", e.getMessage(), e);
            if (errorCallback != null)
                errorCallback.onException(e);
        }
    }
}
