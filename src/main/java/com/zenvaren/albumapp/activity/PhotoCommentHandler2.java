/*
 * Applies the results of background work to the photo comment screen, dispatching on msg.what. The
 * codes cover praise list (1), comment list (2), comment added (3), photo info loaded (4), comment
 * failed (5), voice added (7), voice uploaded (8), voice downloaded (9) and praise failed (11).
 * All cases share the activity's comments list, adapter, praise fields and photo. Cases 1, 2 and 9
 * also mirror their data into AlbumInfoCache. The id ranges that PhotoCommentHandler2 reads from
 * msg.arg1 are list indices into activity.comments.
 */
package com.zenvaren.albumapp.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.CrashHandler;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.cache.AlbumInfoCache;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.model.CommentItem;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

class PhotoCommentHandler2 extends Handler {
    final PhotoCommentActivity activity;

    PhotoCommentHandler2(PhotoCommentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message is dropped once the activity is marked destroyed, so late results do not
        // touch its views.
        if (this.activity.isMarkedDestroyed()) {
            return;
        }
        switch (msg.what) {
            case 0:
                LogUtil.info("level"," " + msg.arg1);
                return;
            case 1:
                ArrayList praises = (ArrayList) msg.obj;
                // The count comes from the list size and the display text from joinNames(); the
                // adapter is refreshed only when that text is non-empty.
                this.activity.praiseCount = praises.size();
                this.activity.praiseText = this.activity.joinNames(praises);
                LogUtil.info("Praise","点赞的人" + this.activity.praiseText);
                if (!TextUtils.isEmpty(this.activity.praiseText)) {
                    this.activity.adapter.notifyDataSetChanged();
                    this.activity.adapter.updatePraise(this.activity.praiseText == null ? "" : this.activity.praiseText, this.activity.photo == null ? false : this.activity.photo.checked);
                }
                // The list is cached even when it is empty; arg1 of 1 also updates the title and
                // jumps to the top row.
                AlbumInfoCache.getInstance().putPraiseList(this.activity.photoId, praises);
                if (msg.arg1 == 1) {
                    this.activity.updateTitle();
                    this.activity.listView.setSelection(0);
                    return;
                }
                return;
            case 2:
                LogUtil.info("Comment","load complete");
                ArrayList list = (ArrayList) msg.obj;
                // A null list leaves the current comments untouched; otherwise the whole list is
                // replaced rather than merged.
                if (list != null) {
                    this.activity.comments.clear();
                    this.activity.comments.addAll(list);
                    this.activity.downloadVoiceComments(list);
                    // The cache receives the activity's own list after the replace, not the
                    // message's list.
                    AlbumInfoCache.getInstance().putComments(this.activity.photoId, activity.comments);
                    this.activity.adapter.notifyDataSetChanged();
                    if (msg.arg1 == 1) {
                        this.activity.updateTitle();
                        // arg1 of 1 scrolls to the last row, index getCount() - 1.
                        this.activity.listView.setSelection(this.activity.listView.getCount() - 1);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                this.activity.updateTitle();
                AppUtil.showToast(this.activity, AppUtil.getString(R.string.add_comment_success), Toast.LENGTH_SHORT);
                return;
            case 5:
                CommentItem item = (CommentItem) msg.obj;
                // The optimistic local item in obj is taken back out; remove() returns false when
                // it is absent, and then no redraw happens.
                if (item != null && this.activity.comments.remove(item)) {
                    this.activity.adapter.notifyDataSetChanged();
                }
                this.activity.setToggleIcon(false);
                Toast.makeText(this.activity, AppUtil.getString(R.string.add_comment_faild), Toast.LENGTH_SHORT).show();
                return;
            case 4:
                // A null photo after LoadPhotoInfoRunnable means the fetch failed; the dialog's
                // button deletes the message and the workspace is hidden at once.
                if (this.activity.photo == null) {
                    String title = this.activity.getString(R.string.load_photo_info_faild_title);
                    String desc = this.activity.getString(R.string.load_photo_info_faild_desc);
                    String btnText = this.activity.getString(R.string.load_photo_info_faild_btn_text);
                    DeleteMsgDialogClickListener clickListener = new DeleteMsgDialogClickListener(this);
                    AppUtil.showPersistentDialog(this.activity, title, desc, btnText, null, null, clickListener);
                    this.activity.setWorkspaceVisible(false);
                    return;
                }
                LogUtil.info("Praise","加载info数据");
                this.activity.loadComments();
                // The 300 ms refresh runs after this destroyed check, so DelayedRefreshRunnable
                // repeats that check itself.
                postDelayed(new DelayedRefreshRunnable(this), 300);
                return;
            default:
                return;
            case 7:
                this.activity.updateTitle();
                // Scrolls smoothly to the adapter's last position once a voice comment is added.
                this.activity.listView.smoothScrollToPosition(this.activity.adapter.getCount() - 1);
                LogUtil.info("MSG_COMMENT_VOICE_ADD_COMPLETE","成功!");
                return;
            case 8:
                String path = (String) msg.obj;
                int pos = msg.arg1;
                // obj is a name string and arg1 the comment's index; the local voice file moves
                // into the app's audio folder as that name plus .mp3, and the entry's voice is
                // pointed there.
                File file = new File(this.activity.comments.get(pos).voice);
                String base = CrashHandler.createCrashDir(AlbumApplication.getInstance(), AppUtil.getString(R.string.app_name) + File.separator + "audio") + path;
                String target = base + ".mp3";
                file.renameTo(new File(target));
                this.activity.comments.get(pos).voice = target;
                this.activity.adapter.notifyDataSetChanged();
                // The comment built from activity.voicePath goes to VoiceCommentThread together
                // with the name, after the list entry already points at the renamed file.
                CommentItem comment = this.activity.buildVoiceComment(this.activity.voicePath, 2);
                this.activity.new VoiceCommentThread(path, comment).start();
                return;
            case 9:
                String voicePath = (String) msg.obj;
                int position = msg.arg1;
                // obj is a downloaded voice file path and arg1 its comment index; the path is
                // cached before the duration is measured.
                this.activity.comments.get(position).voice = voicePath;
                AlbumInfoCache.getInstance().putComments(this.activity.photoId, activity.comments);
                MediaPlayer mp = new MediaPlayer();
                try {
                    mp.setDataSource(voicePath);
                    mp.prepare();
                    // Duration is rounded up to whole seconds: 2300 ms gives ceil(2.3) = 3, and
                    // exactly 2000 ms gives 2.
                    int voiceDuration = (int) Math.ceil(((double) mp.getDuration()) / 1000.0d);
                    this.activity.comments.get(position).duration = voiceDuration;
                } catch (IOException e) {
                    e.printStackTrace();
                    // -1 marks a file that could not be opened; release() in finally frees the
                    // player on both paths.
                    this.activity.comments.get(position).duration = -1;
                } finally {
                    mp.release();
                }
                this.activity.adapter.notifyDataSetChanged();
                return;
            case 11:
                Photo info = (Photo) msg.obj;
                // Undoes the optimistic praise from PraiseClickListener. praiseText never had the
                // user's name appended, so showing it again restores the earlier list. Nothing is
                // undone unless obj is non-null and the photo is still checked.
                if (info != null && this.activity.photo.checked) {
                    this.activity.adapter.updatePraise(this.activity.praiseText == null ? "" : this.activity.praiseText, false);
                    this.activity.photo.checked = false;
                    this.activity.praiseCount--;
                    this.activity.updateTitle();
                }
                Toast.makeText(this.activity, AppUtil.getString(R.string.praise_faild), Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
