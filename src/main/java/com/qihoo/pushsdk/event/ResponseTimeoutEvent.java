package com.qihoo.pushsdk.event;

import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.pushsdk.message.PushMessage;

/**
 * A deadline for an answer. The id of a request's event is the opCode of the answer it waits for
 * (heartbeat 0 waits for pong 1, report 2 for bind ack 3, auth 5 for unbind ack 7), so a received
 * message removes its event by its own opCode.
 */
public class ResponseTimeoutEvent {
    public static final int CONNECTING_EVENT_ID = -1;

    public String eventId;
    public long delayTime;
    public long timeoutStamp;
    public ResponseTimeoutListener callback;
    public boolean notified;

    public interface ResponseTimeoutListener {
        void onEvent(String id, boolean isTimeOutEvent);
    }

    public ResponseTimeoutEvent(String eventId, long delayTime, ResponseTimeoutListener callback) {
        this.eventId = eventId;
        this.delayTime = delayTime;
        this.callback = callback;
    }

    public ResponseTimeoutEvent(PushMessage request, long delayTime, ResponseTimeoutListener callback) {
        this(answerId(request), delayTime, callback);
    }

    /**
     * A deadline with no listener, after the stack's bind-ack timeout.
     */
    public static ResponseTimeoutEvent fromMessage(PushMessage request) {
        return new ResponseTimeoutEvent(request, StackConfig.getInstance().getBindAckTimeOut(), null);
    }

    public static String answerId(PushMessage request) {
        switch (request.getOpCode()) {
            case 0:
                return "1";
            case 2:
                return "3";
            case 5:
                return "7";
            default:
                return String.valueOf(request.getOpCode());
        }
    }
}
