package com.zenvaren.albumapp.util;

import android.view.View;

class VoiceDeleteListener implements View.OnClickListener
{
    final VoiceLongClickListener owner;
    
    VoiceDeleteListener(VoiceLongClickListener owner) { this.owner = owner; }
    
    /**
     * Only closes the settings popup.
     */
    @Override
    public void onClick(View paramView)
    {
        this.owner.owner.dialog.dataSource.dismiss();
    }
}
