/*
 * Handles a push broadcast whose "payload" extra is a message type and an ID joined by an
 * underscore, such as "3_1024". Once a request object can be built, it keeps the highest ID seen
 * for each type in a static map and drops any message whose ID is not higher. Accepted messages
 * are posted to the application's handler as message 1, with the type as arg1.
 */
package com.zenvaren.albumapp.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.common.tools.LogUtil;

import java.util.HashMap;

public class TPayloadReceiver extends BroadcastReceiver {

    /**
     * Highest accepted ID for each message type. It is static, so it is shared by every receiver
     * instance for the life of the process.
     */
    private static HashMap<Integer, Long> lastMessageIds = new HashMap<Integer, Long>();

    @Override
    public void onReceive(Context ctx, Intent data) {
        String action = data.getAction();
        Bundle b = data.getExtras();
        String msg = b.getString("payload");
        LogUtil.debug("recv_msg", "Receive_msg");
        LogUtil.debug("recv_msg", "action: " + action + " payload: " + msg);
        // An empty payload is ignored without logging.
        if (msg.length() > 0) {
            LogUtil.info("servers", "onMessage:" + msg);
            // When no request can be created, the message is dropped before parsing, so its ID is
            // not recorded and a later resend with the same ID is still accepted.
            if (UserCenterHelper.createRequest(AlbumApplication.getInstance()) == null) {
                LogUtil.debug("servers", "onMessage:mgr==null");
                return;
            }
            String sInfo[];
            sInfo = msg.split("_");
            // "3_1024" splits into "3" and "1024"; "3_10_24" gives three parts and is only logged.
            // Parts that are not numbers make parseInt or parseLong throw, and nothing here
            // catches it.
            if (sInfo.length == 2) {
                int nMsgType = Integer.parseInt(sInfo[0]);
                long nID = Long.parseLong(sInfo[1]);

                //若ID不大于同类型上条消息的ID，则不作处理。
                Long nLastID=lastMessageIds.get(nMsgType);
                // Example: with 1024 recorded for type 3, "3_1025" is stored and forwarded, while
                // "3_1024" or "3_1000" is treated as arriving out of order and dropped.
                if (null==nLastID||nLastID< nID) {
                    lastMessageIds.put(nMsgType, nID);
                } else{
                    LogUtil.info("servers", "nLastID<nID 先发后到了...");
                    return;//先发后到了吗
                }

                // Only the type reaches the handler; the ID stays in this receiver's map.
                AlbumApplication.getInstance().handler.sendMessage(AlbumApplication.getInstance().handler.obtainMessage(1, nMsgType, 0));
                LogUtil.info("servers", "onMessage:sendMessage");
            } else {
                LogUtil.info("servers", "sInfo.length != 2,长连接格式不对");
            }
        }
    }

}
