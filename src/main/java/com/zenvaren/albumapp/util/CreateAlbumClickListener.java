/*
 * Handles the next button of CreateAlbumDialog. It records the event
 * ClickNextOnCreateAlbumByNameDialog with the stats agent, then opens CreateAlbumActivity in Mode
 * 0 with the typed album name.
 */
package com.zenvaren.albumapp.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.local.local_album.ui.CreateAlbumActivity;

final class CreateAlbumClickListener
  implements View.OnClickListener
{
  final CreateAlbumDialog dialog;
  final Context context;

  CreateAlbumClickListener(CreateAlbumDialog dialog, Context context)
  {
    this.dialog = dialog;
    this.context = context;
  }

	@Override
	public void onClick(View v) {
		QHStatAgent.onEvent(v.getContext(),
				"ClickNextOnCreateAlbumByNameDialog");
		String str = this.dialog.getAlbumName();
		// An empty or null name starts no activity and leaves the dialog open.
		if ((str == null) || (str.length() <= 0))
			return;
		Intent intent = new Intent(this.context, CreateAlbumActivity.class);
		intent.putExtra("Mode", 0);
		intent.putExtra("album_name", str);
		this.context.startActivity(intent);
	}
}
