package com.qihoo.pushsdk.event;

import com.qihoo.pushsdk.message.PushMessage;

/**
 * Keeps the deadlines of the answers the stack waits for.
 */
public interface ResponseTimeoutManager {
    void addResponseTimeOutEvent(ResponseTimeoutEvent event);

    void addResponseTimeEvent(PushMessage request);

    /**
     * Drops the deadline that the received message answers.
     */
    void removeResponseTimeOutEvent(PushMessage response);

    void removeResponseTimeOutEventById(String eventId);

    void clearResponseTimeOutEvents();
}
