/*
 * Cancel listener that WebLoginDialog.initViews installs by default; any click dismisses that
 * dialog.
 */
package com.zenvaren.albumapp.util;

import android.view.View;

/**
 * 取消按钮事件监听
 */
class WebLoginCancelListener implements View.OnClickListener {
    
    final WebLoginDialog dialog;
    
    WebLoginCancelListener(WebLoginDialog dialog) {
        this.dialog = dialog;
    }
    
    public void onClick(View v) {
        dialog.dismiss();
    }

}
