/*
 * Delivers each block of an incoming push message to the client app it belongs to, over that app's
 * Messenger, and reports whether every block got through. Clients are looked up by app id in the
 * shared PushTermManager. A true result is what PushStackAgent.onRecvMessage requires before it
 * sends an ack to the server.
 */
package com.qihoo.pushsdk.stack;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.qihoo.pushsdk.filter.MessageFilter;
import com.qihoo.pushsdk.util.Logger;
import com.qihoo.pushsdk.message.PushMessage;
import com.qihoo.pushsdk.message.PushMessageItem;
import com.qihoo.pushsdk.term.PushTerm;
import com.qihoo.pushsdk.term.PushTermManager;

public class PushMessageObserverImp implements MessageFilter {

    private Context context;

    public PushMessageObserverImp(Context context) {
        this.context = context;
    }

    @Override
    public boolean accept(PushMessage message) {
        Logger.info("PushMessageObserverImp", String.format("onReceivePushMessage message:%s", message.toString()));
        return sendByMessenger(message);
    }

    /**
     * Starts from true and clears the flag on any undelivered block, so an empty block list yields
     * true. One missing client, dead Messenger or remote error makes the whole result false, but
     * the remaining blocks are still attempted.
     */
    private boolean sendByMessenger(PushMessage message) {
        boolean isSuccess = true;
        Logger.info("PushMessageObserverImp", String.format("sendByMessager : message:%s", message.toString()));
        try {
            for (PushMessageItem item : message.getBlocks()) {
                // 区分是哪个client的消息
                PushTerm pushTerm = PushTermManager.getInstance(this.context)
                        .getTerm(item.getAppId() + "");

                if (pushTerm != null) {
                    Messenger messager = pushTerm.getMessenger();
                    if (messager != null) {
                        // Each block becomes a Message with what set to 1 and both args 0,
                        // carrying the payload as a String under the key "payload".
                        Message msg = Message.obtain(null, 1, 0, 0);
                        Bundle data = new Bundle();
                        data.putString("payload", new String(item.getPayload()));
                        msg.setData(data);
                        try {
                            messager.send(msg);
                        } catch (DeadObjectException deadException) {
                            Logger.info("PushMessageObserverImp", deadException.toString(), deadException);
                            isSuccess = false;
                        } catch (RemoteException remoteException) {
                            Logger.info("PushMessageObserverImp", remoteException.toString(), remoteException);
                            isSuccess = false;
                        }
                        // Delivered or failed, this block is done; skipping ahead keeps the
                        // missing-client warning for blocks with no term or no Messenger.
                        continue;
                    }
                }
                Logger.warn("PushMessageObserverImp", "sendToClientByMessager replyTo is null!!!");
                isSuccess = false;
            }
        } catch (Exception e) {
            Logger.info("PushMessageObserverImp", e.toString(), e);
            isSuccess = false;
        } finally {
            // Returning inside finally also discards anything the catch does not cover, so accept
            // always returns a value instead of throwing.
            return isSuccess;
        }
    }
}
