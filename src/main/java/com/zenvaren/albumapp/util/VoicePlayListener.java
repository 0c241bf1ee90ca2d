/*
 * Click handler for the play icon of one voice comment in CommentDialog's list. If a different
 * item is tapped, or nothing is playing, it stops the previous animation, releases the shared
 * MediaPlayer and plays this item's clip with a fresh player. A tap on the item that is playing
 * stops and releases it. The dialog's mediaPlayer, voiceAnimation and voiceIndex, and the
 * adapter's playingVoiceIcon, are shared across all rows and track which clip is current.
 */
package com.zenvaren.albumapp.util;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.model.CommentItem;
import com.zenvaren.albumapp.common.tools.LogUtil;

import java.io.IOException;

// 语音播放监听
class VoicePlayListener implements View.OnClickListener {
    final CommentDialog.CommentAdapter owner;
    final int position;
    final CommentDialog.CommentViewHolder holder;

    VoicePlayListener(CommentDialog.CommentAdapter owner, int position, CommentDialog.CommentViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Example: with item 3 playing, a tap on item 5 gives voiceIndex != position, so a new
        // clip starts; tapping item 3 again falls to the else branch.
        if ((owner.dialog.mediaPlayer == null) || !owner.dialog.mediaPlayer.isPlaying() || (owner.dialog.voiceIndex != position)) {
            // 如果媒体播放器不存在、未播放或当前语音不同，则停止当前播放，启动新的播放
            if ((owner.dialog.voiceAnimation != null) && owner.dialog.voiceAnimation.isRunning()) {
                owner.dialog.voiceAnimation.stop();
                owner.playingVoiceIcon.setImageResource(R.drawable.comment_voice_chat_play);
            }
            holder.playIcon.setImageResource(R.drawable.chat_voice_play);  // 使用播放动画资源
            // The drawable set just above is cast to AnimationDrawable, so chat_voice_play must be
            // an animation-list resource.
            owner.dialog.voiceAnimation = (AnimationDrawable) holder.playIcon.getDrawable();
            owner.dialog.voiceAnimation.start();

            // A player left from an earlier clip, playing or finished, is released before a new one
            // is built.
            if (owner.dialog.mediaPlayer != null) {
                if (owner.dialog.mediaPlayer.isPlaying()) {
                    owner.dialog.mediaPlayer.stop();
                }
                owner.dialog.mediaPlayer.release();
            }
            owner.dialog.mediaPlayer = null;
            owner.dialog.mediaPlayer = new MediaPlayer();
            try {
                try {
                    owner.dialog.mediaPlayer.setDataSource(((CommentItem) owner.dialog.comments.get(position)).voice);
                    // prepare() runs synchronously before start(); an IOException from the data
                    // source or prepare goes to the handler below.
                    owner.dialog.mediaPlayer.prepare();  // 准备媒体播放器
                    owner.dialog.mediaPlayer.start();  // 开始播放
                    owner.dialog.mediaPlayer.setOnCompletionListener(new VoiceCompletionListener(this));  // 播放完成后恢复动画
                } catch (IOException e) {
                    // On failure the animation stops, the player is released and the item does not
                    // become current.
                    LogUtil.error("PhotoCommentActivity", "播放失败");
                    owner.dialog.voiceAnimation.stop();
                    holder.playIcon.setImageResource(R.drawable.comment_voice_chat_play);
                    owner.dialog.mediaPlayer.release();
                    owner.dialog.mediaPlayer = null;
                    return;
                }
            } catch (Throwable throwable) {
                throw throwable;
            }
            // Set only when playback started, these two fields tell the next tap which item and
            // icon are current.
            owner.playingVoiceIcon = holder.playIcon;
            owner.dialog.voiceIndex = position;
        } else { // 如果点击的是正在播放的语音，则停止播放
            // voiceIndex is left as it is; with mediaPlayer now null, the next tap on this item
            // starts it again.
            owner.dialog.mediaPlayer.stop();
            owner.dialog.mediaPlayer.release();
            owner.dialog.mediaPlayer = null;
            if ((owner.dialog.voiceAnimation != null) && owner.dialog.voiceAnimation.isRunning()) {
                owner.dialog.voiceAnimation.stop();
                owner.playingVoiceIcon.setImageResource(R.drawable.comment_voice_chat_play);
            }
        }
    }
}
