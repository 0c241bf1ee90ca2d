/*
 * Runs on the thread of the comment dialog's UI handler and applies results that background tasks
 * post as messages, chosen by message.what, to the owning CommentDialog. The results are the
 * recording level, praise names, comment lists, send results, voice upload and download
 * completion, and a failed praise. Every case reads or writes the owner's package-visible fields
 * directly. Each listener callback is null-checked before it is called.
 */
package com.zenvaren.albumapp.util;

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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

class CommentHandler extends Handler {
    final CommentDialog owner;

    CommentHandler(CommentDialog owner) {
        this.owner = owner;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 0: {
                // 更新录音音量
                int newLevel = message.arg1;
                // arg1 carries the level; a level that arrives while no recording dialog exists is
                // dropped.
                if (owner.recordingDialog != null) {
                    owner.recordingDialog.setLevel(newLevel);
                }
                break;
            }
            case 1: {
                //获得有谁赞过的label
                LogUtil.info("Parise","MSG_PRAISE_LOAD_COMPLETE");
                // The photo id comes from the message bundle under "mPhotoID" and is the cache key
                // used below.
                String photoId = message.getData().getString("mPhotoID");

                // obj must be an ArrayList<String>. Names are joined with "、", so [a, b, c]
                // becomes "a、b、c". An empty list keeps the label text but sets praiseNames to ""
                // and still caches the list.
                ArrayList<String> names = (ArrayList<String>) message.obj;
                String namesText = new String();
                for (int n = 0; n < names.size(); n++) {
                    if (n > 0) {
                        namesText = namesText + "、";
                    }
                    namesText = namesText + names.get(n);
                }

                // praiseNames is stored even when empty; PraiseClickListener and case 11 read it
                // back to rebuild the like label.
                owner.praiseNames = namesText;
                //如果namesText不为空，显示label
                if (!TextUtils.isEmpty(namesText)) {
                    owner.setPraiseText(namesText);
                }
                //缓存指定的相片的赞信息列表
                AlbumInfoCache.getInstance().putPraiseList(photoId, names);
                break;
            }
            case 2: {
                if (owner.refreshListener != null) {
                    owner.refreshListener.onRefresh();
                }
                break;
            }
            case 3: {
                // 评论发送成功
                LogUtil.info("add_msg", "success");
                owner.sendCommentBroadcast();
                if (owner.closeListener != null) {
                    owner.closeListener.onClose();
                }
                AppUtil.showToast(owner.context, AppUtil.getString(R.string.add_comment_success), Toast.LENGTH_SHORT);
                break;
            }
            case 4: {
                //获得评论列表
                String photoId = message.getData().getString("mPhotoID");
                LogUtil.info("Parise", "info_num id");
                // A null list leaves the current comments, cache and list view untouched.
                ArrayList<CommentItem> items = (ArrayList<CommentItem>) message.obj;
                LogUtil.info("Parise", "info_num" + (items == null ? 0 : items.size()));
                if (items != null) {
                    // The list is cleared and refilled in place, so the object owner.comments
                    // refers to stays the same.
                    owner.comments.clear();
                    owner.comments.addAll(items);
                    // Voice downloads are started for the new items before the list view
                    // refreshes.
                    owner.startVoiceDownloads(items);
                    owner.refreshComments();
                    //缓存指定的相片的评论列表
                    AlbumInfoCache.getInstance().putComments(photoId, items);
                    if (owner.refreshListener != null) {
                        owner.refreshListener.onRefresh();
                    }
                }
                break;
            }
            case 7: {
                // 滚动到最新一条评论
                owner.sendCommentBroadcast();
                // count - 1 is the last row: with 5 comments the list scrolls to position 4.
                owner.commentList.smoothScrollToPosition(owner.commentAdapter.getCount() - 1);
                if (owner.closeListener != null) {
                    owner.closeListener.onClose();
                }
                break;
            }
            case 8: {
                // 语音上传完成，按返回的文件ID重命名本地文件
                String fileID = (String) message.obj;
                int mediaIndex = message.arg1;
                File file = new File(owner.comments.get(mediaIndex).voice);
                // The new path is the app's audio directory string joined directly with the file
                // ID and ".mp3".
                String rightName = CrashHandler.createCrashDir(AlbumApplication.getInstance(),
                        AppUtil.getString(R.string.app_name)+ File.separator+"audio");
                rightName += fileID + ".mp3";
                file.renameTo(new File(rightName));
                (owner.comments.get(mediaIndex)).voice = rightName;
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(rightName);
                    player.prepare();
                    int duration = player.getDuration();
                    // Duration is rounded up to whole seconds: 2300 ms gives 2.3, then ceil gives
                    // 3. A file that cannot be prepared gets duration -1 instead.
                    double d = ((double) duration) / 1000.0D;
                    int duration_second = (int) Math.ceil(d);
                    (owner.comments.get(mediaIndex)).duration = duration_second;
                } catch (IOException e) {
                    e.printStackTrace();
                    (owner.comments.get(mediaIndex)).duration = -1;
                } finally {
                    // The player is only used to measure the file and is released on both the
                    // success and the failure path.
                    player.release();
                }
                owner.commentAdapter.notifyDataSetChanged();
                // The comment upload is built from owner.voicePath and started with the returned
                // file ID, after the list already shows the new duration.
                CommentItem item = owner.buildVoiceComment(owner.voicePath, 2);
                (owner.new CommentUploadThread(fileID, item)).start();
                break;
            }
            case 9: {
                // 语音下载完成
                String voicePath = (String) message.obj;
                int downloadIndex = message.arg1;
                (owner.comments.get(downloadIndex)).voice = voicePath;
                AlbumInfoCache.getInstance().putComments(owner.photoInfo.uid, owner.comments);
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(voicePath);
                    player.prepare();
                    int duration = player.getDuration();
                    // Same rounding as case 8: 999 ms gives 1 second.
                    double dur = ((double) duration) / 1000.0D;
                    int duration_second = (int) Math.ceil(dur);
                    (owner.comments.get(downloadIndex)).duration = duration_second;
                } catch (IOException e) {
                    e.printStackTrace();
                    (owner.comments.get(downloadIndex)).duration = -1;
                } finally {
                    player.release();
                }
                owner.commentAdapter.notifyDataSetChanged();
                break;
            }
            case 11: {
                // 点赞请求失败，撤销本地的点赞状态
                Photo o = (Photo)message.obj;
                if(o!=null){
                    if(owner. photoInfo.checked){
                        // The label is rebuilt from the previous names with the like state off.
                        owner.updateLikeState(owner.praiseNames == null ? "" : owner.praiseNames, false);
                        owner.photoInfo.checked=false;
                        // Undoes the +1 that PraiseClickListener applies to rotation when
                        // praising.
                        owner.photoInfo.rotation = owner.photoInfo.rotation - 1;
                        owner.sendCommentBroadcast();
                        if (owner.readyListener != null) {
                            owner.readyListener.onReady();
                        }
                    }
                }
                Toast.makeText(owner.context,AppUtil.getString(R.string.praise_faild),Toast.LENGTH_SHORT).show();
                break;
            }
            // 12 follows a reloaded comment list and 13 a reloaded praise list, both posted by
            // CommentLoadTask after the data message.
            case 12: {
                if (owner.commentListener != null) {
                    owner.commentListener.onComment();
                }
                break;

            }
            case 13: {
                if (owner.commentListener != null) {
                    owner.commentListener.onCommentDone();
                }
                break;
            }
            default:
                break;
        }

        }



}
