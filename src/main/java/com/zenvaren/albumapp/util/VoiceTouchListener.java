/*
 * Press-and-hold control for recording a voice comment. Down arms a 500 ms VoiceStartTimer.
 * Releasing before it fires cancels it; releasing after it fires stops the recorder and sends, or
 * discards if the finger is released above the button; a system cancel discards everything. State
 * sits on the owning CommentDialog and is shared with VoiceStartTimer and VoiceStopTimer. Each
 * stop path releases the recorder and sets mediaRecorder to null, and later paths check for null
 * before touching it.
 */
package com.zenvaren.albumapp.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.model.CommentItem;

class VoiceTouchListener implements View.OnTouchListener {
    final CommentDialog owner;

    VoiceTouchListener(CommentDialog owner) {
        this.owner = owner;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            {
                // The hint and pressed background change at once; recording itself waits for the
                // timer.
                owner.voiceBtnText.setText(owner.context.getResources().getText(R.string.photo_comment_voice_btn_move_up_cancel));
                owner.voiceBtnLayout.setBackgroundResource(R.drawable.comment_voice_btn_bg_press);
                // The timer is kept in timeoutTimer so a quick release or a cancel can stop it
                // before recording starts.
                owner.timeoutTimer = (new VoiceStartTimer(this, 500L, 500L)).start();
                break;
            }

            case MotionEvent.ACTION_UP:
            {
                // When isVoiceCancelled is set, this release only clears the flag and leaves the
                // button, recorder and dialog as they are.
                if (owner.isVoiceCancelled) {
                    owner.isVoiceCancelled = false;
                }
                else {
                    owner.voiceBtnLayout.setBackgroundResource(R.drawable.comment_voice_btn_bg_normal);
                    owner.voiceBtnText.setText(owner.context.getResources().getText(R.string.photo_comment_voice_btn_press_speak));

                    // Recording has begun, so this release either discards or sends it.
                    if (owner.isVoiceRecording) {
                        // 手指移出按钮上方时取消发送
                        if (event.getY() < 0.0F) {
                            // Y is in the button's own coordinates, so a negative value means the
                            // release was above its top edge.
                            LogUtil.info("voiceBtn", "取消发送");
                            AppUtil.showToast(owner.context, "发送取消", Toast.LENGTH_SHORT);
                            if (owner.mediaRecorder != null) {
                                owner.voiceLevelThread.stopRunning();
                                owner.recordCountDown.cancel();
                                try {
                                    // Errors from stop are ignored because the recording is
                                    // discarded anyway.
                                    owner.mediaRecorder.stop();
                                }
                                catch (Exception e) {
                                }
                                owner.mediaRecorder.release();
                                owner.mediaRecorder = null;
                            }
                        }
                        else {
                            if (owner.mediaRecorder != null) {
                                try {
                                    // The countdown is cancelled before stopping, so its time
                                    // limit cannot also fire for this recording.
                                    owner.recordCountDown.cancel();
                                    owner.voiceLevelThread.stopRunning();
                                    owner.mediaRecorder.stop();
                                    owner.mediaRecorder.release();
                                    owner.mediaRecorder = null;

                                } catch (RuntimeException e) {
                                    // stop threw because too little audio was recorded. break
                                    // skips both the send and the shared reset below, so the
                                    // recorder, flag and dialog are reset here.
                                    owner.mediaRecorder.release();
                                    owner.mediaRecorder = null;
                                    AppUtil.showToast(owner.context, "时间太短", Toast.LENGTH_SHORT);
                                    owner.isVoiceRecording = false;
                                    owner.recordingDialog.dismiss();
                                    break;
                                }
                            }
                            // Sending needs login and network; if the check fails, the file stays
                            // recorded but no comment is built.
                            if (owner.checkLoginAndNetwork()) {
                                CommentItem item = owner.buildComment(owner.voicePath, 2);
                                // A null result from buildComment is reported as too short.
                                if (item == null) {
                                    AppUtil.showToast(owner.context, "时间太短", Toast.LENGTH_SHORT);
                                }
                                else {
                                    (owner.new CloudUploadThread(owner.voicePath, owner.comments.size() - 1)).start();
                                }
                            }
                        }
                        // The discard and send paths both end here, clearing the flag and closing
                        // the recording dialog.
                        owner.isVoiceRecording = false;
                        owner.recordingDialog.dismiss();
                    }
                    else {
                        // Released before the 500 ms delay: cancelling timeoutTimer keeps
                        // VoiceStartTimer from starting a recording after the finger is up.
                        owner.timeoutTimer.cancel();
                        owner.recordCountDown.cancel();
                        owner.isVoiceRecording = false;
                        LogUtil.info("voiceBtn", "已经结束");
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            {
                // ACTION_CANCEL comes when the system takes the gesture away. A pending start is
                // cancelled, any recording is discarded and playing audio is stopped.
                LogUtil.info("voiceBtn", "cancel");
                AppUtil.showToast(owner.context, "本次发送取消", Toast.LENGTH_SHORT);
                owner.voiceBtnLayout.setBackgroundResource(R.drawable.comment_voice_btn_bg_normal);
                owner.voiceBtnText.setText(owner.context.getResources().getText(R.string.photo_comment_voice_btn_press_speak));
                if (owner.mediaRecorder != null) {
                    owner.voiceLevelThread.stopRunning();
                    try {
                        owner.mediaRecorder.stop();
                    } catch (RuntimeException e) {
                    } finally {
                        owner.mediaRecorder.release();
                        owner.mediaRecorder = null;
                    }
                }
                owner.recordCountDown.cancel();
                if (owner.timeoutTimer != null) {
                    owner.timeoutTimer.cancel();
                }
                // A playing voice comment is stopped as well, but the player is not released.
                if (owner.mediaPlayer != null) {
                    if (owner.mediaPlayer.isPlaying()) {
                        owner.mediaPlayer.stop();
                    }
                }
                owner.isVoiceRecording = false;
                if (owner.recordingDialog != null) {
                    owner.recordingDialog.dismiss();
                    break;
                }
                break;
            }
            default:
                break;
        }

        // Returning true consumes every event, including moves, so this view keeps receiving the
        // gesture through up or cancel.
        return true;
    }
}
