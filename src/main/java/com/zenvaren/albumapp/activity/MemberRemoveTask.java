/*
 * Asks AlbumApi to delete the card's member from the card's album and reports the outcome to the
 * activity's handler as 3600 on success or 3610 on failure. The call runs on whichever thread
 * executes run. It deletes by albumInfo.id, while MemberCardHandler uses albumInfo.url for the
 * cache and broadcast.
 */
package com.zenvaren.albumapp.activity;

import com.zenvaren.albumapp.api.AlbumApi;

class MemberRemoveTask implements Runnable {
    final AlbumMemberCardActivity cardActivity;
    final AlbumApi dataSource;

    MemberRemoveTask(AlbumMemberCardActivity activity, AlbumApi api) {
        this.cardActivity = activity;
        this.dataSource = api;
    }

    @Override
    public void run() {
        if (this.dataSource.deleteMember(this.cardActivity.albumInfo.id, this.cardActivity.memberInfo.qid)) {
            this.cardActivity.handler.sendMessage(this.cardActivity.handler.obtainMessage(3600, null));
        } else {
            this.cardActivity.handler.sendMessage(this.cardActivity.handler.obtainMessage(3610, null));
        }
    }
}
