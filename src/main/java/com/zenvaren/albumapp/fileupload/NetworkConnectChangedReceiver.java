/*
 * Turns system connectivity broadcasts into the app's own local network broadcasts. For
 * CONNECTIVITY_ACTION it reads the NetworkInfo extra and sends com.album.network.connected only
 * when that info says CONNECTED and the application also reports the network available. It sends
 * com.album.network.unconnected only when both say the network is down, and when the two disagree
 * nothing is sent.
 */
package com.zenvaren.albumapp.fileupload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.common.tools.FileLogger;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.util.AppUtil;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private static NetworkConnectChangedReceiver instance = null;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Every received broadcast is logged, whatever its action.
        FileLogger.log("test", "BootBroadcastReceiver");
        LogUtil.verbose("Test", "NetworkConnectChangedReceiver");
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A broadcast without the NetworkInfo extra is ignored.
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                boolean isConnected = state == NetworkInfo.State.CONNECTED;// 当然，这边可以更精确的确定状态
                LogUtil.verbose("H3c2", "isConnected" + isConnected);
                if (isConnected) {
                    if (AlbumApplication.getInstance().isNetworkAvailable()) {
                        AppUtil.sendLocalBroadcast("com.album.network.connected");
                    }
                } else {
                    if (!AlbumApplication.getInstance().isNetworkAvailable()) {
                        AppUtil.sendLocalBroadcast("com.album.network.unconnected");
                    }
                }
            }
        }
    }
}
