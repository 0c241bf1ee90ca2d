/*
 * Broadcast receiver that fills in location text for an album's photos once an address lookup is
 * announced. It reads the album id from the intent and sets each matching photo's description from
 * the address cache. It redraws the adapter only when one of them got a non-empty address.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvaren.albumapp.config.AddressLookup;
import com.zenvaren.albumapp.config.BroadcastUtils;
import com.zenvaren.albumapp.model.Photo;

import java.util.Iterator;

class AlbumAddressReceiver extends BroadcastReceiver {

	final PhotoListAdapter adapter;

	AlbumAddressReceiver(PhotoListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equalsIgnoreCase("net.msg.getaddress")) {
			// An intent without user data carries no album id and is ignored.
			String albumId = BroadcastUtils.getUserData(intent);
			if (albumId == null)
				return;
			Iterator iterator = this.adapter.photoList.iterator();
			boolean changed = false;
			while (iterator.hasNext()) {
				Photo photo = (Photo) iterator.next();
				// Videos are skipped. Only photos whose albumId matches, ignoring case, are
				// updated.
				if (!photo.isVideo()
						&& albumId.equalsIgnoreCase(photo.albumId)) {
					new AddressLookup();
					photo.locationDesc = AddressLookup.getCachedAddress(
							photo.getLongitude(), photo.getLatitude());
					// A null or empty cached address still overwrites locationDesc but does not
					// count as a change.
					if ((photo.locationDesc != null)
							&& (!photo.locationDesc.isEmpty()))
						changed = true;
				}
			}

			// One notifyDataSetChanged covers all updated photos.
			if (changed) {
				this.adapter.notifyDataSetChanged();
			}
		}
	}
}
