package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvaren.albumapp.config.AddressLookup;
import com.zenvaren.albumapp.config.BroadcastUtils;
import com.zenvaren.albumapp.model.Photo;

import java.util.Iterator;

/**
 * Fills in addresses for one album's photos when an address broadcast arrives.
 */
class AlbumAddressReceiver extends BroadcastReceiver {

	final PhotoListAdapter adapter;

	AlbumAddressReceiver(PhotoListAdapter paramPhotoListAdapter) {
		this.adapter = paramPhotoListAdapter;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		if (paramIntent.getAction().equalsIgnoreCase("net.msg.getaddress")) {
			String str = BroadcastUtils.getUserData(paramIntent);
			if (str == null)
				return;
			Iterator localIterator = this.adapter.photoList.iterator();
			boolean bool = false;
			while (localIterator.hasNext()) {
				Photo localPhoto = (Photo) localIterator.next();
				// Videos are skipped. Only photos whose albumId matches the broadcast's user data,
				// ignoring case, get a cached lookup.
				if (!localPhoto.isVideo()
						&& str.equalsIgnoreCase(localPhoto.albumId)) {
					new AddressLookup();
					localPhoto.locationDesc = AddressLookup.getCachedAddress(
							localPhoto.getLongitude(), localPhoto.getLatitude());
					// Only a non-empty address counts as a change.
					if ((localPhoto.locationDesc != null)
							&& (!localPhoto.locationDesc.isEmpty()))
						bool = true;
				}
			}

			// The list is redrawn only if some photo gained an address.
			if (bool) {
				this.adapter.notifyDataSetChanged();
			}
		}
	}
}
