/*
 * Counts down before the voice state banner leaves the screen. Ticks do nothing. On finish, it
 * plays the state_up animation on the banner, and VoiceStateAnimationListener sets the banner to
 * GONE at the end. VoicePlayClickListener starts this timer with 3000 ms and a 1000 ms interval,
 * after cancelling the previous one.
 */
package com.zenvaren.albumapp.activity;

import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.zenvaren.albumapp.R;

class VoiceStateCountDownTimer extends CountDownTimer {
    final VoicePlayClickListener clickListener;
    final RelativeLayout voiceLayout;

    VoiceStateCountDownTimer(VoicePlayClickListener voicePlayClickListener, long millisInFuture, long countDownInterval, RelativeLayout layout) {
        super(millisInFuture, countDownInterval);
        this.clickListener = voicePlayClickListener;
        this.voiceLayout = layout;
    }

    public void onFinish() {
        Animation animation = AnimationUtils.loadAnimation(this.clickListener.adapter.activity, R.anim.state_up);
        animation.setAnimationListener(new VoiceStateAnimationListener(this));
        this.voiceLayout.startAnimation(animation);
    }

    public void onTick(long millisUntilFinished) {
    }
}
