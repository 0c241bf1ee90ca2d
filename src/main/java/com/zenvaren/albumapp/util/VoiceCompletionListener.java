/*
 * Runs when a voice clip finishes playing and sets the current item's play icon back to its idle
 * image.
 */
package com.zenvaren.albumapp.util;

import android.media.MediaPlayer;

import com.zenvaren.albumapp.R;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener
{
    final VoicePlayListener owner;
    
    VoiceCompletionListener(VoicePlayListener owner) { this.owner = owner; }
    
    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // If the animation is already stopped, as after a tap on another item, the icon is left
        // untouched.
        if ((this.owner.owner.dialog.voiceAnimation != null) && this.owner.owner.dialog.voiceAnimation.isRunning())
        {
            this.owner.owner.dialog.voiceAnimation.stop();
            this.owner.owner.playingVoiceIcon.setImageResource(R.drawable.comment_voice_chat_play);
        }
    }
}
