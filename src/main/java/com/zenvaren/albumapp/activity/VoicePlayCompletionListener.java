package com.zenvaren.albumapp.activity;

import android.media.MediaPlayer;

import com.zenvaren.albumapp.R;

/**
 * Resets only the UI when a clip ends. The player stays assigned until the next tap replaces it.
 */
class VoicePlayCompletionListener implements MediaPlayer.OnCompletionListener {
    final VoicePlayClickListener clickListener;

    VoicePlayCompletionListener(VoicePlayClickListener voicePlayClickListener) {
        this.clickListener = voicePlayClickListener;
    }

    // implements android.media.MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer player) {
        if ((this.clickListener.holder.activity.animationDrawable != null) && (this.clickListener.holder.activity.animationDrawable.isRunning())) {
            this.clickListener.holder.activity.animationDrawable.stop();
            this.clickListener.holder.icon.setImageResource(R.drawable.comment_voice_chat_play);
        }
    }
}
