/*
 * Click handler that dismisses voicePopup; unlike BackKeyDismissListener it leaves the voicePopup
 * field set afterwards.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

final class DismissDialogClickListener
        implements View.OnClickListener
{
    final PhotoCommentActivity activity;

    DismissDialogClickListener(PhotoCommentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        this.activity.voicePopup.dismiss();
    }
}
