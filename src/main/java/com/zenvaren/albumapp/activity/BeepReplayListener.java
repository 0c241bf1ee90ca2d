/*
 * Completion listener that rewinds the finished MediaPlayer to position zero so the same beep can
 * be played again.
 */
package com.zenvaren.albumapp.activity;

import android.media.MediaPlayer;

class BeepReplayListener implements MediaPlayer.OnCompletionListener {
   final CaptureActivity activity;

   BeepReplayListener(CaptureActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCompletion(MediaPlayer player) {
      player.seekTo(0);
   }
}
