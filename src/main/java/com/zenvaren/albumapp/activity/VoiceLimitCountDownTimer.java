/*
 * Caps how long a voice recording can last: onTick shows a countdown in the final seconds, and
 * onFinish ends the take and sends it as a release would. It shares voicePaused, mediaRecorder and
 * the dialog with VoiceButtonTouchListener. Clearing voicePaused first means a later finger
 * release takes the not-recording branch and does not send a second time.
 */
package com.zenvaren.albumapp.activity;

import android.os.CountDownTimer;
import android.widget.Toast;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.util.AppUtil;

final class VoiceLimitCountDownTimer extends CountDownTimer {
    final PhotoCommentActivity activity;

    VoiceLimitCountDownTimer(PhotoCommentActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        this.activity.voicePaused = false;
        boolean recorded = true;
        if (this.activity.mediaRecorder != null) {
            try {
                this.activity.amplitudeThread.stopRunning();
                this.activity.mediaRecorder.stop();
            } catch (RuntimeException _exception) {
                recorded = false;
                AppUtil.showToast(this.activity, "时间太短", Toast.LENGTH_SHORT);
            } finally {
                this.activity.mediaRecorder.release();
                this.activity.mediaRecorder = null;
            }
        }
        this.activity.voiceBtn.setBackgroundResource(R.drawable.comment_voice_btn_bg_normal);
        this.activity.voiceBtnText.setText(this.activity.getResources().getText(R.string.photo_comment_voice_btn_press_speak));
        this.activity.voiceNowDialog.dismiss();
        if (recorded && activity.checkLoginAndNetwork()) {
            this.activity.addLocalComment(this.activity.voicePath, 2);
            this.activity.new CloudUploadThread(activity.voicePath, (activity.comments.size() - 1)).start();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        LogUtil.info("VOICEBTN", millisUntilFinished + "");
        // Whole seconds left, truncated: 9500 ms gives 9 and 10999 ms gives 10, so the text shows
        // from 10 downward.
        int miao = (int) (millisUntilFinished / 1000);
        if (miao <= 10) {
            this.activity.voiceNowDialog.setText("还可以说" + miao + "秒");
        }
    }
}
