/*
 * Handles taps on the create and join buttons of the album list. Each view's tag holds a drawable
 * resource id: the create id opens the create-album dialog, and the join id starts
 * JoinAlbumMethodsActivity. Any other id does nothing.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.JoinAlbumMethodsActivity;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.util.ImageUtils;

class CreateJoinClickListener implements View.OnClickListener {

    final AlbumFragment.CreateAlbumButtonHolder holder;

    CreateJoinClickListener(final AlbumFragment.CreateAlbumButtonHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            final int resId = (Integer)view.getTag();
            if (resId == R.drawable.manual_create_album) {
                ImageUtils.showCreateAlbumDialog(this.holder.fragment.getActivity());
            } else if (resId == R.drawable.join_album) {
                Intent intent = new Intent(this.holder.fragment.getActivity(), JoinAlbumMethodsActivity.class);
                this.holder.fragment.startActivity(intent);
            }
        } catch (ClassCastException cce) {
            // A tag that is not an Integer is only logged.
            LogUtil.verbose("t", "e:" + cce);
        }
    }
}
