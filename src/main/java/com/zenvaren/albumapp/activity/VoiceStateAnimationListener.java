/*
 * Hides the voice state banner by setting it to GONE when its slide-up animation ends. The repeat
 * and start events are ignored.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;
import android.view.animation.Animation;

class VoiceStateAnimationListener implements Animation.AnimationListener {
    final VoiceStateCountDownTimer timer;

    VoiceStateAnimationListener(VoiceStateCountDownTimer voiceStateCountDownTimer) {
        this.timer = voiceStateCountDownTimer;
    }

    public void onAnimationEnd(Animation anim) {
        this.timer.voiceLayout.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation anim) {
    }

    public void onAnimationStart(Animation anim) {
    }
}
