/*
 * Recording time limit for a voice comment. When it runs out, onFinish stops the level thread and
 * recorder, resets the voice button and dialog, and sends the recording if it is valid and the
 * login and network check passes. onTick shows the seconds left during the final ten.
 */
package com.zenvaren.albumapp.util;

import android.os.CountDownTimer;
import android.widget.Toast;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.common.tools.LogUtil;

class VoiceStopTimer extends CountDownTimer {
    final CommentDialog owner;

    VoiceStopTimer(CommentDialog owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    public void onFinish() {
        owner.isVoiceRecording = false;
        boolean recorded = true;
        if (owner.mediaRecorder != null) {
            try {
                owner.voiceLevelThread.stopRunning();
                owner.mediaRecorder.stop();
            }
            catch (RuntimeException e) {
                // MediaRecorder.stop throws RuntimeException when no valid audio was captured.
                // That case is reported as too short and nothing is sent.
                recorded = false;
                AppUtil.showToast(owner.context, "时间太短", Toast.LENGTH_SHORT);
            }
            finally {
                // Release runs whether or not stop succeeded, and clearing the field marks that no
                // recorder is active.
                owner.mediaRecorder.release();
                owner.mediaRecorder = null;
            }
        }
        owner.voiceBtnLayout.setBackgroundResource(R.drawable.comment_voice_btn_bg_normal);
        owner.voiceBtnText.setText(owner.context.getResources().getText(R.string.photo_comment_voice_btn_press_speak));

        owner.recordingDialog.dismiss();
        // The upload is given the index of the last comment, comments.size() - 1, after
        // buildComment.
        if (recorded && owner.checkLoginAndNetwork()) {
            owner.buildComment(owner.voicePath, 2);
            (owner.new CloudUploadThread(owner.voicePath, owner.comments.size() - 1)).start();
        }
    }

    public void onTick(long millisUntilFinished) {
        LogUtil.info("VOICEBTN", (millisUntilFinished) + "");
        // Seconds are truncated: 9800 ms left shows 9.
        int seconds = (int) (millisUntilFinished / 1000L);
        if (seconds <= 10) {
            owner.recordingDialog.setText("还可以说" + seconds + "秒");
        }
    }
}
