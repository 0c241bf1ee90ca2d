/*
 * Resets the play icon when a clip ends: a running animation is stopped and adapter.icon gets the
 * still play image. The player is not released here. The next tap in VoicePlayClickListener
 * releases it.
 */
package com.zenvaren.albumapp.activity;

import android.media.MediaPlayer;

import com.zenvaren.albumapp.R;

class VoicePlayCompletionListener implements MediaPlayer.OnCompletionListener {
    final VoicePlayClickListener clickListener;

    VoicePlayCompletionListener(VoicePlayClickListener voicePlayClickListener) {
        this.clickListener = voicePlayClickListener;
    }

    // implements android.media.MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer player) {
        if ((this.clickListener.adapter.activity.animationDrawable != null) && (this.clickListener.adapter.activity.animationDrawable.isRunning())) {
            this.clickListener.adapter.activity.animationDrawable.stop();
            this.clickListener.adapter.icon.setImageResource(R.drawable.comment_voice_chat_play);
        }
    }
}
