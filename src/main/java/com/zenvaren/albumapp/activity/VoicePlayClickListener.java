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

/**
 * Handles a tap on a voice comment. Tapping the item that is playing stops it; tapping any other
 * item plays that item instead.
 */
class VoicePlayClickListener implements View.OnClickListener {
    final PhotoCommentActivity.CommentAdapter holder;
    final int position;
    final PhotoCommentActivity.ViewHolder itemHolder;
    final CommentItem audioItem;

    VoicePlayClickListener(PhotoCommentActivity.CommentAdapter holder, int i, PhotoCommentActivity.ViewHolder viewHolder, CommentItem audioItem) {
        this.holder = holder;
        this.position = i;
        this.itemHolder = viewHolder;
        this.audioItem = audioItem;
    }

    // implements android.view.View.OnClickListener
    public void onClick(View view) {
        // Toggle-off path. It applies only while playback is running on this same position, so
        // tapping a finished clip plays it again.
        if ((this.holder.activity.mediaPlayer != null) && (this.holder.activity.mediaPlayer.isPlaying()) && (this.holder.activity.playingPosition == this.position)) {
            this.holder.activity.mediaPlayer.stop();
            this.holder.activity.mediaPlayer.release();
            this.holder.activity.mediaPlayer = null;
            // playingIcon still points at this row's icon, so the static play image is restored
            // here.
            if ((this.holder.activity.animationDrawable != null) && (this.holder.activity.animationDrawable.isRunning())) {
                this.holder.activity.animationDrawable.stop();
                this.holder.icon.setImageResource(R.drawable.comment_voice_chat_play);
            }
            return;
        }
        // Stops the previous row's animation and restores that row's icon before playingIcon is
        // moved to this row.
        if ((this.holder.activity.animationDrawable != null) && (this.holder.activity.animationDrawable.isRunning())) {
            this.holder.activity.animationDrawable.stop();
            this.holder.icon.setImageResource(R.drawable.comment_voice_chat_play);
        }
        this.itemHolder.playIcon.setImageResource(R.drawable.chat_voice_play);
        // The cast needs chat_voice_play to be an animation drawable. Any other drawable type
        // throws ClassCastException.
        this.holder.activity.animationDrawable = ((AnimationDrawable) this.itemHolder.playIcon.getDrawable());
        this.holder.activity.animationDrawable.start();
        // A player left from an earlier clip, playing or finished, is released before a new one is built.
        if (this.holder.activity.mediaPlayer != null) {
            if (this.holder.activity.mediaPlayer.isPlaying())
                this.holder.activity.mediaPlayer.stop();
            this.holder.activity.mediaPlayer.release();
        }
        LogUtil.info("playmodel", "" + this.holder.activity.speakInSetting);
        this.holder.activity.mediaPlayer = null;
        this.holder.activity.mediaPlayer = new MediaPlayer();
        try {
            this.holder.activity.mediaPlayer.setDataSource(this.audioItem.voice);
            // prepare() is synchronous, so start() runs only once the file is loaded.
            this.holder.activity.mediaPlayer.prepare();
            this.holder.activity.mediaPlayer.start();
            this.holder.activity.mediaPlayer.setOnCompletionListener(new VoicePlayCompletionListener(this));
            // The voiceState banner slides down for 3000 ms and then slides back up. The 1000 ms
            // tick does nothing.
            if (this.holder.activity.speakInSetting) {
                RelativeLayout voiceStateLayout = (RelativeLayout) this.holder.activity.findViewById(R.id.voiceState);
                voiceStateLayout.startAnimation(AnimationUtils.loadAnimation(this.holder.activity, R.anim.state_down));
                voiceStateLayout.setVisibility(View.VISIBLE);
                // An earlier timer is cancelled so that it cannot hide this banner before its
                // time.
                if (this.holder.activity.idleTimer != null)
                    this.holder.activity.idleTimer.cancel();
                this.holder.activity.idleTimer = new VoiceStateCountDownTimer(this, 3000L, 1000L, voiceStateLayout).start();
            }
        } catch (IOException e) {
            LogUtil.error("PhotoCommentActivity", "播放失败");
            this.holder.activity.animationDrawable.stop();
            this.itemHolder.playIcon.setImageResource(R.drawable.comment_voice_chat_play);
            this.holder.activity.mediaPlayer.release();
            this.holder.activity.mediaPlayer = null;
            return;
        }
        // These are recorded only when playback started.
        this.holder.icon = this.itemHolder.playIcon;
        this.holder.activity.playingPosition = this.position;
    }
}
