/*
 * Dispatches clicks on the six share-path views, by view id, to the matching ShareDialog2 method,
 * using the same mapping as ShareClickListener. ShareDialog2's two-argument constructor installs
 * it. An id outside the six cases does nothing. The dialog reference is fixed at construction, so
 * each listener serves one dialog only.
 */
package com.zenvaren.albumapp.extendui;

import android.view.View;

import com.zenvaren.albumapp.R;

class ShareFallbackClickListener implements View.OnClickListener {
    final ShareDialog2 dialog;

    ShareFallbackClickListener(ShareDialog2 dialog) {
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
