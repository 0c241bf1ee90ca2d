/*
 * Long-press handler on a voice comment that opens the audio settings popup owned by
 * CommentDialog. Each press rebinds the output, call-back and delete items to listeners that hold
 * this item. Actions in the shared popup therefore act on the last comment pressed.
 */
package com.zenvaren.albumapp.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.model.CommentItem;

/**
 * Shows the audio settings popup. The popup is inflated once and cached in audioSettingsDialog, so later
 * long presses reuse the same view and dialog.
 */
class VoiceLongClickListener implements View.OnLongClickListener
{
    final CommentDialog.CommentAdapter owner;
    final CommentItem item;
    
    VoiceLongClickListener(CommentDialog.CommentAdapter owner, CommentItem item) { this.owner = owner; this.item = item; }
    
    @Override
    public boolean onLongClick(View v)
    {
        View setting = null;
        if (this.owner.dialog.audioSettingsDialog == null)
        {
            setting = LayoutInflater.from(this.owner.context).inflate(R.layout.comment_audio_setting, null);
        }
        else
        {
            setting = this.owner.dialog.audioSettingsDialog.getContentView();
        }
        
        if (null != setting)
        {
            // item_output is used before its null check, so the popup layout must contain it.
            TextView item_output = (TextView)setting.findViewById(R.id.item_output);
            // The output label is recomputed on each press from the current isSpeakEnabled value.
            if (this.owner.dialog.isSpeakEnabled)
            {
                item_output.setText(this.owner.context.getResources().getText(R.string.audio_trans_speaker_in));
            }
            else
            {
                item_output.setText(this.owner.context.getResources().getText(R.string.audio_trans_rec));
            }
            
            if (null != item_output)
            {
                item_output.setOnClickListener(new SpeakerToggleListener(this));
            }
            
            TextView item_call_back = (TextView)setting.findViewById(R.id.item_call_back);
            if (null != item_call_back)
            {
                item_call_back.setOnClickListener(new VoiceCallbackListener(this));
            }
            
            TextView item_delete = (TextView)setting.findViewById(R.id.item_delete);
            if (null != item_delete)
            {
                item_delete.setOnClickListener(new VoiceDeleteListener(this));
            }
            
            if (null == this.owner.dialog.audioSettingsDialog)
            {
                this.owner.dialog.audioSettingsDialog = new ContentDialog(this.owner.context, setting);
            }
            this.owner.dialog.audioSettingsDialog.show();
        }
        // Returning false reports the long press as not consumed.
        return false;
    }
}
