/*
 * Runnable that sends a request to join an album and posts the outcome to the activity's handler.
 * Joins that came from search use the album id, and all others use the join URL, with a success
 * event reported only for those. The error buffer starts with fixed default text and is passed to
 * joinAlbum as outError. A fixed marker text found in it selects message 4, and anything else
 * selects message 2; both messages carry the buffer.
 */
package com.zenvaren.albumapp.activity;

import android.os.Message;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;

class ApplyJoinAlbumTask implements Runnable {
    final ActivityScanAlbumInfo activity;
    
    ApplyJoinAlbumTask(ActivityScanAlbumInfo activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        AlbumApi api = UserCenterHelper.createRequest(AlbumApplication.getInstance());
        // A null API object means no request is sent and no message reaches the handler.
        if (api != null) {
            StringBuffer outError = new StringBuffer("\u7533\u8bf7\u5931\u8d25");
            boolean res = false;
            
            if (activity.fromType != null && !activity.fromType.isEmpty() && activity.fromType.compareToIgnoreCase(ActivityScanAlbumInfo.JOIN_FROM_SEARCH_VALUE) == 0) {
                res = api.joinAlbum(false, activity.szId, outError);
            } else {
                res = api.joinAlbum(true, activity.joinUrl, outError);
                if (res == true) {
                    QHStatAgent.onEvent(activity.getBaseContext(), "ApplyToJoinAlbumSuccess");
                }
            }
            
            // res decides only the success event; the message choice depends on the buffer text
            // alone.
            if (outError.indexOf("\u5df2\u7ecf\u52a0\u5165\u76f8\u518c") >= 0) {
                Message msg = activity.handler.obtainMessage(4, outError);
                activity.handler.sendMessage(msg);
            } else {
                Message msg = activity.handler.obtainMessage(2, outError);
                activity.handler.sendMessage(msg);
            }
        }
    }
}
