/*
 * Clears the cache when the positive button of the confirmation dialog is pressed, then writes the
 * new size into the owner's label; any other button does nothing.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.DialogInterface;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final ClearCacheClickListener owner;

    ClearCacheConfirmListener(ClearCacheClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            CacheUtils.clearCache(owner.fragment.getActivity());
            // If reading the new size throws, the trace is printed and the label keeps its old
            // text, although the cache has already been cleared.
            try {
                owner.cacheSizeView.setText(CacheUtils.getCacheSize(owner.fragment.getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
