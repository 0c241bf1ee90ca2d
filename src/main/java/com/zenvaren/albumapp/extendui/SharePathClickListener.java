/*
 * Routes clicks on share-destination views to the matching ShareDialog2 method by view id. The
 * "more" entry calls shareToMore or opens the photo share dialog, depending on a flag fixed at
 * construction.
 */
package com.zenvaren.albumapp.extendui;

import android.view.View;

import com.zenvaren.albumapp.R;

/**绑定每一个分享路径的点击事件*/

class SharePathClickListener implements View.OnClickListener {
    final Boolean hasSetBackground;
    final ShareDialog2 panel;

    SharePathClickListener(ShareDialog2 panel,Boolean hasSetBackground){

        this.panel = panel;
        this.hasSetBackground = hasSetBackground;
    }

    @Override
    public void onClick(View v) {
        // Ids that are not listed reach the default branch and do nothing; in a switch the
        // position of default has no effect.
        switch (v.getId()){
            default:
                break;
            case R.id.share_path_pengyouquan:
                this.panel.shareToMoments();
                break;
            case R.id.share_path_more_path:
                // The Boolean is unboxed here, so it must be non-null; the else branch runs only
                // when it is true, so showPhotoShareDialog always receives true.
                if(!this.hasSetBackground){
                    this.panel.shareToMore();
                }
                else this.panel.showPhotoShareDialog(this.hasSetBackground);
                break;
            case R.id.share_path_qq:
                this.panel.shareToQQ();
                break;
            case R.id.share_path_qq_zone:
                this.panel.shareToQZone();
                break;
            case R.id.share_path_sina_weibo:
                this.panel.shareToSinaWeibo();
                break;
            case R.id.share_path_weixin:
                this.panel.shareToWeixin();
                break;
        }
    }
}
