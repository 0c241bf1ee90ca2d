/*
 * Drives press-and-hold voice comments on the record button. A press starts VoiceRecordStartTimer,
 * and only when it fires after 500 ms does recording begin and voicePaused become true. That flag
 * is what tells a release whether anything was recorded. A release above the button discards the
 * take, any other release stops the recorder and sends it, and a cancelled gesture tears
 * everything down. The recorder, amplitude thread, both timers and the recording dialog are
 * activity fields shared with the two timer classes.
 */
package com.zenvaren.albumapp.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.model.CommentItem;
import com.zenvaren.albumapp.util.AppUtil;

final class VoiceButtonTouchListener
        implements View.OnTouchListener
{
    final PhotoCommentActivity activity;

    VoiceButtonTouchListener(PhotoCommentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Returns true for every action; consuming ACTION_DOWN is what makes the view deliver the
        // later UP and CANCEL events here.
        switch (event.getAction())
        {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                LogUtil.info("voiceBtn", "down");
                // The timer's onTick does nothing, so only its onFinish after 500 ms has an
                // effect.
                activity.pendingTimer = new VoiceRecordStartTimer(this, 500L, 500L);
                activity.pendingTimer.start();
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtil.info("voiceBtn", "cancel");
                AppUtil.showToast(this.activity, "本次发送取消", Toast.LENGTH_SHORT);
                activity.voiceBtn.setBackgroundResource(R.drawable.comment_voice_btn_bg_normal);
                activity.voiceBtnText.setText(activity.getResources().getText(R.string.photo_comment_voice_btn_press_speak));

                // stop() throws when nothing was captured, so that exception is swallowed and
                // release() still runs.
                if (activity.mediaRecorder != null)
                {
                    if (activity.amplitudeThread != null) {
                        activity.amplitudeThread.stopRunning();
                    }
                    try
                    {
                        activity.mediaRecorder.stop();
                    }
                    catch (Exception localException) {}
                    activity.mediaRecorder.release();
                    activity.mediaRecorder = null;
                }
                // Playback stops, both timers are cancelled and the flag is reset so the next
                // press starts from idle. Cancelling a timer that never started has no effect.
                if ((activity.mediaPlayer != null) && (activity.mediaPlayer.isPlaying())) {
                    activity.mediaPlayer.stop();
                }
                if (activity.pendingTimer != null) {
                    activity.pendingTimer.cancel();
                }
                activity.voiceLimitTimer.cancel();
                activity.voicePaused = false;
                if (activity.voiceNowDialog != null) {
                    activity.voiceNowDialog.dismiss();
                }
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.info("voiceBtn", "up");
                activity.voiceBtn.setBackgroundResource(R.drawable.comment_voice_btn_bg_normal);
                activity.voiceBtnText.setText(activity.getResources().getText(R.string.photo_comment_voice_btn_press_speak));
                if (!this.activity.voicePaused)
                {
                    // voicePaused being false on release means the 500 ms timer had not fired;
                    // cancelling it keeps recording from starting at all.
                    activity.pendingTimer.cancel();
                    activity.voiceLimitTimer.cancel();
                    activity.voicePaused = false;
                    LogUtil.info("voiceBtn", "已经结束");
                } else {
                    // A negative y means the finger was released above the button's top edge; the
                    // recording is then stopped and not uploaded.
                    if (event.getY() < 0F)
                    {
                        LogUtil.info("voiceBtn", "取消发送");
                        AppUtil.showToast(activity, "发送取消", Toast.LENGTH_SHORT);
                        if (activity.mediaRecorder != null) {
                            if (activity.amplitudeThread != null) {
                                activity.amplitudeThread.stopRunning();
                            }
                            activity.voiceLimitTimer.cancel();
                            try
                            {
                                activity.mediaRecorder.stop();
                            }
                            catch (Exception localException1) {}
                            activity.mediaRecorder.release();
                            activity.mediaRecorder = null;
                        }
                    }
                    else
                    {
                        CommentItem comment;
                        // MediaRecorder.stop() throws a RuntimeException when the take holds no
                        // valid audio, as with a very short press. The catch releases the
                        // recorder, shows a too-short toast, resets the flag, dismisses the dialog
                        // and returns before the send path.
                        if (activity.mediaRecorder != null)
                            try
                            {
                                activity.voiceLimitTimer.cancel();
                                if (activity.amplitudeThread != null) {
                                    activity.amplitudeThread.stopRunning();
                                }
                                activity.mediaRecorder.stop();
                                activity.mediaRecorder.release();
                                activity.mediaRecorder = null;
                            }
                            catch (RuntimeException localRuntimeException)
                            {
                                activity.mediaRecorder.release();
                                activity.mediaRecorder = null;
                                AppUtil.showToast(this.activity, "时间太短", Toast.LENGTH_SHORT);
                                activity.voicePaused = false;
                                activity.voiceNowDialog.dismiss();
                                return true;
                            }
                        // canPlayVoice() decides whether the file is sent, then the login and
                        // network check must also pass.
                        if (!activity.canPlayVoice()) {
                            AppUtil.showToast(this.activity, "本次发送取消", Toast.LENGTH_SHORT);
                        } else if (activity.checkLoginAndNetwork()) {
                            // The local comment uses type 2, the voice counterpart of the text
                            // type 1. The upload thread gets the recorded path and the last index
                            // in comments.
                            comment = this.activity.addLocalComment(activity.voicePath, 2);
                            if (comment != null){

                                    activity.new CloudUploadThread(activity.voicePath, this.activity.comments.size() - 1).start();

                            }else {
                                AppUtil.showToast(this.activity, "时间太短", Toast.LENGTH_SHORT);
                            }
                        }

                    }
                    // Every release that gets here while recording resets the flag and dismisses
                    // the dialog, whether the take was sent or discarded.
                    activity.voicePaused = false;
                    activity.voiceNowDialog.dismiss();
                }
                break;
        }
        return true;
    }
}
