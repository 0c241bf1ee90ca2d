/*
 * Click handler in the audio popup that closes it, flips the dialog's isSpeakEnabled flag, applies
 * the audio route and saves the flag under isSpeakIn.
 */
package com.zenvaren.albumapp.util;

import android.view.View;

import com.zenvaren.albumapp.PropertyTable;

class SpeakerToggleListener implements View.OnClickListener
{
    final VoiceLongClickListener owner;
    
    SpeakerToggleListener(VoiceLongClickListener owner) { this.owner = owner; }
    
    @Override
    public void onClick(View v)
    {
        this.owner.owner.dialog.audioSettingsDialog.dismiss();
        this.owner.owner.dialog.isSpeakEnabled = (!this.owner.owner.dialog.isSpeakEnabled);
        // The mode receives the inverse of the new flag: turning isSpeakEnabled on passes false.
        AudioRouteUtil.setSpeakerMode(this.owner.owner.context, !this.owner.owner.dialog.isSpeakEnabled);
        PropertyTable.getTable("setting").putBoolean("isSpeakIn", this.owner.owner.dialog.isSpeakEnabled);
    }
}
