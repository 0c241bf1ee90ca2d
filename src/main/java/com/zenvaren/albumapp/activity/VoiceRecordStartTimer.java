/*
 * One-shot long-press timer started by VoiceButtonTouchListener; when it finishes, the press
 * counts as held and recording begins. onFinish switches the button to its pressed look and sets
 * voicePaused, the flag the release handler checks. It then vibrates, shows a dialog that back
 * cannot cancel, and starts the recorder, its amplitude thread and the length-limit timer. Any
 * failure rolls this state back, so the next release sees no recording.
 */
package com.zenvaren.albumapp.activity;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.CrashHandler;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.VoiceNowDialog;

import java.io.File;

final class VoiceRecordStartTimer extends CountDownTimer {
    final VoiceButtonTouchListener listener;

    VoiceRecordStartTimer(VoiceButtonTouchListener voiceButton, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.listener = voiceButton;
    }

    @Override
    public void onFinish() {
        QHStatAgent.onEvent(this.listener.activity, "DDTJ_AddVoiceComment", "PhotoCommentActivity", 1);
        this.listener.activity.voiceBtnText.setText(this.listener.activity.getResources().getText(R.string.photo_comment_voice_btn_move_up_cancel));
        this.listener.activity.voiceBtn.setBackgroundResource(R.drawable.comment_voice_btn_bg_press);
        this.listener.activity.voicePaused = true;
        ((Vibrator) this.listener.activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100L);
        this.listener.activity.voiceNowDialog = new VoiceNowDialog(this.listener.activity);
        this.listener.activity.voiceNowDialog.setCancelable(false);
        this.listener.activity.voiceNowDialog.show();
        try {
            // These MediaRecorder calls follow its required order: source before output format,
            // file and encoder after format, and prepare() before start(). Calling them out of
            // order throws IllegalStateException.
            this.listener.activity.mediaRecorder = new MediaRecorder();
            this.listener.activity.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.listener.activity.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            // The file is named after the current time in milliseconds inside the app's audio
            // folder. It is kept in voicePath because the release and time-limit handlers send
            // from that field.
            this.listener.activity.voicePath = CrashHandler.createCrashDir(AlbumApplication.getInstance(), AppUtil.getString(R.string.app_name) + File.separator + "audio") + System.currentTimeMillis() + ".mp3";
            this.listener.activity.mediaRecorder.setOutputFile(this.listener.activity.voicePath);
            this.listener.activity.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            this.listener.activity.mediaRecorder.prepare();
            this.listener.activity.mediaRecorder.start();
            this.listener.activity.amplitudeThread = this.listener.activity.new AmplitudeThread();
            this.listener.activity.amplitudeThread.start();
            // The limit timer starts only after recording is running, so a take that fails to
            // start is not ended by it.
            this.listener.activity.voiceLimitTimer.start();
        } catch (Exception _exception) {
            Log.e("PhotoCommentActivity", "mic failed");
            AppUtil.showToast(this.listener.activity, "麦克风准备失败！请检查权限后重新打开！", Toast.LENGTH_SHORT);
            this.listener.activity.voiceNowDialog.dismiss();
            this.listener.activity.pendingTimer.cancel();
            this.listener.activity.voiceLimitTimer.cancel();
            this.listener.activity.voicePaused = false;
            if (this.listener.activity.amplitudeThread != null) {
                this.listener.activity.amplitudeThread.stopRunning();
            }
            if (this.listener.activity.mediaRecorder != null) {
                this.listener.activity.mediaRecorder.release();
                this.listener.activity.mediaRecorder = null;
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }


}
