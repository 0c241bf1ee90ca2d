/*
 * Handler that applies invite code updates to InvitenumberActivity's views. Message 0 carries a
 * Label whose name is the code and whose id is the seconds left: it shows the code in bold, stores
 * and renders the countdown, dismisses the progress dialog and starts the countdown thread once.
 * Message 1 reports a failed fetch with a toast. Message 2 re-renders the remaining time from
 * timeLeft.
 */
package com.zenvaren.albumapp.activity;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.widget.Toast;

import com.zenvaren.albumapp.model.Label;

class InvitationHandler extends Handler {
   final InvitenumberActivity activity;

   InvitationHandler(InvitenumberActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message msg) {
      switch(msg.what) {
      case 0: {
          Label label = (Label) msg.obj;
          this.activity.inviteCodeView.setText(label.getName());
          this.activity.inviteCodeView.setGravity(Gravity.CENTER);
          this.activity.inviteCodeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
          this.activity.inviteCodeView.getPaint().setFakeBoldText(true);
          // The label id doubles as the remaining time, which the countdown thread then decrements
          // once per second.
          this.activity.timeLeft = label.getId();
          String timeString = this.activity.formatCountdown(this.activity.timeLeft);
          // A null format result leaves the dialog shown and the thread unstarted; only a toast
          // appears.
          if (timeString != null) {
             SpannableStringBuilder ssb = this.activity.buildHighlightedText(timeString);
             this.activity.leftTimeView.setText(ssb);
             this.activity.progressDialog.dismiss();
             // A fresh code from the expired countdown arrives here too, with the thread running.
             if (this.activity.thread.getState() == Thread.State.NEW) {
                this.activity.thread.start();
             }
          } else {
             Toast.makeText(this.activity, "获取剩余时间失败，请重新刷新！", Toast.LENGTH_SHORT).show();
          }
          break;
      }
      case 1: {
          Toast.makeText(this.activity, "获取邀请码失败，请重新刷新！", Toast.LENGTH_SHORT).show();
          break;
      }
      case 2: {
          String time = this.activity.formatCountdown(this.activity.timeLeft);
          if (time != null) {
             SpannableStringBuilder ssb = this.activity.buildHighlightedText(time);
             this.activity.leftTimeView.setText(ssb);
          }
          break;
      }
      }
   }
}
