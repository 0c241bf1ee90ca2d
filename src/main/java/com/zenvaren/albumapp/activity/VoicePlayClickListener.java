/*
 * Plays or stops a comment's voice clip when its play icon is tapped. Playback state is shared on
 * the comment activity (mediaPlayer, animationDrawable, playingPosition, idleTimer,
 * speakInSetting) and on the adapter (icon, the row icon last animated). Because of this, one clip
 * plays at a time across all rows. A tap on the row that is playing stops and releases the player.
 * Any other tap resets the previous icon, starts this row's animation and plays the clip from the
 * comment's voice source.
 */
package com.zenvaren.albumapp.activity;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.model.CommentItem;

import java.io.IOException;

class VoicePlayClickListener implements View.OnClickListener {
    final PhotoCommentActivity.CommentAdapter adapter;
    final int position;
    final PhotoCommentActivity.ViewHolder itemHolder;
    final CommentItem audioItem;

    VoicePlayClickListener(PhotoCommentActivity.CommentAdapter adapter, int position, PhotoCommentActivity.ViewHolder viewHolder, CommentItem audioItem) {
        this.adapter = adapter;
        this.position = position;
        this.itemHolder = viewHolder;
        this.audioItem = audioItem;
    }

    // implements android.view.View.OnClickListener
    public void onClick(View view) {
        // The stop branch applies only if the player is still playing and playingPosition is this
        // row. With row 3 playing, a tap on row 3 stops it and a tap on row 5 switches to row 5.
        // After row 3's clip has ended, a tap on row 3 plays it again.
        if ((this.adapter.activity.mediaPlayer != null) && (this.adapter.activity.mediaPlayer.isPlaying()) && (this.adapter.activity.playingPosition == this.position)) {
            this.adapter.activity.mediaPlayer.stop();
            this.adapter.activity.mediaPlayer.release();
            this.adapter.activity.mediaPlayer = null;
            if ((this.adapter.activity.animationDrawable != null) && (this.adapter.activity.animationDrawable.isRunning())) {
                this.adapter.activity.animationDrawable.stop();
                this.adapter.icon.setImageResource(R.drawable.comment_voice_chat_play);
            }
            return;
        }
        if ((this.adapter.activity.animationDrawable != null) && (this.adapter.activity.animationDrawable.isRunning())) {
            this.adapter.activity.animationDrawable.stop();
            this.adapter.icon.setImageResource(R.drawable.comment_voice_chat_play);
        }
        this.itemHolder.playIcon.setImageResource(R.drawable.chat_voice_play);
        // The cast relies on chat_voice_play being an animation drawable. A still image here would
        // throw ClassCastException.
        this.adapter.activity.animationDrawable = ((AnimationDrawable) this.itemHolder.playIcon.getDrawable());
        this.adapter.activity.animationDrawable.start();
        // A player left from an earlier clip, playing or finished, is released before a new one is built.
        if (this.adapter.activity.mediaPlayer != null) {
            if (this.adapter.activity.mediaPlayer.isPlaying())
                this.adapter.activity.mediaPlayer.stop();
            this.adapter.activity.mediaPlayer.release();
        }
        LogUtil.info("playmodel", "" + this.adapter.activity.speakInSetting);
        this.adapter.activity.mediaPlayer = null;
        this.adapter.activity.mediaPlayer = new MediaPlayer();
        try {
            this.adapter.activity.mediaPlayer.setDataSource(this.audioItem.voice);
            // prepare is synchronous, so start runs only once the source is ready. An IOException
            // from any of these calls goes to the catch below, which stops the animation, resets
            // the icon and drops the player.
            this.adapter.activity.mediaPlayer.prepare();
            this.adapter.activity.mediaPlayer.start();
            this.adapter.activity.mediaPlayer.setOnCompletionListener(new VoicePlayCompletionListener(this));
            // With speakInSetting on, a state banner slides down, and a 3000 ms timer with 1000 ms
            // ticks slides it up later. Cancelling the previous timer keeps an earlier one from
            // hiding the banner early.
            if (this.adapter.activity.speakInSetting) {
                RelativeLayout voiceStateLayout = (RelativeLayout) this.adapter.activity.findViewById(R.id.voiceState);
                voiceStateLayout.startAnimation(AnimationUtils.loadAnimation(this.adapter.activity, R.anim.state_down));
                voiceStateLayout.setVisibility(View.VISIBLE);
                if (this.adapter.activity.idleTimer != null)
                    this.adapter.activity.idleTimer.cancel();
                this.adapter.activity.idleTimer = new VoiceStateCountDownTimer(this, 3000L, 1000L, voiceStateLayout).start();
            }
        } catch (IOException e) {
            LogUtil.error("PhotoCommentActivity", "播放失败");
            this.adapter.activity.animationDrawable.stop();
            this.itemHolder.playIcon.setImageResource(R.drawable.comment_voice_chat_play);
            this.adapter.activity.mediaPlayer.release();
            this.adapter.activity.mediaPlayer = null;
            return;
        }
        // These are recorded only when playback started.
        this.adapter.icon = this.itemHolder.playIcon;
        this.adapter.activity.playingPosition = this.position;
    }
}
