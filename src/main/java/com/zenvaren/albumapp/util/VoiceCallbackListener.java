/*
 * Click handler for the popup's call-back item that does nothing besides closing the audio
 * settings popup.
 */
package com.zenvaren.albumapp.util;

import android.view.View;

class VoiceCallbackListener implements View.OnClickListener
{
    final VoiceLongClickListener owner;
    
    VoiceCallbackListener(VoiceLongClickListener owner) { this.owner = owner; }
    
    @Override
    public void onClick(View v)
    {
        this.owner.owner.dialog.audioSettingsDialog.dismiss();
    }
}
