/*
 * Asks for confirmation before clearing the app cache. It shows a dialog with title, message,
 * confirm and cancel strings and hands it a ClearCacheConfirmListener, which does the actual
 * clearing. The cache size label is kept here so that the confirm listener can refresh it
 * afterwards.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

class ClearCacheClickListener implements View.OnClickListener {
    final AlbumFragment2 fragment;
    /**
     * Label that shows the cache size; ClearCacheConfirmListener reads it through its owner
     * reference after clearing.
     */
    final TextView cacheSizeView;

    ClearCacheClickListener(AlbumFragment2 fragment, TextView cacheSizeView) {
        this.fragment = fragment;
        this.cacheSizeView = cacheSizeView;
    }

    @Override
    public void onClick(View v) {
        DialogInterface.OnClickListener confirmListener = new ClearCacheConfirmListener(this);
        AppUtil.showDialog(fragment.getActivity(),
                AppUtil.getString(R.string.clear_cache_dlg_title),
                AppUtil.getString(R.string.clear_cache_dlg_content),
                AppUtil.getString(R.string.confirm),
                AppUtil.getString(R.string.cancel),
                null,
                confirmListener);
    }
}
