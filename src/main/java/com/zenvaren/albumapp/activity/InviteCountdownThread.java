/*
 * Countdown thread that runs while the activity's running flag is true. Each second it decrements
 * timeLeft and posts message 2 to the handler while the value is still positive. At zero or below
 * it fetches a new invite code for the album and posts either message 0 with that code, which
 * resets timeLeft through the handler, or message 1, after which the thread stops.
 */
package com.zenvaren.albumapp.activity;

import android.os.Message;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;

class InviteCountdownThread extends Thread {
   final InvitenumberActivity activity;

   InviteCountdownThread(InvitenumberActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void run() {
      while (this.activity.running) {
         try {
            // An interrupted sleep skips the decrement but still posts the current value.
            Thread.sleep(1000L);
            this.activity.timeLeft = this.activity.timeLeft - 1;
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
         Message msg = new Message();
         if (this.activity.timeLeft > 0) {
            msg.what = 2;
            msg.arg1 = this.activity.timeLeft;
            this.activity.handler.sendMessage(msg);
         } else {
            // With no request object, the thread ends without telling the handler.
            AlbumApi proxy = UserCenterHelper.createRequest(AlbumApplication.getInstance());
            if (proxy != null) {
               StringBuffer errorStr = new StringBuffer("获取邀请码失败");
               this.activity.inviteCode = proxy.getInviteCode(this.activity.albumInfo.id, errorStr);
               if (this.activity.inviteCode != null) {
                  msg.what = 0;
                  msg.obj = this.activity.inviteCode;
               } else {
                  msg.what = 1;
               }
               this.activity.handler.sendMessage(msg);
               if (this.activity.inviteCode == null) {
                  // If the invite code cannot be fetched the thread ends.
                  return;
               }
            } else {
               return;
            }
         }
      }
   }
}
