/*
 * Builds the outgoing messages, all with version 5: a heartbeat with opCode 0, which encodes to a
 * bare 4-byte header, an ack with opCode 4, an auth message with opCode 5 and a timed report with
 * opCode 2. The auth and report messages carry user@product in the "u" property; for example, user
 * "a" and product "b" give "a@b".
 */
package com.qihoo.pushsdk.message;

import com.qihoo.pushsdk.config.PushConfig;
import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.pushsdk.term.PushTerm;

public class MessageFactory {
    public static PushMessage createHeartbeat() {
        return new PushMessage((short) 5, 0);
    }

    public static PushMessage createAuthMessage(PushTerm term) {
        return createAuth(term.getUser(), term.getProduct());
    }

    public static PushMessage createReportMessage(PushTerm term, PushConfig pushConfig) {
        // The "t" value is a timeout divided by 1000 with integer division, so 180000 becomes
        // "180" and 1500 becomes "1". The PushConfig heartbeat timeout replaces the StackConfig
        // default whenever a config is given.
        String t = String.valueOf(StackConfig.getInstance().getWifiRemoteCheckTimeOut() / 1000L);
        if (pushConfig != null) {
            t = String.valueOf(pushConfig.getHeartBeatTimeOut() / 1000L);
        }
        return createTimedReport(term.getUser(), term.getProduct(), String.valueOf(t));
    }

    public static PushMessage createAck(String ack) {
        PushMessage message = new PushMessage((short) 5, 4);
        message.putProperty("ack", ack);
        return message;
    }

    public static PushMessage createAuth(String user, String product) {
        PushMessage message = new PushMessage((short) 5, 5);
        message.putProperty("u", user + "@" + product);
        return message;
    }

    public static PushMessage createTimedReport(String user, String product, String time) {
        PushMessage message = new PushMessage((short) 5, 2);
        message.putProperty("u", user + "@" + product);
        message.putProperty("ts", String.valueOf(System.currentTimeMillis()));
        message.putProperty("t", time);
        return message;
    }
}
