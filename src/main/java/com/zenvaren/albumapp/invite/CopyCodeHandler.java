/*
 * Shows the result of copying an invite code. Message 1 carries a Label: its name is copied to the
 * clipboard and shown in a toast, together with the remaining time formatted from its id as
 * seconds. Message 2 shows a failure toast, and other codes are ignored.
 */
package com.zenvaren.albumapp.invite;

import android.content.ClipboardManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenvaren.albumapp.model.Label;
import com.zenvaren.albumapp.util.AppUtil;

class CopyCodeHandler extends Handler {

    final InviteFragment fragment;

    CopyCodeHandler(InviteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Label codeInfo = (Label) msg.obj;
                String content = codeInfo.getName();

                ClipboardManager cm = (ClipboardManager) fragment.getContext().
                        getSystemService(fragment.getContext().CLIPBOARD_SERVICE);
                cm.setText(content);
                // For an id of 0, formatRemainingTime returns null rather than a text.
                String resttime = fragment.formatRemainingTime(codeInfo.getId());
                AppUtil.showToast(fragment.getContext(), "复制邀请码" + content + " 成功，" + resttime, Toast.LENGTH_SHORT);
                break;
            case 2:
                AppUtil.showToast(fragment.getContext(), "复制邀请码失败", Toast.LENGTH_SHORT);
                break;

            default:
                break;
        }
    }
}
