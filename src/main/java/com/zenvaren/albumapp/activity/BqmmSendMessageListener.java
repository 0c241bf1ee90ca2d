/*
 * Receives send events from the emoji keyboard SDK and turns a mixed text-and-emoji message into a
 * text comment on the photo. onSendFace ignores single emoji sends. onSendMixedMessage takes its
 * text from the SDK data when isLiterally is true, and from the activity's edit box otherwise.
 * Either way it reports a statistics event, adds the comment to the local list and starts a
 * TextCommentThread to send it.
 */
package com.zenvaren.albumapp.activity;

import android.text.TextUtils;
import android.util.Log;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.model.CommentItem;

import java.util.List;

final class BqmmSendMessageListener implements IBqmmSendMessageListener {
    final PhotoCommentActivity activity;

    BqmmSendMessageListener(PhotoCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSendFace(Emoji paramEmoji) {
    }

    @Override
    public void onSendMixedMessage(List<Object> arrayList, boolean isLiterally) {
        Log.e("emojis", "" + isLiterally);
        String mixedString = BQMMMessageHelper.getMixedMessageString(arrayList);
        if (isLiterally) {
            QHStatAgent.onEvent(this.activity, "DDTJ_AddTextComment", "PhotoCommentActivity", 1);
            mixedString = BQMMMessageHelper.getMixedMessageData(arrayList).toString();
            // The text must be non-empty and checkLoginAndNetwork() must pass; because isEmpty is
            // tested first, the login and network check is not run for empty text.
            if (!(TextUtils.isEmpty(mixedString) || !activity.checkLoginAndNetwork())) {
                // The comment is added locally with type 1 before the upload starts, and the
                // thread gets that same item, the kind of object PhotoCommentHandler2's what 5
                // removes from the list.
                CommentItem comment = this.activity.addLocalComment(mixedString, 1);
                this.activity.new TextCommentThread(mixedString, comment).start();
            }
        } else {
            QHStatAgent.onEvent(this.activity, "DDTJ_AddTextComment", "PhotoCommentActivity", 1);
            // In this branch the SDK list is not used for the text; the edit box contents are sent
            // as typed.
            mixedString = this.activity.editText.getText().toString();
            if (!(TextUtils.isEmpty(mixedString) || !activity.checkLoginAndNetwork())) {
                CommentItem comment = this.activity.addLocalComment(mixedString, 1);
                this.activity.new TextCommentThread(mixedString, comment).start();
            }
        }
    }
}
