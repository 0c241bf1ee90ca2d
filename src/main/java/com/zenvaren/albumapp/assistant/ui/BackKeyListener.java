/*
 * Consumes the back key by dismissing the activity's guide popup and clearing its reference. Other
 * keys are not consumed. Returning true stops any further handling of back.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener
{
    final SmartAlbumPhotoListActivity activity;

    BackKeyListener(SmartAlbumPhotoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int key, KeyEvent event) {
        boolean result = false;
        if(key == KeyEvent.KEYCODE_BACK)
        {
            activity.guidePopup.dismiss();
            activity.guidePopup = null;
            result = true;
        }
        return result;
    }
}
