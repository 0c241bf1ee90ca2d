/*
 * Single-shot delay that turns a held voice button into a recording. VoiceTouchListener starts it
 * for 500 ms on touch-down. If a release does not cancel it first, onFinish vibrates, shows the
 * recording dialog and starts the recorder, the level thread and the recording countdown. All
 * state lives in the CommentDialog reached through owner.owner.
 */
package com.zenvaren.albumapp.util;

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

import java.io.File;

class VoiceStartTimer extends CountDownTimer {

    final VoiceTouchListener owner;

    VoiceStartTimer(VoiceTouchListener owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    public void onFinish() {
        QHStatAgent.onEvent(owner.owner.context, "DDTJ_AddVoiceComment_BigPhoto_Dialog",
                "CommentDialog", 1);
        // The flag is set before the recorder starts, so a release from here on takes the
        // stop-and-send path in VoiceTouchListener.
        owner.owner.isVoiceRecording = true;
        Vibrator vibrator = (Vibrator) owner.owner.context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        owner.owner.recordingDialog = new VoiceNowDialog(owner.owner.context);
        // The dialog cannot be dismissed by the user, so it stays until a stop or cancel path
        // dismisses it.
        owner.owner.recordingDialog.setCancelable(false);
        owner.owner.recordingDialog.show();
        try {
            owner.owner.mediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, output file, encoder, then
            // prepare and start.
            owner.owner.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            owner.owner.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            String audioDir= CrashHandler.createCrashDir(AlbumApplication.getInstance(),
                    AppUtil.getString(R.string.app_name)+ File.separator+"audio");
            // The file name is a millisecond timestamp plus ".mp3", joined directly to the
            // returned directory string; voicePath is kept on the dialog for the send paths.
            owner.owner.voicePath = audioDir  +System.currentTimeMillis()+".mp3";
            owner.owner.mediaRecorder.setOutputFile(owner.owner.voicePath);
            owner.owner.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            owner.owner.mediaRecorder.prepare();
            owner.owner.mediaRecorder.start();
            owner.owner.voiceLevelThread = owner.owner.new VoiceLevelThread();
            owner.owner.voiceLevelThread.start();
            // The countdown starts only after recording has begun, so its limit counts actual
            // recording time.
            owner.owner.recordCountDown.start();
        } catch (Exception e) {
            // Any failure undoes the start: closes the dialog, stops both timers and the level
            // thread if one exists, clears the flag and releases the recorder.
            Log.e("PhotoCommentActivity", "mic failed");
            AppUtil.showToast(owner.owner.context, "麦克风准备失败！请检查麦克风后重新打开！",
                    Toast.LENGTH_SHORT);
            owner.owner.recordingDialog.dismiss();
            owner.owner.timeoutTimer.cancel();
            owner.owner.recordCountDown.cancel();
            owner.owner.isVoiceRecording = false;
            if (owner.owner.voiceLevelThread != null) {
                owner.owner.voiceLevelThread.stopRunning();
            }
            if (owner.owner.mediaRecorder != null) {
                owner.owner.mediaRecorder.release();
                owner.owner.mediaRecorder = null;
            }
        }
    }

    /**
     * No per-tick work; only the end of the delay matters.
     */
    public void onTick(long millisUntilFinished) {
    }
}
