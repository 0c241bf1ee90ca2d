package com.zenvaren.albumapp.activity;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.CrashHandler;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.VoiceNowDialog;

import java.io.File;

/**
 * Fires once after the hold delay; ticks are unused. On finish it switches the UI to recording,
 * vibrates, shows a dialog the user cannot cancel and starts the recorder.
 */
final class VoiceRecordStartTimer extends CountDownTimer {
    final VoiceButtonTouchListener listener;

    VoiceRecordStartTimer(VoiceButtonTouchListener voiceButton, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.listener = voiceButton;
    }

    @Override
    public void onFinish() {
        QHStatAgent.onEvent(this.listener.activity, "DDTJ_AddVoiceComment", "PhotoCommentActivity", 1);
        this.listener.activity.voiceHint.setText(this.listener.activity.getResources().getText(R.string.photo_comment_voice_btn_move_up_cancel));
        this.listener.activity.voiceButton.setBackgroundResource(R.drawable.comment_voice_btn_bg_press);
        // Set before setup, so the failure path below must clear it again.
        this.listener.activity.isRecording = true;
        ((Vibrator) this.listener.activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100L);
        this.listener.activity.voiceDialog = new VoiceNowDialog(this.listener.activity);
        this.listener.activity.voiceDialog.setCancelable(false);
        this.listener.activity.voiceDialog.show();
        try {
            // MediaRecorder calls must run in this order: source, output format, output file,
            // encoder, prepare, start. Any other order throws IllegalStateException.
            this.listener.activity.recorder = new MediaRecorder();
            this.listener.activity.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.listener.activity.recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            // The file name is the current time in milliseconds under the app's audio directory,
            // so each recording gets its own file.
            this.listener.activity.voiceFilePath = CrashHandler.createCrashDir(AlbumApplication.getInstance(), AppUtil.getString2(R.string.app_name) + File.separator + "audio") + System.currentTimeMillis() + ".mp3";
            this.listener.activity.recorder.setOutputFile(this.listener.activity.voiceFilePath);
            this.listener.activity.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            this.listener.activity.recorder.prepare();
            this.listener.activity.recorder.start();
            this.listener.activity.levelMonitor = this.listener.activity.new VoiceLevelMonitor();
            this.listener.activity.levelMonitor.start();
            // The limit timer starts only after recording has actually begun.
            this.listener.activity.voiceLimitTimer.start();
        } catch (Exception _exception) {
            Log.e("PhotoCommentActivity", "mic failed");
            AppUtil.showToast(this.listener.activity, "麦克风准备失败！请检查权限后重新打开！", 0);
            this.listener.activity.voiceDialog.dismiss();
            this.listener.activity.voiceStartTimer.cancel();
            this.listener.activity.voiceLimitTimer.cancel();
            this.listener.activity.isRecording = false;
            if (this.listener.activity.levelMonitor != null) {
                this.listener.activity.levelMonitor.stopMonitoring();
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }


}
