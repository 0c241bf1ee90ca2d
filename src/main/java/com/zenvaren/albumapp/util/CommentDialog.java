/*
 * Shows a full-width dialog over a remote album photo where the user reads and posts text, emoji
 * and voice comments, replies to a comment and likes the photo. The constructor binds the views
 * and then loads comments. They come from AlbumInfoCache when its counts match the photo, and
 * otherwise from the server on a CommentLoadThread. Worker threads for loading, sending,
 * uploading, voice download, liking and microphone level do not touch views. They post numbered
 * messages to uiHandler instead. The comments list is one shared instance, read by the dialog, its
 * adapter and those threads, and replyIndex picks the entry a new comment replies to. show
 * registers a local broadcast receiver once, guarded by isShowing, and dismiss unregisters it.
 */
package com.zenvaren.albumapp.util;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.utils.BQMMBitmapCache;
import com.lantemex.library.utils.IoUtils;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.PropertyTable;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.AlbumMessageData;
import com.zenvaren.albumapp.activity.BigPhoto.RemoteAlbumActivity;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.api.cache.AlbumInfoCache;
import com.zenvaren.albumapp.cloud.Uploader;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.fileupload.FileUtils;
import com.zenvaren.albumapp.model.CommentItem;
import com.zenvaren.albumapp.model.DownloadTask;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.mediasave.AudioDownloader;
import com.zenvaren.albumapp.notify.AlbumRemoveHelper;
import com.zenvaren.albumapp.notify.NotifyMsgManager;
import com.zenvaren.albumapp.usercenter.LoginManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CommentDialog extends Dialog {

    ListView commentList;
    EditText commentInput;
    Button sendButton;
    public ReadyListener readyListener;
    ActionListener actionListener;
    CloseListener closeListener;
    CommentListener commentListener;
    private AttachListener attachListener;
    CancelListener cancelListener;
    ReplyListener replyListener;
    RefreshListener refreshListener;
    InputListener inputListener;
    CommentAdapter commentAdapter;
    private RelativeLayout noCommentLayout;
    /**
     * Index into comments, read by buildComment and CommentUploadThread through
     * comments.get(replyIndex), so any value other than -1 must stay in range until the comment is
     * built and uploaded.
     */
    int replyIndex = -1; //默认-1，表示不是回复
    Photo photoInfo;
    Context context;
    /**
     * Subtracted by adjustLayoutHeight(true) when capping the list above the keyboard; while it is
     * 0 no keyboard space is reserved.
     */
    int keyboardHeight = 0;
    private TextView praiseNamesView;
    RelativeLayout rootLayout;

    long burstStartTime;
    List<Integer> keyboardHeights;
    boolean keyboardShown = false;
    String praiseNames;
    boolean voiceInputMode = false;
    private LinearLayout commentButtonLayout;

    //音频播放、录制
    MediaPlayer mediaPlayer = null;
    AnimationDrawable voiceAnimation = null;

    /**
     * Path of the recorded voice file that buildComment reads for a type 2 comment.
     */
    String voicePath = "";
    int voiceIndex = -1;

    /**
     * Volatile so that a change made on one thread is seen by others.
     */
    volatile boolean isVoiceRecording = false;
    private RelativeLayout bottomLayout;
    boolean isVoiceCancelled = false;
    MediaRecorder mediaRecorder = null;
    StringBuffer sessionBuffer = new StringBuffer();
    /**
     * recordCountDown is created in bindViews as a one-minute VoiceStopTimer ticking each second.
     */
    CountDownTimer recordCountDown, timeoutTimer;
    long lastAdjustTime;

    /**
     * Registered by registerUpdates when the dialog is shown and unregistered in dismiss.
     */
    private BroadcastReceiver updateReceiver = new CommentUpdateReceiver(this);

    //评论列表
    ArrayList<CommentItem> comments = new ArrayList<CommentItem>();

    /**
     * Read from the "setting" table; the constructor passes its negation to setSpeakerMode, so the
     * speaker is used when isSpeakIn is false.
     */
    boolean isSpeakEnabled;
    private View.OnClickListener likeClickListener = new PraiseClickListener(this);

    private ImageView cancelButton;
    TextView voiceBtnText;
    RelativeLayout voiceBtnLayout;
    private ImageView heartImage;

    private LinearLayout rootView;

    VoiceLevelThread voiceLevelThread;
    ContentDialog audioSettingsDialog;
    VoiceNowDialog recordingDialog;
    VoiceHintView voiceHintView;
    private View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Keeps show from registering the receiver a second time while the dialog is already up;
     * dismiss resets it.
     */
    private boolean isShowing = false;


    /**
     * The context must be a RemoteAlbumActivity, because its layout inflater is taken through a
     * cast that throws ClassCastException for any other context. uiHandler is a field initializer,
     * so it already exists when loadComments posts to it at the end of this constructor.
     */
    public CommentDialog(Context context, Photo photoInfo) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.photoInfo = photoInfo;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = ((RemoteAlbumActivity) context).getLayoutInflater().inflate(R.layout.big_photo_dialog, null);
        // The content view must be set before bindViews, because every findViewById there searches
        // this layout.
        setContentView(view);
        bindViews();
        if (attachListener != null) {
            attachListener.onAttach(this);
        }
        // Runs after bindViews because the cached path writes praise names straight into
        // praiseNamesView.
        loadComments();

        isSpeakEnabled = PropertyTable.getTable("setting").getBoolean("isSpeakIn", false);
        AudioRouteUtil.setSpeakerMode(context, !isSpeakEnabled);
    }




    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 151 dp at density 1.5 is 226.5,
     * plus 0.5 gives 227.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Builds a comment from the logged-in user, appends it to comments and refreshes the list. It
     * creates the adapter on the first comment, resizes and scrolls the list, hides the keyboard
     * and clears the input. Type 1 is text and type 2 is voice. For a voice comment the duration
     * is read by preparing a MediaPlayer on voicePath. A zero duration returns null before
     * anything is added to the list. An IOException stores duration -1, which the adapter shows as
     * a damaged voice file.
     */
    CommentItem buildComment(String mText, int type) {

        CommentItem commentItem = new CommentItem();
        commentItem.albumId = photoInfo.albumId;
        commentItem.resourceId = photoInfo.uid;

        // The uid is taken whether or not the user is logged in; only the name and avatars depend
        // on the login state.
        commentItem.uid = LoginManager.getInstance().getStore().getQid();
        if (LoginManager.getInstance().isLoggedIn()) {
            commentItem.userName = LoginManager.getInstance().getStore().getNickname();


            commentItem.head50 = LoginManager.getInstance().getStore().getAvatarUrl();
            commentItem.head30 = LoginManager.getInstance().getStore().getAvatarUrl();
            commentItem.head180 = LoginManager.getInstance().getStore().getAvatarUrl();
        }


        if (type == 1) {
            if (replyIndex != -1) {
                // A reply gets a prefix with the replied-to user's name, so replyIndex must point
                // at an existing entry here.
                commentItem.content = "回复 " + comments.get(replyIndex).userName + " ：" + mText;
            } else {
                commentItem.content = mText;
            }
        } else if (type == 2) {
            commentItem.content = context.getResources().getString(R.string.photo_comment_voice_not_support);
            commentItem.voice = voicePath;
            MediaPlayer mp = new MediaPlayer();
            try {

                mp.setDataSource(voicePath);
                mp.prepare();
                // Rounds up to whole seconds: 1200 ms becomes 2 and 300 ms becomes 1, so only a 0
                // ms recording yields 0.
                int duration = (int) Math.ceil(mp.getDuration() / 1000.0);

                if (duration < 1) {
                    return null;
                }

                commentItem.duration = duration;
            } catch (IOException e) {
                e.printStackTrace();
                commentItem.duration = -1;
            } finally {
                // Runs on every path, including the early null return, so the probe player is
                // always released.
                mp.release();
            }
        }

        commentItem.type = type;

        // The current time string is replaced by its formatted form, which is what the row's time
        // view shows.
        commentItem.time = AlbumApplication.getInstance().getCurrentTimeString();
        commentItem.time = AlbumApi.formatTime(commentItem.time);

        comments.add(commentItem);

        // The adapter does not exist until the first comment, so it is created here and the
        // empty-state layout is swapped for the list.
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(context, comments);
            commentList.setAdapter(commentAdapter);
            commentList.setVisibility(View.VISIBLE);
            noCommentLayout.setVisibility(View.GONE);
        }
        commentAdapter.notifyDataSetChanged();

        // The false branch re-measures every row, so the list grows to fit the new comment up to
        // its cap.
        adjustLayoutHeight(false);
        commentList.smoothScrollToPosition(commentList.getCount() - 1);
        toggleKeyboard(false);

        commentInput.setText("");
        commentInput.clearFocus();
        return commentItem;
    }


    /**
     * Starts one VoiceDownloadThread for each item whose type is not 1 and returns the same list.
     * Each thread looks its index up in the dialog's comments list, not in items, so the indexes
     * only match when items holds the same entries in the same order.
     */
    ArrayList<CommentItem> startVoiceDownloads(ArrayList<CommentItem> items) {
        int index = 0;
        while (index < items.size()) {
            if (items.get(index).type != 1) {
                Thread downloadThread = new VoiceDownloadThread(index);
                downloadThread.start();
                LogUtil.info("Comment", "down");
            }
            index++;
        }

        return items;
    }


    /**
     * Turns BQMM message parts into one spannable for the TextView. Each Emoji is appended as
     * "[code]" and then covered by an image span over exactly those characters. An emoji uses its
     * thumb at 60x60, a gif main image uses an animated EmojiSpan, and a png main image uses its
     * thumb at 100x100. Other parts are appended with toString. With "hi" already present,
     * "[smile]" spans characters 2 to 9. A null list leaves the TextView unchanged.
     */
    void setRichText(final TextView text, final List<Object> msgList) {

        if (msgList == null)
            return;

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < msgList.size(); i++) {
            // Exact class comparison, so a subclass of Emoji would be appended as plain text
            // through toString.
            if (msgList.get(i).getClass().equals(Emoji.class)) {

                Emoji emoji = (Emoji) msgList.get(i);
                String emoji_code = "[" + emoji.getEmoCode() + "]";
                stringBuilder.append(emoji_code);


                if (emoji.isEmoji()) {
                    Bitmap bitmap = BitmapCreate.bitmapFromFile(emoji.getPathofThumb(), 60, 60);
                    stringBuilder.setSpan(new ImageSpan(context, bitmap), stringBuilder.length() - emoji_code.length(),
                            stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (emoji.getMainImage() != null && emoji.getMainImage().endsWith(".gif")) {
                    InputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(emoji.getPathofImage());
                        // Gif drawables are cached by image path, so TextViews showing the same
                        // gif share one FrameAnimationDrawable; only a cache miss decodes the
                        // stream.
                        FrameAnimationDrawable frameDrawable = (FrameAnimationDrawable) BQMMBitmapCache.getInstance().getDrawable(emoji.getPathofImage());
                        EmojiSpan emojiSpan;
                        // The listener is given the TextView so the animated span can ask it to
                        // redraw.
                        InvalidateUpdateListener updateListener = new InvalidateUpdateListener(this, text);
                        if (frameDrawable != null) {
                            emojiSpan = new EmojiSpan(frameDrawable, updateListener);
                        } else {
                            frameDrawable = new FrameAnimationDrawable(inputStream, emoji.getPathofImage(), 1.2f);
                            emojiSpan = new EmojiSpan(frameDrawable, updateListener);
                            BQMMBitmapCache.getInstance().putDrawable(emoji.getPathofImage(), frameDrawable);
                        }
                        // Closed here on success; the finally block closes it again quietly to
                        // cover paths where an exception skipped this line.
                        inputStream.close();
                        stringBuilder.setSpan(emojiSpan, stringBuilder.length() - emoji_code.length(),
                                stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        // the emoji code stays as plain text
                    } finally {
                        IoUtils.closeQuietly(inputStream);
                    }
                } else if (emoji.getMainImage() != null && emoji.getMainImage().endsWith(".png")) {
                    Bitmap bitmap = BitmapCreate.bitmapFromFile(emoji.getPathofThumb(), 100, 100);
                    stringBuilder.setSpan(new ImageSpan(context, bitmap), stringBuilder.length() - emoji_code.length(),
                            stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                stringBuilder.append(msgList.get(i).toString());
            }
        }

        text.setText(stringBuilder);
    }

    /**
     * Text with no emoji codes is set at once. Mixed text has its emoji codes fetched
     * asynchronously by BQMM, and EmojiFetchCallback2 gets the TextView and flattened content to
     * fill in when the fetch returns.
     */
    private void setMixedText(final TextView textView, final List<Object> msgList, AlbumMessageData data) {
        String content = BQMMMessageHelper.parseMixedMsgToString(msgList);

        if (!BQMMMessageHelper.isMixedMessage(msgList)) {
            textView.setText(content);
        } else {
            List<String> emoCodeList = BQMMMessageHelper.findEmojiFormMixedMsg(msgList);
            BQMM.getInstance().fetchEmojisByCodeList(context, emoCodeList, new EmojiFetchCallback2(this, textView, content));

        }
    }

    /**
     * Fills a voice comment from the login store, hides the keyboard and clears the input, but
     * does not add it to comments or read its duration; the caller gets the item back. Its type is
     * always set to 2 whatever type is passed in.
     */
    final CommentItem buildVoiceComment(String mVoicePath, final int type) {

        CommentItem commentItem = new CommentItem();
        commentItem.albumId = photoInfo.albumId;
        commentItem.resourceId = photoInfo.uid;

        commentItem.uid = LoginManager.getInstance().getStore().getQid();
        if (LoginManager.getInstance().isLoggedIn()) {
            commentItem.userName = LoginManager.getInstance().getStore().getNickname();


            commentItem.head50 = LoginManager.getInstance().getStore().getAvatarUrl();
            commentItem.head30 = LoginManager.getInstance().getStore().getAvatarUrl();
            commentItem.head180 = LoginManager.getInstance().getStore().getAvatarUrl();

        }

        commentItem.content = context.getResources().getString(R.string.photo_comment_voice_not_support);
        commentItem.voice = mVoicePath;

        commentItem.type = 2;

        commentItem.time = AlbumApplication.getInstance().getCurrentTimeString();
        commentItem.time = AlbumApi.formatTime(commentItem.time);

        toggleKeyboard(false);

        commentInput.setText("");
        commentInput.clearFocus();

        return commentItem;
    }

    /**
     * SHOW_FORCED keeps the keyboard up until it is hidden explicitly; hiding uses the input's
     * window token.
     */
    final void toggleKeyboard(boolean toShow) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (toShow) {
            imm.showSoftInput(commentInput, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
        }
    }


    private void unregisterUpdates() {
        LogUtil.info("Parise2", "unregister");
        LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).unregisterReceiver(updateReceiver);
    }


    /**
     * Posts a comment to the server from a worker thread: mContent goes in the last addComment
     * argument and the voice-not-supported string goes in as the text. A non-empty result posts
     * message 7 with the comment, and an empty one posts message 6. replyIndex is read when run
     * executes, not when the thread is built.
     */
    class CommentUploadThread extends Thread {

        private String mContent;
        private CommentItem comment;


        CommentUploadThread(String content, CommentItem comment) {
            this.comment = comment;
            this.mContent = content;
        }

        @Override
        public void run() {
            String result = UserCenterHelper.createRequest(context).addComment(photoInfo.albumId, photoInfo.uid, (replyIndex == -1) ? null
                    : comments.get(replyIndex).uid, context.getResources().getString(R.string.photo_comment_voice_not_support), mContent);

            if (!TextUtils.isEmpty(result)) {
                LogUtil.info("PhotoCommentActivity", "succ");
                uiHandler.sendMessage(uiHandler.obtainMessage(7, comment));
            } else {
                LogUtil.info("PhotoCommentActivity", "fail");
                uiHandler.sendEmptyMessage(6);
            }

            LogUtil.info("PhotoCommentActivity", "评论上传线程");
        }
    }


    /**
     * Uses the cache only when photoInfo.flags equals the cached comment count and
     * photoInfo.rotation equals the cached praise count, with a missing list counting as 0. For
     * example, flags 0, rotation 0 and no cached lists match, which posts message 2 with null. A
     * match with cached comments posts message 4 with the list. Any mismatch starts a
     * CommentLoadThread that asks the server.
     */
    private void loadComments() {
        ArrayList<CommentItem> cachedComments = AlbumInfoCache.getInstance().getComments(photoInfo.uid);
        ArrayList<String> praiseList = AlbumInfoCache.getInstance().getPraiseList(photoInfo.uid);

        int commentCount = cachedComments != null ? cachedComments.size() : 0;
        int praiseCount = praiseList != null ? praiseList.size() : 0;

        if (photoInfo.flags == commentCount && praiseCount == photoInfo.rotation) {

            if (praiseList != null) {
                String s = new String();
                // Joins the praise names with "、": ["A", "B"] becomes "A、B".
                for (int i = 0; i < praiseList.size(); i++) {
                    if (i > 0) {
                        s += "、";
                    }
                    s += praiseList.get(i);
                }
                getPraiseView().setText(s);
            }
            if (cachedComments != null) {
                Message msgPush = uiHandler.obtainMessage(4, cachedComments);
                Bundle data = new Bundle();
                data.putString("mPhotoID", photoInfo.uid);
                msgPush.setData(data);
                LogUtil.info("Parise", "handler");
                uiHandler.sendMessage(uiHandler.obtainMessage(4, cachedComments));
            } else {
                uiHandler.sendMessage(uiHandler.obtainMessage(2, cachedComments));
            }


        } else {
            Thread thread = new CommentLoadThread(photoInfo);
            thread.start();
        }
    }

    /**
     * Fetches the praise list and the comment list from the server and posts them to uiHandler,
     * then clears comment notifications for the album. Message 1 is posted only for a non-empty
     * praise list. Comments go out as message 4, or as message 2 when the list is null. Nothing
     * happens when AlbumApi cannot be created. Both fetches pass 10000 as their last argument.
     */
    private class CommentLoadThread extends Thread {


        private Photo photoInfo;


        CommentLoadThread(Photo photoInfo) {

            this.photoInfo = photoInfo;
        }

        @Override
        public void run() {
            LogUtil.info("commentdialog", "run");
            if (photoInfo == null) {
                LogUtil.info("Parise", "null");
            } else {
                AlbumApi request = UserCenterHelper.createRequest(context);

                if (request != null) {
                    StringBuffer error = new StringBuffer();

                    ArrayList<String> praiseList = request.getPraiseList(photoInfo.albumId, photoInfo.uid, error, 10000);

                    if (praiseList != null && praiseList.size() > 0) {

                        Message msgPush = uiHandler.obtainMessage(1, praiseList);
                        Bundle data = new Bundle();
                        data.putString("mPhotoID", photoInfo.uid);
                        msgPush.setData(data);
                        uiHandler.sendMessage(msgPush);
                    }

                    ArrayList<CommentItem> comments = request.getCommentList(photoInfo.uid, new StringBuffer(), 10000);


                    if (comments != null) {
                        LogUtil.info("Parise", "不为空");
                        Message msg = uiHandler.obtainMessage(4, comments);
                        Bundle data = new Bundle();
                        data.putString("mPhotoID", photoInfo.uid);
                        msg.setData(data);
                        LogUtil.info("Parise", "handler");
                        uiHandler.sendMessage(uiHandler.obtainMessage(4, comments));


                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(2, comments));
                    }


                    // Notifications of kinds 3 and 5 for this album are cleared and cancelled, and
                    // marked read in the background with the given broadcast action, once the
                    // comments have been requested.
                    NotifyMsgManager manager = AlbumApplication.getInstance().getNotifyMsgManager();
                    manager.clearNotifyIfMatch(photoInfo.albumId, 3);
                    manager.cancelNotifyIfSame(photoInfo.albumId, 3);

                    manager.clearNotifyIfMatch(photoInfo.albumId, 5);
                    manager.cancelNotifyIfSame(photoInfo.albumId, 5);


                    ArrayList<Integer> removeSet = new ArrayList<Integer>();
                    removeSet.add(3);
                    removeSet.add(5);
                    AlbumRemoveHelper.markMessagesReadAsync(photoInfo.albumId, removeSet, "broadcast_need_update_comment_msg");
                }
            }
        }
    }

    /**
     * Finds every view and wires its listeners. Input is limited to 140 characters. A photo
     * already liked shows the red heart with no click listener, so it cannot be liked again from
     * here. A not-yet-liked photo shows the grey heart wired to likeClickListener.
     */
    private void bindViews() {

        rootView = (LinearLayout) findViewById(R.id.rootView);
        cancelButton = (ImageView) findViewById(R.id.cancel_btn);
        sendButton = (Button) findViewById(R.id.textViewSend);
        commentInput = (EditText) findViewById(R.id.editText1);

        commentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});


        praiseNamesView = (TextView) findViewById(R.id.praise_mem);


        noCommentLayout = (RelativeLayout) findViewById(R.id.no_comment);
        commentList = (ListView) findViewById(R.id.comment_content);
        heartImage = (ImageView) findViewById(R.id.heart);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom);

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        commentButtonLayout = (LinearLayout) findViewById(R.id.btn_photo_comment);
        commentList.setDividerHeight(0);

        commentList.setOnItemClickListener(new CommentItemClickListener(this));

        if (photoInfo.checked) {
            heartImage.setImageResource(R.drawable.album_photo_like_red);
            heartImage.setOnClickListener(null);
        } else {
            heartImage.setImageResource(R.drawable.album_photo_like_grey);
            heartImage.setOnClickListener(likeClickListener);
        }

        commentInput.setOnClickListener(new InputShowListener(this));

        cancelButton.setOnClickListener(new CommentCancelListener(this));
        if (commentInput != null) {
            commentInput.addTextChangedListener(new CommentTextWatcher(this));
        }

        sendButton.setOnClickListener(new CommentSendListener(this));

        layoutChangeListener = new KeyboardLayoutListener(this);

        // The layout-change listener on the input is what reacts to the keyboard opening and
        // closing.
        commentInput.addOnLayoutChangeListener(layoutChangeListener);

        bottomLayout.setOnClickListener(new DialogDismissListener(this));


        rootLayout.setOnClickListener(new DialogCloseListener(this));

        // Giving rootView its own listener makes it consume its clicks rather than leave them
        // unhandled.
        rootView.setOnClickListener(new NoopClickListener(this));

        voiceOrKeyboardButton = (ImageView) findViewById(R.id.voice_or_keyboard);
        voiceOrKeyboardButton.setOnClickListener(new InputModeClickListener(this));


        voiceBtnLayout = (RelativeLayout) findViewById(R.id.voice_btn);

        voiceBtnText = (TextView) findViewById(R.id.voice_btn_text);
        // Recording stops through this timer after one minute, with a tick every second.
        recordCountDown = new VoiceStopTimer(this, DateUtils.MINUTE_IN_MILLIS, DateUtils.SECOND_IN_MILLIS);

        voiceBtnLayout.setOnTouchListener(new VoiceTouchListener(this));

    }

    ImageView voiceOrKeyboardButton;


    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnCommentListener(CommentListener listener) {
        commentListener = listener;
    }

    public void setOnReadyListener(ReadyListener listener) {
        readyListener = listener;
    }

    public void setOnActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setOnCloseListener(CloseListener listener) {
        closeListener = listener;
    }


    public void setPraiseText(String text) {
        praiseNamesView.setText(text);
    }

    /**
     * The praise text is set the same way in both cases; only the heart icon changes, and its
     * click listener is left as it is.
     */
    public void updateLikeState(String newText, boolean liked) {
        LogUtil.info("Comment123", "hhhhh");
        LogUtil.info("Comment123", "hhhhh" + newText);
        if (liked) {
            heartImage.setImageResource(R.drawable.album_photo_like_red);
            praiseNamesView.setText(newText);
        } else {
            heartImage.setImageResource(R.drawable.album_photo_like_grey);
            praiseNamesView.setText(newText);
        }

    }

    /**
     * Sizes the comment list and bottom bar. Pass true while the keyboard is up and false
     * otherwise. With no adapter only the bottom bar changes, to 20 dp when expanding and 50 dp
     * otherwise. When expanding with comments, the list is only ever shrunk: its cap is the root
     * height minus the status bar, keyboard and 151 dp. With root 1920, status 72, keyboard 800
     * and density 3, that is 1920-72-800-453 = 595 px.
     */
    public void adjustLayoutHeight(boolean toExpand) {

        if (toExpand) {

            if (commentAdapter == null) {
                // 调整输入框位置(直接贴底部)
                ViewGroup.LayoutParams lp2 = bottomLayout.getLayoutParams();
                lp2.height = dpToPx(context, 20);
                bottomLayout.setLayoutParams(lp2);
            } else {


                //获取评论框的高度，
                int adaptHeight = (rootLayout.getHeight() - getStatusBarHeight() - keyboardHeight - dpToPx(context, 151));

                ViewGroup.LayoutParams lp = commentList.getLayoutParams();
                if (lp.height > adaptHeight) {
                    lp.height = adaptHeight;
                    commentList.setLayoutParams(lp);
                } else {
                    LogUtil.info("CKY123", "屏幕可以满足");
                }
                // 调整输入框位置(直接贴底部)
                ViewGroup.LayoutParams lp2 = bottomLayout.getLayoutParams();
                lp2.height = dpToPx(context, 20);
                bottomLayout.setLayoutParams(lp2);

                // The comment button row is hidden while the keyboard is up.
                commentButtonLayout.setVisibility(View.INVISIBLE);

            }
        } else {
            LogUtil.info("CKY123", "fit false" + rootLayout.getBottom());
            if (commentAdapter == null) {
                // 调整输入框位置(直接贴底部)
                ViewGroup.LayoutParams lp = bottomLayout.getLayoutParams();
                lp.height = dpToPx(context, 50);
                bottomLayout.setLayoutParams(lp);
            } else {
                // 调整评论框高度
                int totalHeight = 0;
                for (int i = 0; i < commentAdapter.getCount(); i++) {
                    View listItem = commentAdapter.getView(i, null, commentList);
                    // measure(0, 0) is an UNSPECIFIED spec, so each freshly inflated row reports
                    // its natural height; the rows are summed into the list height.
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }

                ViewGroup.LayoutParams lp = commentList.getLayoutParams();

                // At density 3 the reserved space is 603+96 = 699 px, so on a 1920 px screen the
                // cap is 1221: ten 150 px rows (1500) get 1221, and three (450) get 450.
                int maxHeight = AlbumApplication.getInstance().getScreenHeight() - dpToPx(context, 201) - dpToPx(context, 32);
                if (maxHeight < totalHeight) {
                    LogUtil.info("CKY123", "屏幕无法满足");

                    lp.height = maxHeight;
                } else {
                    LogUtil.info("CKY123", "屏幕可以满足");
                    lp.height = totalHeight;
                }

                commentList.setLayoutParams(lp);
                // 调整输入框位置(直接贴底部)
                ViewGroup.LayoutParams lp2 = bottomLayout.getLayoutParams();
                lp2.height = dpToPx(context, 50);
                bottomLayout.setLayoutParams(lp2);

            }
        }

    }

    public TextView getPraiseView() {
        return praiseNamesView;
    }

    /**
     * Swaps between the empty-state layout and the list. The adapter is created on the first
     * non-empty call, and only then is the list height recomputed. Later calls just notify the
     * existing adapter.
     */
    public void refreshComments() {
        if (comments.size() == 0) {
            commentList.setVisibility(View.GONE);
            noCommentLayout.setVisibility(View.VISIBLE);

        } else if (comments.size() > 0) {
            if (commentAdapter == null) {
                commentAdapter = new CommentAdapter(context, comments);
                commentList.setAdapter(commentAdapter);
                adjustLayoutHeight(false);
            } else {
                commentAdapter.notifyDataSetChanged();
            }
            commentList.setVisibility(View.VISIBLE);
            noCommentLayout.setVisibility(View.GONE);
        }
        commentList.smoothScrollToPosition(commentList.getCount() - 1);
    }

    /**
     * Reads the platform's status_bar_height dimension; returns 0 if the identifier is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Hides the keyboard for whichever view holds focus, unregisters the update receiver, and
     * restores the audio mode changed in the constructor before closing.
     */
    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        unregisterUpdates();
        isShowing = false;
        AudioRouteUtil.resetAudioMode(context);
        super.dismiss();
    }

    /**
     * Forces the window to the full screen width, since the dialog style alone does not set it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();

        // 设置宽度
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = AlbumApplication.getInstance().getScreenWidth();
        getWindow().setAttributes(lp);

    }

    /**
     * The slide animation and receiver registration happen only when the dialog is not already
     * showing, so a repeated show does nothing.
     */
    @Override
    public void show() {
        if (!isShowing) {
            getWindow().setWindowAnimations(R.style.CommentDialogAnimation);
            registerUpdates();
            isShowing = true;
            super.show();
        }

    }

    private void hideStatusBar() {
        // The fullscreen flag is set only on KitKat and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    /**
     * Listens for the three local actions; CommentUpdateReceiver handles them while the dialog is
     * showing.
     */
    public void registerUpdates() {
        LogUtil.info("Parise2", "register");
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_have_new_msg_update_data");
        intentFilter.addAction("broadcast_have_new_msg");
        intentFilter.addAction("msg_update_photo_info");
        bm.registerReceiver(updateReceiver, intentFilter);
    }

    /**
     * Removes the item from the adapter's list, which is the same object as comments because both
     * places that build the adapter pass comments. The adapter must already exist. When the last
     * comment goes, the empty-state layout is shown.
     */
    public void removeComment(CommentItem commentItem) {

        commentAdapter.comments.remove(commentItem);
        commentAdapter.notifyDataSetChanged();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        if (commentAdapter.comments.size() == 0) {
            commentList.setVisibility(View.GONE);
            noCommentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports the photo's current comment count, its praise count held in rotation and whether the
     * user liked it (checked) to the rest of the app.
     */
    final void sendCommentBroadcast() {
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        Intent intent = new Intent("comment_page_action_broadcast");
        intent.putExtra("photo_id", photoInfo.uid);
        intent.putExtra("comment_count", comments.size());
        intent.putExtra("praise_count", photoInfo.rotation);
        intent.putExtra("praise_by_me", photoInfo.checked);
        bm.sendBroadcast(intent);
    }

    /**
     * The network is checked first; a request object is then built only to test login, and a null
     * one means the user is shown the login tip.
     */
    final boolean checkLoginAndNetwork() {


        if (!AlbumApplication.getInstance().isNetworkAvailable()) {
            Toast.makeText(context, AppUtil.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return false;
        } else if (UserCenterHelper.createRequest(context) == null) {
            Toast.makeText(context, AppUtil.getString(R.string.un_login_tip), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Caches one row's views in its tag so recycled rows skip findViewById.
     */
    static class CommentViewHolder {
        public ImageView avatarView;
        public TextView titleView;
        public TextView contentView;
        public TextView timeView;

        public ImageView playIcon; //播放按钮
        public TextView voiceTimeView; //语音秒数

        public RelativeLayout voiceLayout; //包含播放按钮和语音秒数的布局
    }

    /**
     * Adapter over the shared comments list; playingVoiceIcon holds the icon of the voice row
     * being played.
     */
    class CommentAdapter extends BaseAdapter {
        final CommentDialog dialog = CommentDialog.this;
        Context context;
        ArrayList<CommentItem> comments;
        ImageView playingVoiceIcon;
        private LayoutInflater inflater;

        private CommentAdapter(Context context, ArrayList<CommentItem> comments) {
            this.comments = comments;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change when an earlier comment is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CommentViewHolder viewHolder;
            // A new row is inflated and its holder stored as the tag; a recycled row gets its
            // holder back from that tag.
            if (convertView == null) {
                viewHolder = new CommentViewHolder();
                convertView = inflater.inflate(R.layout.dialog_comments_item, null);
                viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.commentImageView);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.textViewContent);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.textViewTime);
                viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.play);
                viewHolder.voiceTimeView = (TextView) convertView.findViewById(R.id.voice_time);
                viewHolder.voiceLayout = (RelativeLayout) convertView.findViewById(R.id.voice);

                convertView.setTag(viewHolder);

            } else {

                viewHolder = (CommentViewHolder) convertView.getTag();
            }

            ImageUtils.displayImage(comments.get(position).head50, viewHolder.avatarView);
            viewHolder.titleView.setText(comments.get(position).userName);
            viewHolder.timeView.setText(comments.get(position).time);

            // &quot; entities are turned back into quotes before parsing, so the stored
            // [&quot;hi&quot;] parses as ["hi"]. Plain text is not a JSON array, so parsing fails
            // and the raw content is shown instead.
            String content = comments.get(position).content.replace("&quot;", "\"");
            JSONArray json = null;
            try {
                json = new JSONArray(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AlbumMessageData data = new AlbumMessageData(comments.get(position).uid, comments.get(position).userName, true, comments.get(position).content, null);
            if (json == null) {
                viewHolder.contentView.setText(comments.get(position).content);
            } else {
                List<Object> messageParts = BQMMMessageHelper.parseMixedMsgData(json);
                setMixedText(viewHolder.contentView, messageParts, data);
            }

            // Listeners are rebound on every call because a recycled row may now show a different
            // position.
            viewHolder.voiceLayout.setOnClickListener(new VoicePlayListener(this, position, viewHolder));
            viewHolder.voiceLayout.setOnLongClickListener(new VoiceLongClickListener(this, comments.get(position)));

            // the type is read from the dialog's own list, not the adapter's
            switch (CommentDialog.this.comments.get(position).type) {
                case 2:
                    try {
                        // -1 is what buildComment stores when the voice file cannot be read, and
                        // it jumps to the same fallback as a real IOException.
                        if (CommentDialog.this.comments.get(position).duration == -1) {
                            throw new IOException();
                        }
                        // 设置文本
                        viewHolder.voiceTimeView.setText(CommentDialog.this.comments.get(position).duration + "''");
                        // 设置语音条长度
                        int width = (int) (83 + 72 * (CommentDialog.this.comments.get(position).duration / 60.0));
                        ViewGroup.LayoutParams lp = viewHolder.voiceLayout.getLayoutParams();
                        viewHolder.voiceLayout.getLayoutParams();
                        // The bar is 83 dp plus 72 dp per minute of voice: 30 s gives 83+36 = 119
                        // dp and 60 s gives 155 dp.
                        lp.width = DensityUtil.dpToPx(context, width);
                        viewHolder.voiceLayout.setLayoutParams(lp);
                        // 设置显示
                        viewHolder.voiceLayout.setVisibility(View.VISIBLE);
                        viewHolder.contentView.setVisibility(View.GONE);
                    } catch (IOException e) {
                        viewHolder.contentView.setText("[语音文件损坏]");
                        viewHolder.voiceLayout.setVisibility(View.GONE);
                        viewHolder.contentView.setVisibility(View.VISIBLE);
                    }
                    break;
                // Text rows must hide the voice bar explicitly, because a recycled row may have
                // shown one.
                default:
                    viewHolder.voiceLayout.setVisibility(View.GONE);
                    viewHolder.contentView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }


    /**
     * Receives the worker threads' results by what: 0 for mic level, 1 for praise names, 2 and 4
     * for comment lists, 3 and 5 for text send success and failure, and 6 and 7 for upload failure
     * and success. The rest are 8 for the uploaded voice URL, 9 for a downloaded voice file and 11
     * for a failed like.
     */
    Handler uiHandler = new CommentHandler(this);

    /**
     * Downloads the voice of the comment at this position in the dialog's list, passing its voice
     * value as both arguments. On success it posts message 9 with the local file and the position
     * in arg1; a null file posts nothing.
     */
    private class VoiceDownloadThread extends Thread {
        private int position;

        private VoiceDownloadThread(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            LogUtil.info("Comment", "size:" + comments.size());
            String file = new AudioDownloader().downloadAudio(comments.get(position).voice, comments.get(position).voice);

            if (file != null) {
                Message msgPush = uiHandler.obtainMessage(9, file);
                msgPush.arg1 = position;
                uiHandler.sendMessage(msgPush);
            }
        }
    }


    /**
     * Sends a text comment. The reply target is captured when the thread is built, and replyTo's
     * uid is sent only when it is not null.
     */
    class CommentSendThread extends Thread {
        private String text;
        CommentItem comment;
        CommentItem replyTo;

        Photo photoInfo;

        CommentSendThread(String text, CommentItem comment, Photo info, CommentItem commentItem) {
            this.text = text;
            this.comment = comment;
            photoInfo = info;
            replyTo = commentItem;
        }

        @Override
        public void run() {
            LogUtil.info("CommentDialog", "开始");
            AlbumApi request = UserCenterHelper.createRequest(context);
            LogUtil.info("CommentDialog", "mAlbumID" + photoInfo.albumId + "infop.mszId" + photoInfo.uid + "rpInfo.mUserID" + (replyTo != null ? replyTo.uid : null));
            LogUtil.info("CommentDialog", "mText" + text);
            String result = request.addComment(photoInfo.albumId, photoInfo.uid, replyTo != null ? replyTo.uid : null, text, null);
            // addComment returns the new comment's id, so a non-empty return is success (message
            // 3); an empty return sends message 5 with the comment.
            if (!TextUtils.isEmpty(result)) {
                uiHandler.sendEmptyMessage(3);
            } else {
                uiHandler.sendMessage(uiHandler.obtainMessage(5, comment));
            }

        }
    }

    /**
     * Hashes the recorded file and uploads it with that MD5 to the cloud store.
     */
    class CloudUploadThread extends Thread {


        private String filePath;
        private int index;

        CloudUploadThread(String filePath, int index) {
            this.filePath = filePath;
            this.index = index;
        }

        @Override
        public void run() {
            LogUtil.verbose("netmmmm", filePath);

            File file = new File(filePath);
            String md5 = FileUtils.fileMd5(file);

            // An empty result from fileMd5 skips the upload. A successful upload posts message 8
            // with the URL and the comment index in arg1.
            if (TextUtils.isEmpty(md5)) {
                LogUtil.verbose("netmmmm", "md5");
            } else {
                String url = Uploader.upload(filePath, md5, null);
                LogUtil.verbose("netmmmm", "云盘上传成功: " + url);
                if (url != null) {
                    Message msgPush = uiHandler.obtainMessage(8, url);
                    msgPush.arg1 = index;
                    uiHandler.sendMessage(msgPush);
                }
            }
        }
    }

    /**
     * Likes the photo on the server. A false result posts message 11 with the photo; success posts
     * nothing.
     */
    class PraiseThread extends Thread {


        private Photo photoInfo;


        PraiseThread(Photo photoInfo) {

            this.photoInfo = photoInfo;
        }

        @Override
        public void run() {
            if (photoInfo != null) {
                AlbumApi request = UserCenterHelper.createRequest(AlbumApplication.getInstance());

                // The request is used without a null check, so this thread must only start when a
                // logged-in request can be built.
                if (!request.praiseResource(new DownloadTask(photoInfo.albumId, photoInfo.uid, 1))) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(11, photoInfo));
                }
            }
        }
    }

    /**
     * Samples the recorder's peak amplitude every 200 ms and posts message 0 with a level in arg1,
     * only when the level changes. The level is (ln(amp)*10 - 40)/12, cut toward zero. For
     * example, 32767 gives 5, 1000 gives 2 and 1 gives -3. A zero amplitude is skipped, since its
     * log is negative infinity. mediaRecorder must stay valid until stopRunning is called.
     */
    class VoiceLevelThread extends Thread {
        volatile boolean isRunning = false;
        int lastLevel = -1;

        VoiceLevelThread() {

            // Set in the constructor so the loop runs as soon as start is called; the flag is
            // volatile so stopRunning from another thread ends it.
            isRunning = true;
        }

        public void stopRunning() {
            isRunning = false;
        }

        @Override
        public void run() {
            /**
             * 获取录音振幅，并改变话筒动画
             */
            LogUtil.info("level", "run");
            while (isRunning) {

                int amp = mediaRecorder.getMaxAmplitude();
                if (amp != 0) {
                    int level = (int) ((Math.log(amp) * 10.0 - 40.0) / 12.0);
                    if (lastLevel != level) {
                        lastLevel = level;
                        uiHandler.sendMessage(uiHandler.obtainMessage(0, lastLevel, -1));

                    }

                }
                try {
                    // An interrupt is only logged and the loop goes on; the loop ends only through
                    // stopRunning, after the current sleep.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Callbacks held in the listener fields above; refresh, comment, ready, action and close have
     * setters on the dialog.
     */
    public interface RefreshListener {
        public void onRefresh();
    }

    public interface CommentListener {
        public void onComment();

        public void onCommentDone();
    }

    public interface ReadyListener {
        public void onReady();
    }

    public interface ActionListener {
        public void onAction();
    }

    public interface CloseListener {
        public void onClose();
    }

    public interface AttachListener {
        public void onAttach(CommentDialog dialog);
    }

    public interface CancelListener {
        public void onCancel();
    }

    public interface InputListener {
        public void onInput(EditText inputText);
    }

    public interface ReplyListener {
        public void onReply(CommentItem sender, String receiverId, CommentItem receiver);
    }


}
