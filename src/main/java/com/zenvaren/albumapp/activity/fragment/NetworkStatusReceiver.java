/*
 * Shows or hides the fragment's no-network bar in response to connectivity broadcasts. On connect,
 * the bar is hidden and handleNetworkConnected(true) runs only if the bar exists, is showing and
 * the fragment is visible. On disconnect, the bar is shown only if it exists and is currently
 * gone.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class NetworkStatusReceiver extends BroadcastReceiver {
	final AlbumFragment fragment;

	NetworkStatusReceiver(AlbumFragment albumFragment) {
		fragment = albumFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction() != null) {
			String currentEvent = intent.getAction();
			if (currentEvent.compareToIgnoreCase("com.album.network.connected") == 0) {
				// After the bar is hidden, further connect broadcasts fail the visibility check,
				// so handleNetworkConnected runs at most once each time the bar is shown.
				if ((fragment.netUnconnectLayout != null) && (fragment.netUnconnectLayout.getVisibility() == android.view.View.VISIBLE) && fragment.visible) {
					fragment.netUnconnectLayout.setVisibility(View.GONE);
					fragment.handleNetworkConnected(true);
				}
			} else if ((currentEvent.compareToIgnoreCase("com.album.network.unconnected") == 0) && (fragment.netUnconnectLayout != null) && (fragment.netUnconnectLayout.getVisibility() == View.GONE)) {
				fragment.netUnconnectLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
