/*
 * Delete action of the audio settings popup, acting on the long-pressed comment.
 */
package com.zenvaren.albumapp.util;

import android.view.View;

import com.zenvaren.albumapp.api.UserCenterHelper;

class VoiceDeleteListener implements View.OnClickListener
{
    final VoiceLongClickListener owner;
    
    VoiceDeleteListener(VoiceLongClickListener owner) { this.owner = owner; }
    
    /**
     * Closes the settings popup and deletes the pressed comment on the server, then from the list.
     */
    @Override
    public void onClick(View v)
    {
        final CommentDialog dialog = this.owner.owner.dialog;
        dialog.audioSettingsDialog.dismiss();
        // The server call runs on a new thread. Only a true result posts the list removal to
        // uiHandler, where the adapter is refreshed on the UI thread. A failed delete leaves the
        // list as it was, with the popup already closed.
        new Thread() {
            @Override
            public void run() {
                if (UserCenterHelper.createRequest(dialog.context).deleteComment(owner.item.id)) {
                    dialog.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.removeComment(owner.item);
                            dialog.commentAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }.start();
    }
}
