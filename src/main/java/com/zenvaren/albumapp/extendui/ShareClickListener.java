/*
 * Routes clicks on the dialog's six share-path views to the matching ShareDialog2 share method,
 * keyed by view id. ShareDialog2's Weibo-aware constructor creates it, and bindClickListeners
 * attaches it to those views. A click from any other view id falls through the switch and does
 * nothing.
 */
package com.zenvaren.albumapp.extendui;

import android.view.View;

import com.zenvaren.albumapp.R;

class ShareClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so one listener serves exactly one dialog.
     */
    final ShareDialog2 dialog;

    ShareClickListener(ShareDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_path_weixin:
                dialog.shareToWeixin();
                break;
            case R.id.share_path_pengyouquan:
                dialog.shareToMoments();
                break;
            case R.id.share_path_qq:
                dialog.shareToQQ();
                break;
            case R.id.share_path_sina_weibo:
                dialog.shareToSinaWeibo();
                break;
            case R.id.share_path_qq_zone:
                dialog.shareToQZone();
                break;
            case R.id.share_path_more_path:
                dialog.shareToMore();
                break;
        }
    }
}
