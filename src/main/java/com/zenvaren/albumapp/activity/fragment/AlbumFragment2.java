/*
 * Shows the user's profile page: name, head image, a blurred cover image and a set of settings
 * rows. It also handles changing the head image and the nickname. onActivityCreated binds the
 * views, wires each row to a listener class that holds this fragment, builds the image-loading
 * options, registers two local broadcast receivers and fills the views; onDestroyView unregisters
 * the receivers. A head change goes picker, then crop, then UploadHeadTask, then a server update;
 * on success the caches and user store are updated and ACTION_HEAD_SAVED is broadcast, so
 * profileReceiver reloads the image. ModifyNickTask follows the same pattern for nicknames with
 * ACTION_NICK_SAVED.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.albumcover.CoverFileCache;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.api.cache.PhotoCache;
import com.zenvaren.albumapp.cache.AlbumDbHelper;
import com.zenvaren.albumapp.extendui.ViewBackgroundCompat;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaItem;
import com.zenvaren.albumapp.local.local_album.ui.AlbumUtils;
import com.zenvaren.albumapp.local.local_album.ui.LocalImageSelectActivity;
import com.zenvaren.albumapp.shortcut.ShortcutUtil;
import com.zenvaren.albumapp.cloud.DownloadUrlResolver;
import com.zenvaren.albumapp.cloud.Uploader;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.UserStore;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.ContentDialog;
import com.zenvaren.albumapp.util.EditTextDialog;
import com.zenvaren.albumapp.util.StatusBarUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class AlbumFragment2 extends Fragment {
    /**
     * loginReceiver listens for the first three actions and profileReceiver for the last two. The
     * fragment also sends the last two itself after a successful server update.
     */
    private static final String ACTION_LOGIN_OK       = "com.album.loginok";
    private static final String ACTION_LOGIN_ERR      = "com.album.loginerror";
    private static final String ACTION_LOGOUT         = "com.album.logoff";
    private static final String ACTION_NICK_SAVED     = "com.album.modifynikenameok";
    private static final String ACTION_HEAD_SAVED     = "com.album.modifyheadimgok";

    public AlbumFragment2() {
    }

    /**
     * Created together with the fragment, so this listener exists before any view is bound to it.
     */
    private View.OnClickListener headClickListener = new HeadClickListener(this);

    private ImageView headImage;
    /**
     * coverImage and nameView are package-private so helper listeners can reach them;
     * AlbumExitListener reads nameView's text to decide whether a user is logged in.
     */
    ImageView coverImage;
    TextView nameView;
    private View editUserView;

    private DisplayImageOptions displayOptions;

    private BroadcastReceiver loginReceiver = new LoginStateReceiver(this);
    /**
     * Action names are compared without regard to case, and each action refreshes only the view it
     * concerns.
     */
    private BroadcastReceiver profileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_NICK_SAVED.equalsIgnoreCase(action)) {
                refreshNickName();
                return;
            }
            if (ACTION_HEAD_SAVED.equalsIgnoreCase(action)) {
                refreshHeadImage();
            }

        }
    };

    /**
     * Popup menu owned by AlbumExitListener, created lazily there and dismissed by
     * ExitAlbumMenuListener.
     */
    ContentDialog exitDialog;

    /**
     * These four fields are set by DeleteAlbumConfirmListener while it removes the shortcut of
     * each album.
     */
    ShortcutUtil shortcutUtil;
    AlbumDbHelper albumDb;
    ArrayList<PhotoInfoCatalog.PhotoInfo> albumList;
    PhotoInfoCatalog.PhotoInfo currentAlbum;

    /**
     * Cross-fades the cover. A snapshot of what is shown now becomes the view's background, the
     * blurred new bitmap becomes its image, and an alpha animation from 0.5 to 1 over 500 ms lets
     * the old picture show through. Any exception is printed, and the steps after it are skipped.
     */
    void applyCover(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        try {
            Bitmap blurBitmap = AppUtil.blurBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
            this.coverImage.setDrawingCacheEnabled(true);
            Bitmap oldCover = Bitmap.createBitmap(this.coverImage.getDrawingCache());
            this.coverImage.setDrawingCacheEnabled(false);
            Drawable oldCoverDrawable = new BitmapDrawable(oldCover);
            ViewBackgroundCompat.setViewBackground(this.coverImage, oldCoverDrawable);
            this.coverImage.setImageBitmap(blurBitmap);

            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setInterpolator(new DecelerateInterpolator());
            animationSet.setDuration(500);
            this.coverImage.startAnimation(animationSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog's layout must contain R.id.special_char_warning; that view plays the warning
     * animation.
     */
    void showSpecialCharWarning(EditTextDialog dialog) {
        View warningView = dialog.findViewById(R.id.special_char_warning);
        warningView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.special_char_warning));
    }

    /**
     * The file the crop activity writes to. uploadHeadImage falls back to it when the result
     * intent carries no data URI.
     */
    private Uri cropOutputUri = null;
    /**
     * Asks the system crop action for a square 180x180 JPEG written to a timestamped file. If that
     * file's path cannot be resolved, it returns without launching anything. Because return-data
     * is false, the image comes back as a file rather than in the intent. The result goes to the
     * hosting activity with request code 11.
     */
    private void cropImage(String path) {
        CoverFileCache coverFileCache = new CoverFileCache(getActivity().getApplicationContext());
        String coverFilePath = "temphead" + System.currentTimeMillis() + ".jpg";
        try {
            coverFilePath = CoverFileCache.getFilePath(coverFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        cropOutputUri = Uri.fromFile(new File(coverFilePath));

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/**");//mime type
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);

        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        getActivity().startActivityForResult(intent, 11);
    }

    /**
     * Relies on displayOptions, which is only built in onActivityCreated. TopImageLoadingListener
     * receives the loader's callbacks.
     */
    private void loadHeadImage(String url, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, displayOptions,
                new TopImageLoadingListener(this));
    }

    /**
     * Writes the flag under bManualUpdate in the ignore_versions preferences; commit writes
     * synchronously.
     */
    void setManualUpdate(boolean manualUpdate) {
        SharedPreferences preferences = AlbumApplication.getInstance().getSharedPreferences("ignore_versions", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putBoolean("bManualUpdate", manualUpdate);
                editor.commit();
            }
        }
    }


    /**
     * Downloads the image at a URL into a new temporary file in the background. If the fragment is
     * still attached afterwards, it starts UploadHeadTask with that file.
     */
    class DownloadHeadTask extends AsyncTask<String,Object,String> {
        private String sourceUrl = "";
        private String localPath = "";

        @Override
        protected String doInBackground(String... params) {
            String temp = "";
            sourceUrl = params[0];
            if (sourceUrl == null || sourceUrl == null) {
                return null;
            }
            temp = "";
            try {
                CoverFileCache coverFileCache = new CoverFileCache(AlbumFragment2.this.getActivity().getApplicationContext());
                String filename = "temphead" + System.currentTimeMillis() + ".jpg";
                try {
                    this.localPath = CoverFileCache.getFilePath(filename);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
                temp = "";
                File f = new File(localPath);
                if (!f.createNewFile()) {
                    return "";
                }
                FileOutputStream outStream = new FileOutputStream(f);
                HttpURLConnection conn = null;
                InputStream inStream = null;
                try {
                URL url = new URL(sourceUrl);
                conn = (HttpURLConnection) url.openConnection();
                // 5*6*1000 = 30000 ms, so both the connect and read timeouts are 30 seconds.
                conn.setConnectTimeout(5*6*1000);
                conn.setReadTimeout(5*6*1000);
                inStream = conn.getInputStream();
                byte[] buffer=new byte[4*1024];
                // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                while(true)
                {
                    int len = inStream.read(buffer, 0, buffer.length);
                    if(len < 0)
                    {
                        break;
                    }
                    outStream.write(buffer, 0, len);
                }

                outStream.flush();
                } finally {
                    // Nested finally blocks make disconnect run even when closing a stream throws.
                    try {
                        outStream.close();
                        if (inStream != null) {
                            inStream.close();
                        }
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }

                // Only reached when the copy finished without an exception, so a non-empty result
                // always names a fully written file.
                temp = localPath;

            } catch (Exception e) {
                // download failed, the result stays empty
            }

            return temp;
        }

        @Override
        protected void onPostExecute(String result) {
            if (TextUtils.isEmpty(result))
                return;
            // The fragment may have been detached while downloading; in that case no upload
            // starts.
            if (AlbumFragment2.this.getActivity() == null)
                return;

            UploadHeadTask uploadHeadTask = new UploadHeadTask();
            // localPath equals result here, because result is non-empty only after temp was set to
            // localPath.
            uploadHeadTask.execute(localPath);
        }
    }

    /**
     * Uploads a head image, registers three sizes of it with the server, and on success updates
     * the caches and user store and broadcasts the change. The input file is deleted afterwards
     * whatever the outcome. The result string is always null; the outcome is carried in the
     * fields.
     */
    class UploadHeadTask extends AsyncTask<String,Object,String> {
        private String imagePath = "";

        /**
         * Part URLs for 180x180, 50x50 and 30x30 versions of the uploaded image.
         */
        String largeUrl = "";
        String mediumUrl = "";
        String smallUrl = "";

        /**
         * Set to 0 only after the server accepts the new head; otherwise it stays -1.
         */
        private int uploadStatus = -1;
        private String errorMessage = "";

        private ArrayList<String> tempFiles = new ArrayList<String>();

        private String coverPath = "";

        /**
         * Computes the file's MD5 and uses it as the upload key. It asks whether a 50x50 URL
         * already exists for that key and calls Uploader.upload only when none does, so identical
         * content is not uploaded again. It returns the key, or null when the path is not a
         * regular file.
         */
        private String compressHeadImage(String path) throws InterruptedException {
            String uploadKey = null;

            File f = new File(path);

            if (f.isFile()) {
                uploadKey = CoverFileCache.readFileMd5(f);
                //判断缩略图是否已经存在
                String url = DownloadUrlResolver.resolveBlockUrl(uploadKey, 50, 50);
                if (url == null || url.isEmpty()) {
                    Uploader.upload(path, uploadKey, null);
                }


            }
            return uploadKey;
        }

        @Override
        protected String doInBackground(String... params) {

            this.imagePath = (String)params[0];
            if (this.imagePath == null || this.imagePath.isEmpty()) {
                return null;
            }
            String uploadPath = "";
            try {
                uploadPath = compressHeadImage(this.imagePath);
            } catch (InterruptedException e) {
                e.printStackTrace();
                errorMessage = "上传图片失败";
                return null;
            }

            if (uploadPath == null || uploadPath.isEmpty()) {
                errorMessage = "上传图片失败";
                return null;
            }

            // All three URLs come from the MD5 key. If any of them is empty, the task stops with
            // uploadStatus still -1 and no error message.
            this.largeUrl = DownloadUrlResolver.getPartUrl(uploadPath, 180, 180);
            this.mediumUrl = DownloadUrlResolver.getPartUrl(uploadPath, 50, 50);
            this.smallUrl = DownloadUrlResolver.getPartUrl(uploadPath, 30, 30);
            // coverPath mirrors largeUrl; onPostExecute checks that it is non-empty and stores it
            // as the avatar.
            this.coverPath = this.largeUrl;
            if (TextUtils.isEmpty(this.largeUrl) || TextUtils.isEmpty(this.mediumUrl) || TextUtils.isEmpty(this.smallUrl)) {
                return null;
            }

            AlbumApi uploadRequest = UserCenterHelper.createRequest(AlbumApplication.getInstance());
            StringBuffer errBuff = new StringBuffer("");
            // errBuff is handed to the request to fill, and its text becomes errorMessage when the
            // update fails.
            if (uploadRequest.updateUserHead(this.largeUrl, this.mediumUrl, this.smallUrl, errBuff)) {
                uploadStatus = 0;
                errorMessage = "";
            } else {
                errorMessage = errBuff.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Requires a non-empty qid. Member heads in AlbumCache and uploader heads in
            // PhotoCache are updated first, then the stored avatar. The broadcast comes last, so
            // refreshHeadImage reads the new avatar.
            if (uploadStatus == 0) {
                /**
                 * 1、更新该用户端photos里面所有照片 2、更新用户端userinfo 3、更新本地缓存头像本地路径
                 */
                if (!TextUtils.isEmpty(coverPath)) {
                    UserStore sharedPerfs = LoginManager.getInstance().getStore();
                    String qId = sharedPerfs.getQid();
                    if (!TextUtils.isEmpty(qId)) {
                        AlbumCache imageCache = AlbumCache.getInstance();
                        imageCache.updateMemberHeads(qId, this.largeUrl, this.mediumUrl, this.smallUrl);

                        PhotoCache photoCache = PhotoCache.getInstance();
                        photoCache.updateUploaderHeads(qId, this.largeUrl, this.mediumUrl, this.smallUrl);

                        sharedPerfs.updateNickAndAvatar(null, this.coverPath);

                        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
                        Intent intent = new Intent(ACTION_HEAD_SAVED);
                        broadcastManager.sendBroadcast(intent);
                    }
                }
            }

            // The input file is deleted whether or not the upload succeeded.
            if (!TextUtils.isEmpty(imagePath)) {
                File tempFile = new File(imagePath);
                if (tempFile != null && tempFile.isFile())
                    tempFile.delete();
            }

        }
    }


    /**
     * Sends a new nickname to the server. Only if the server accepts it, the task stores the name,
     * renames the user's uploads in PhotoCache and broadcasts ACTION_NICK_SAVED, which
     * refreshNickName picks up.
     */
    class ModifyNickTask extends AsyncTask<String,Integer,String> {
        private String nickName = "";

        private int resultCode = -1;
        private String errorMessage = "";

        @Override
        protected String doInBackground(String... params) {
            nickName = params[0];
            if (nickName == null || nickName == null) {
                return null;
            }

            AlbumApi uploadRequest = UserCenterHelper.createRequest(AlbumApplication.getInstance());
            StringBuffer errBuff = new StringBuffer("");
            if (uploadRequest.updateNickName(nickName, errBuff)) {
                resultCode = 0;
            } else {
                errorMessage = errBuff.toString();
            }
            // The returned value is not used; onPostExecute reads the nickName field instead.
            return nickName;
        }

        @Override
        protected void onPostExecute(String result) {

            if (resultCode != 0) {
                return;
            }

            if (TextUtils.isEmpty(nickName))
                return;

            UserStore sharedPerfs = LoginManager.getInstance().getStore();
            String qId = sharedPerfs.getQid();
            if (!TextUtils.isEmpty(qId)) {
                sharedPerfs.updateNickAndAvatar(nickName, null);

                //通过网络更新成功之后， 更新本地数据
                PhotoCache photoCache = PhotoCache.getInstance();
                photoCache.updateUploaderName(qId, nickName);

                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
                Intent intent = new Intent(ACTION_NICK_SAVED);
                broadcastManager.sendBroadcast(intent);
            }

        }
    }

    
    /**
     * With a valid session, shows the display name and loads the avatar, or the head_bk
     * placeholder when the avatar URL is empty. Without one, shows the not_login text and the
     * placeholder.
     */
    private void refreshUserInfo() {
        UserStore sharedPerfs = LoginManager.getInstance().getStore();
        if (sharedPerfs.hasValidSession()) {
            nameView.setText(sharedPerfs.getDisplayName());

            String avatar = sharedPerfs.getAvatarUrl();
            if (!TextUtils.isEmpty(avatar)) {
                loadHeadImage(avatar, headImage);
            } else {
                headImage.setImageResource(R.drawable.head_bk);
            }
        } else {
            nameView.setText(R.string.not_login);
            headImage.setImageResource(R.drawable.head_bk);
        }
    }

    /**
     * Checks nameView for null and leaves the label unchanged when the session is not valid.
     */
    final void refreshNickName() {
        UserStore sharedPerfs = LoginManager.getInstance().getStore();
        if (sharedPerfs.hasValidSession()) {
            if (nameView != null) {
                nameView.setText(sharedPerfs.getDisplayName());
            }
        }
    }

    /**
     * Same avatar logic as refreshUserInfo. It does nothing without a valid session or a bound
     * headImage.
     */
    final void refreshHeadImage() {
        UserStore sharedPerfs = LoginManager.getInstance().getStore();

        if (sharedPerfs.hasValidSession()) {
            if (headImage != null) {
                String avatar = sharedPerfs.getAvatarUrl();
                if (!TextUtils.isEmpty(avatar)) {
                    loadHeadImage(avatar, headImage);
                } else {
                    headImage.setImageResource(R.drawable.head_bk);
                }
            }
        }
    }



    /**
     * Single-select picker with nothing preselected, launched with request code 7806; its result
     * goes back through the hosting activity.
     */
    final void openImageSelector () {
        LocalImageSelectActivity.SelectOptions options = new LocalImageSelectActivity.SelectOptions();
        options.singleSelect = true;
        options.selectedImageList = null;
        options.titleText = AlbumApplication.getStringById(R.string.select_header_title_text);

        LocalImageSelectActivity.launch(getActivity(), 7806, options);
    }

    /**
     * A logged-out user gets a simulated tap on the head image, whose listener starts login.
     * Otherwise the dialog is prefilled with the current label, the cursor is placed at the end,
     * and SubmitAlbumClickListener handles confirm.
     */
    void editNickName() {
        if (!LoginManager.getInstance().isLoggedIn()) {
            headImage.performClick();
            return;
        }
        EditTextDialog dialog = new EditTextDialog(getActivity(), getResources().getString(R.string.modify_nick), getResources().getString(R.string.nick));
        final EditText editText = dialog.getEditText();
        editText.setText(nameView.getText().toString());
        editText.setSelection(editText.getText().length());

        dialog.adjustInputMode();
        dialog.setConfirmClickListener(new SubmitAlbumClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Takes the first selected image id; a negative id means nothing was picked.
     */
    public void handleSelectedImage(Intent data) {
        if (data == null) {
            return;
        }
        int imageId = LocalImageSelectActivity.getFirstSelectedImage(data);
        if (imageId < 0) {
            return;
        }

        MediaItem photoItem = AlbumUtils.createMediaFromId(imageId);

        if (photoItem != null) {
            cropLocalImage(photoItem);
        }
    }

    /**
     * Only a path that is an existing regular file goes on to cropping; otherwise a toast is
     * shown.
     */
    public void cropLocalImage(MediaItem photoItem) {
        if (photoItem == null)
            return;

        String imagePath = photoItem.getFilePath();
        File test = new File(imagePath);
        if (test.isFile()) {
            cropImage(imagePath);
        } else {
            AppUtil.showToast(getActivity(), "图像不存在!", Toast.LENGTH_SHORT);
        }
    }


    /**
     * Refreshes the name and head image, then shows the edit-user row only while logged in.
     */
    void updateViews() {
        refreshUserInfo();
        boolean isLogin = LoginManager.getInstance().isLoggedIn();
        View root = this.getView();
        View extraView = root.findViewById(R.id.my_fragment_setting);
        extraView = root.findViewById(R.id.data_traffic_setting);
        extraView = root.findViewById(R.id.my_tab_check_update);
        extraView = root.findViewById(R.id.me_fragment_cache_panel);
        extraView = root.findViewById(R.id.my_fragment_about);
        extraView = root.findViewById(R.id.exit_album);

        extraView = root.findViewById(R.id.my_fragment_edit_user);
        if (extraView != null) {
            extraView.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        }

    }



    /**
     * Uses the result's data URI when present, otherwise the cropOutputUri set by cropImage. It
     * starts the upload and at once shows the image on the cover, without waiting for the upload
     * result.
     */
    public void uploadHeadImage(Intent data) {
        if (data == null) {
            return;
        }
        Uri resultUri = data.getData();
        if (resultUri != null) {
            String path = data.getStringExtra("file");
            Bundle extras = data.getExtras();

        } else {
            resultUri = cropOutputUri;
        }
        String imagePath = resultUri.getPath();
        File testFile = new File(imagePath);
        UploadHeadTask uploadHeadTask = new UploadHeadTask();
        uploadHeadTask.execute(imagePath);
        setCoverFromFile(imagePath);
    }

    /**
     * Without a network connection it shows a toast and leaves the cover as it is. Otherwise it
     * does the same cross-fade as applyCover. If the file cannot be decoded, coverBitmap stays
     * null and the image is cleared, leaving only the snapshot background.
     */
    private void setCoverFromFile(String imagePath) {
        if (!AlbumApplication.getInstance().isNetworkAvailable()) {
            AppUtil.showToast(getContext(), "网络连接不可用，请稍后重试", Toast.LENGTH_SHORT);
            return;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            Bitmap coverBitmap = null;
            if (bitmap != null) {
                coverBitmap = AppUtil.blurBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
            }
            coverImage.setDrawingCacheEnabled(true);
            Bitmap oldCover = Bitmap.createBitmap(coverImage.getDrawingCache());
            coverImage.setDrawingCacheEnabled(false);
            Drawable oldCoverDrawable = new BitmapDrawable(oldCover);
            ViewBackgroundCompat.setViewBackground(coverImage, oldCoverDrawable);
            coverImage.setImageBitmap(coverBitmap);


            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);

            animationSet.addAnimation(alphaAnimation);
            animationSet.setInterpolator(new DecelerateInterpolator());
            animationSet.setDuration(500);
            coverImage.startAnimation(animationSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the media item for the returned path and crops it; cropLocalImage returns at once
     * on a null item.
     */
    public void onCropResult(Intent data) {
        if (data == null) {
            return;
        }
        String cropedPath = data.getStringExtra("path");
        AlbumApplication application = AlbumApplication.getInstance();

        MediaItem cropedItem = application.queryModel(LocalPhoto.fromPath(cropedPath));

        cropLocalImage(cropedItem);
    }

    public boolean isTabSelectable() {
        return true;
    }

    /**
     * Logs out, then restores the default cover picture.
     */
    void resetCover()
    {
        LoginManager.getInstance().logout(getActivity());
        coverImage.setImageResource(R.drawable.my_fragment_top_bk_picture_new);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.my_fragment, container, false);

        // Sizes this placeholder view to the status bar height, so the layout reserves that space.
        View statusBar = root.findViewById(R.id.false_status_bar);
        if(statusBar!=null){
            statusBar.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(this.getActivity());
        }
        return root;
    }
    /**
     * Unregisters both receivers that onActivityCreated registered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginReceiver);
        }
        if (profileReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(profileReceiver);
        }
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        View root = this.getView();

        View view = root.findViewById(R.id.my_fragment_top_panel);
        if (view != null) {
            view.setLongClickable(true);
            view.setOnLongClickListener(new NoopLongClickListener(this));
        }

        view = root.findViewById(R.id.my_fragment_setting);
        if (view != null) {
            view.setOnClickListener(new OpenSettingsClickListener(this));
        }

        TextView version = (TextView) root.findViewById(R.id.my_tab_album_version);
        version.setText("版本V" + getString(R.string.version_num));

        view = root.findViewById(R.id.my_tab_check_update);
        if (view != null) {
            view.setOnClickListener(new AuthClickListener(this));
        }

        view = root.findViewById(R.id.me_fragment_cache_panel);
        // cacheText is passed to the clear-cache listener so it can update the size label; a
        // failure to read the size is printed and the label is left as laid out.
        TextView cacheText = (TextView) root.findViewById(R.id.textView8);
        if (view != null) {
            view.setOnClickListener(new ClearCacheClickListener(this, cacheText));
        }


        try {
            cacheText.setText(CacheUtils.getCacheSize(getActivity()));
        } catch (Exception e)  {
            e.printStackTrace();
        }

        view = root.findViewById(R.id.my_fragment_about);
        if (view != null) {
            view.setOnClickListener(new OpenAboutClickListener(this));
        }

        view = root.findViewById(R.id.exit_album);
        if (view != null) {
            view.setOnClickListener(new AlbumExitListener(this));
        }

        // headImage, coverImage and nameView are first bound here, so any method using them needs
        // this callback to have run.
        headImage = (ImageView) root.findViewById(R.id.my_fragment_user_image);
        if (headImage != null) {
            headImage.setClickable(true);
            headImage.setOnClickListener(headClickListener);
        }
        coverImage = (ImageView) root.findViewById(R.id.my_fragment_top_cover);
        nameView = (TextView) root.findViewById(R.id.my_fragment_user_name);
        nameView.setOnClickListener(new PopupActionClickListener(this));
        editUserView = root.findViewById(R.id.my_fragment_edit_user);
        if (editUserView != null) {
            editUserView.setOnClickListener(new PopupSecondActionClickListener(this));
        }

        // head_bk is shown while loading, for an empty URI and on failure. Images are cached in
        // memory and on disk, and EXIF orientation is applied.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head_bk)
                .showImageForEmptyUri(R.drawable.head_bk)
                .showImageOnFail(R.drawable.head_bk)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();


        // Both receivers are registered with the activity context; onDestroyView removes them.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this.getActivity());
        IntentFilter loginFilters = new IntentFilter();
        loginFilters.addAction(ACTION_LOGIN_OK);
        loginFilters.addAction(ACTION_LOGIN_ERR);
        loginFilters.addAction(ACTION_LOGOUT);
        broadcastManager.registerReceiver(loginReceiver, loginFilters);
        IntentFilter profileFilters = new IntentFilter();
        profileFilters.addAction(ACTION_NICK_SAVED);
        profileFilters.addAction(ACTION_HEAD_SAVED);
        broadcastManager.registerReceiver(profileReceiver, profileFilters);

        // Runs last, because refreshUserInfo needs the bound views and displayOptions.
        updateViews();
    }
}
