/*
 * Shows album photos in a swipeable pager and lets the user share, delete, save to the device,
 * like and comment on the selected one. onCreate installs a RemoteTaskFactory as the album's item
 * source and starts a PhotoAdapter on the view pager. The adapter's two bindItem overloads feed
 * onItemUpdate and onItemSelected, which track currentIndex, currentItem and currentPhoto and
 * refresh the page views and both bars. Load tasks are read back from each page's DataInfo by
 * number: 2 for the large image, 200 as a fallback image, and 201 for a LocalFileTask that saves
 * the photo. Sharing runs a DownloadTask that copies or downloads the image, waits for the media
 * scanner to return a content URI, then opens the share dialog. onDestroy restores the item source
 * that onCreate replaced.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.d.a.imageloader.DiskCache;
import com.d.a.imageloader.ImageLoader;
import com.imaging.common.utils.BitmapUtils;
import com.lantemex.library.utils.IoUtils;
import com.polites.android.GestureImageView;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.CrashHandler;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.cache2.BitmapTask;
import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.DataLog;
import com.zenvaren.albumapp.cache2.HolderAdapter;
import com.zenvaren.albumapp.cache2.ItemSource;
import com.zenvaren.albumapp.cache2.LoadTask;
import com.zenvaren.albumapp.cache2.PageViewUploader;
import com.zenvaren.albumapp.image.cache.ImageDecoder;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.extendui.RoundProgressBar;
import com.zenvaren.albumapp.extendui.ShareDialog2;
import com.zenvaren.albumapp.mediasave.PhotoOperator;
import com.zenvaren.albumapp.model.CommentItem;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.model.PhotoPaths;
import com.zenvaren.albumapp.cloud.DownloadUrlResolver;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.CommentDialog;
import com.zenvaren.albumapp.util.LoadingDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * inflater and presenter are not declared here, so they come from BaseBigPhotoActivity, along with
 * getAlbum, getViewPager and isMarkedDestroyed; inner classes reach them through the enclosing
 * instance.
 */
public class RemoteAlbumActivity extends BaseBigPhotoActivity
{

    /**
     * The item source installed into the album in onCreate; it stays installed until onDestroy
     * swaps the previous one back.
     */
    ItemSource taskFactory;
    PopupWindow popupWindow;

    /**
     * Photo of the selected page, set by both PhotoAdapter.bindItem overloads; OnMenuClick does
     * nothing while it is null, and DownloadTask reads its photoId from the background thread.
     */
    Photo currentPhoto;
    /**
     * Index of the selected page; onItemUpdate and the state-carrying bindItem compare against it
     * to tell whether an update concerns the visible page.
     */
    int currentIndex = 0;
    /**
     * Holder of the selected page, or null when the pager reported no holder; LocalFileTask posts
     * its success toast through this holder's view.
     */
    PhotoItem currentItem;

    protected SaveBarHolder bottomBar;
    protected TopBarHolder topBar;
    private ShareDialog2 shareDialog;

    /**
     * Both bars start shown; toggleBars flips this and applies it to each bar that exists.
     */
    private boolean barsVisible = true;

    /**
     * Created once when the class is initialised; DownloadTask appends a file name straight onto
     * this string to build the shared copy's path.
     */
    private static String picturesDir = CrashHandler.createCrashDir(AlbumApplication.getInstance(), "PicturesFromCache");

    private ItemSource previousItemSource = null;

    private ViewCallback viewCallback = new RemoteMoreMenuListener(this);

    /**
     * Last photo bound to the bottom bar; like() reads its rotation for the displayed count.
     */
    Photo lastPhoto = null;

    /**
     * Receives message 6 from SyncThread, carrying the photo, when the praise request fails.
     */
    private Handler messageHandler = new RemoteAlbumMessageHandler(this);

    /**
     * Static so the static dismissProgress can reach it; every instance shares this one dialog,
     * created lazily by showShareProgress.
     */
    public static ProgressDialog progressDialog;

    private Uri shareUri = null;

    /**
     * Builds one pager page by inflating the item layout with no parent; PhotoAdapter.getItem
     * calls it for every index, so each page gets its own views. Tapping the image goes to
     * RemoteRefreshClickListener.
     */
    protected HolderAdapter.ViewHolder createItemHolder()
    {
        PhotoItem item = new PhotoItem();

        item.itemView = (ViewGroup) inflater.inflate(R.layout.big_photo_remote_album_item, null);
        GestureImageView imageView = (GestureImageView) item.itemView
                .findViewById(R.id.image_img);
        item.imageView = imageView;

        // When the layout has no image view, the page gets no click listener, and updateImage
        // later skips setting bitmaps but still drives the loading and error views.
        if (imageView != null)
        {
            imageView.setOnClickListener(new RemoteRefreshClickListener(this));
        }

        item.loadingView = item.itemView.findViewById(R.id.loading_progressBar);
        item.progressBar = (RoundProgressBar) item.itemView
                .findViewById(R.id.raw_loading_progressBar);
        item.errorView = (ViewGroup) item.itemView.findViewById(R.id.error_page);
        // The error page starts GONE; later setErrorVisible switches between VISIBLE and
        // INVISIBLE, so once shown it keeps its layout space.
        if (item.errorView != null)
        {
            item.errorView.setVisibility(View.GONE);
        }

        return item;
    }

    /**
     * Keeps the holder in topBar so onItemSelected can write the page counter into its title.
     */
    @Override
    protected BottomBarHost createTopBar(View bar)
    {
        topBar = new TopBarHolder(bar, viewCallback);
        return topBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The factory is built before the album is touched, because setItemSource needs it as the
        // new source.
        taskFactory = new RemoteTaskFactory(this);
        // Whatever setItemSource returns is kept and handed back to it in onDestroy.
        previousItemSource = getAlbum().setItemSource(taskFactory);
        getViewPager().setVisibility(View.VISIBLE);

        // The adapter starts only after the item source has been swapped, so the album already
        // holds taskFactory when presenter.start begins binding pages.
        presenter = new PhotoAdapter();

        presenter.start(getViewPager(), getAlbum());

    }

    /**
     * Only state 1 changes anything: it shows the round progress bar for the original image and
     * hides the spinner; any other state leaves the page untouched.
     */
    private void setItemLoading(PhotoItem item, int state)
    {
        if (1 == state)
        {
            item.progressBar.setVisibility(View.VISIBLE);
            item.loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks the presenter to run task 2, the large image, for this index; only when updateItem
     * reports true does the page switch to its progress-bar look.
     */
    private void refreshItem(int index)
    {
        if (presenter.updateItem(index, 2))
        {
            setItemLoading(findItem(index), 1);
        }
    }

    /**
     * Dismisses any progress dialog ShareDialog2 has open each time the activity comes back to the
     * foreground, before the base class resumes.
     */
    @Override
    protected void onResume()
    {
        ShareDialog2.dismissProgressDialog();

        super.onResume();
    }

    /**
     * Runs for every load update PhotoAdapter receives. State 201 on the selected page only
     * rebinds the bottom bar, and only when resource 201 is a LocalFileTask; every other
     * combination, including 201 on another page, refreshes that page's image from resources 2 and
     * 200.
     */
    protected void onItemUpdate(int index, int pageIndex, HolderAdapter.ViewHolder holder, int state,
                      DataInfo<Photo> data)
    {
        if (holder != null)
        {
            if (state == 201
                    && index == currentIndex)
            {
                LoadTask task = data.getResource(201);
                if (task != null && task instanceof LocalFileTask)
                {
                    boolean result = task.isEmpty();
                    if (!result)
                    {

                    }

                    if (bottomBar != null)
                    {
                        bottomBar.bindItem(index, pageIndex, (PhotoItem) holder, data);
                    }

                }
            }
            else
            {

                PhotoItem item = (PhotoItem) holder;
                Bitmap bitmap = null;
                BitmapTask task = null;

                if (data != null)
                {

                    // Resource 2, the large image, is preferred when it already holds a bitmap.
                    LoadTask rawTask = data.getResource(2);
                    if (rawTask != null && rawTask instanceof BitmapTask)
                    {
                        task = (BitmapTask) rawTask;
                        bitmap = task.getBitmap();
                    }

                    // 没有取到大图时，改用200号任务的图
                    if (bitmap == null)
                    {
                        rawTask = data.getResource(200);
                        if (rawTask != null && rawTask instanceof BitmapTask)
                        {
                            bitmap = ((BitmapTask) rawTask).bitmap;
                            // Task 2 stays the status source even when only the fallback bitmap
                            // from 200 is used, so a large image that is still loading or has
                            // failed still decides the loading and error views while the fallback
                            // is shown.
                            if (task == null)
                            {
                                task = (BitmapTask) rawTask;
                            }
                        }
                    }
                }

                // With both arguments null the page shows the spinner and hides the error and
                // progress views.
                item.updateImage(task, bitmap);

                LogUtil.info("RemoteAlbumActivity", "update imageview");

                // update bottomBar's comment info tab .
                if (index == currentIndex
                        && 2 == state
                        && bottomBar != null)
                {

                    bottomBar.bindItem(index, pageIndex, item, data);
                }
            }
        }

    }

    /**
     * Called when a page becomes the selected one. pageIndex goes to the top bar as the total, so
     * index 0 with pageIndex 12 shows "1/12". The bottom bar is bound even when holder is null;
     * SaveBarHolder.bindItem then only keeps the data and leaves its views alone.
     */
    protected void onItemSelected(int index, int pageIndex, HolderAdapter.ViewHolder holder,
                        DataInfo<Photo> data)
    {
        this.currentIndex = index;

        if (holder == null)
        {
            currentItem = null;
        }
        else
        {
            currentItem = (PhotoItem) holder;
        }

        if (topBar != null)
        {
            topBar.updatePageIndex(index, pageIndex);
        }

        if (bottomBar != null)
        {
            PhotoItem item = holder == null ? null : (PhotoItem) holder;
            bottomBar.bindItem(index, pageIndex, item, data);
        }

    }

    /**
     * Handles the popup menu views by id. While currentPhoto is null it returns before anything
     * else, so the popup also stays open; otherwise the popup is dismissed after any id, including
     * ids no case matches.
     */
    public void OnMenuClick(View v)
    {
        if (currentPhoto == null) return;

        int vID = v.getId();
        switch (vID)
        {
            case R.id.share_photo:
                shareUri = null;
                // Without a network, neither the progress dialog nor the task starts, and only the
                // popup is dismissed.
                if (AppUtil.checkNetwork())
                {
                    showShareProgress();
                    String normalBitmapFliePath = null;
                    // A normal photo is shared from its own file; any other photo uses the disk
                    // cache path built from its photo id and thumb size, and falls back to
                    // filePath when no cache path comes back.
                    if (currentPhoto.isNormal())
                    {
                        normalBitmapFliePath = currentPhoto.filePath;
                    }
                    else
                    {
                        // Cache file
                        int thumbWidth = currentPhoto.thumbWidth;
                        int thumbHeight = currentPhoto.thumbHeight;
                        normalBitmapFliePath = DiskCache.getInstance().buildCachePath(
                                currentPhoto.getPhotoId(), thumbWidth, thumbHeight);
                    }

                    if (normalBitmapFliePath == null && currentPhoto.filePath != null)
                    {
                        normalBitmapFliePath = currentPhoto.filePath;
                    }

                    // The empty String array makes doInBackground receive a String[];
                    // downloadImage does not read its arguments.
                    new DownloadTask(normalBitmapFliePath).execute(new String[0]);
                }

                break;

            case R.id.delete_photo:
                if (currentPhoto != null)
                {
                    PhotoOperator.getInstance().confirmDeleteWithCallback(currentPhoto, this,
                            new CleanPhotoCallback(this));
                }
                else
                {
                    LogUtil.info("RemoteAlbumActivity", "NULL");
                }
                break;

            case R.id.save_to_local:
                saveImage(currentIndex);
                break;
            default:
                break;

        }

        popupWindow.dismiss();

    }

    /**
     * Null counts as not valid, and so does any URI whose string ends with "media/0"; waitForScan
     * polls this until the scanner's URI passes.
     */
    private boolean isValidUri(Uri result)
    {

        if (result != null && !result.toString().endsWith("media/0"))
        {
            return true;
        }

        return false;
    }

    /**
     * Shows a toast, then asks the presenter to run task 201 for pos; that update comes back
     * through onItemUpdate, which rebinds the bottom bar once resource 201 is a LocalFileTask.
     * Without a network only a toast is shown.
     */
    void saveImage(int pos)
    {
        if (!AlbumApplication.getInstance().isNetworkAvailable())
        {
            AppUtil.showToast(getApplicationContext(), "网络连接不可用，请稍后重试",
                    Toast.LENGTH_SHORT);
        }
        else
        {
            AppUtil.showToast(AlbumApplication.getInstance(), "正在保存...", Toast.LENGTH_SHORT);
            if (!presenter.updateItem(pos, 201))
            {

            }
        }

    }

    /**
     * Clears the field after dismissing, so a second call does nothing.
     */
    public void dismissPopup()
    {

        if (popupWindow != null)
        {
            popupWindow.dismiss();
            popupWindow = null;
        }

    }

    /**
     * A null uri does nothing. The dialog is built once and reused for later shares; each share
     * sends a SEND_MULTIPLE intent whose stream list holds just this one URI.
     */
    public void shareImage(Uri uri)
    {
        if (uri != null)
        {
            if (shareDialog == null)
            {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View shareView = inflater.inflate(R.layout.share_album_layout, null);
                shareDialog = new ShareDialog2(this, shareView, true);
            }

            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(uri);
            Intent shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
            shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            shareIntent.setType("image/*");

            shareDialog.setupShareDialog(this, shareIntent, 0L);
            shareDialog.show();

        }
    }

    /**
     * Runs the praise request off the UI thread; when it returns false, message 6 with the photo
     * goes to messageHandler. A null photo sends nothing. The model DownloadTask must be written
     * fully qualified because the inner DownloadTask class hides that simple name here.
     */
    class SyncThread extends Thread
    {
        private Photo photo;

        SyncThread(Photo photo)
        {
            this.photo = photo;
        }

        @Override
        public void run()
        {
            // 同步云端，失败时通知界面
            if (photo != null && !UserCenterHelper.createRequest(AlbumApplication.getInstance())
                    .praiseResource(new com.zenvaren.albumapp.model.DownloadTask(photo.albumId, photo.uid, 1)))
            {
                messageHandler.sendMessage(messageHandler.obtainMessage(6, photo));
            }
        }
    }

    /**
     * Prepares a shareable URI in the background; the constructor sets exactly one of targetPath
     * or sourcePath, and that choice decides which branch downloadImage takes.
     */
    class DownloadTask extends AsyncTask
    {

        private String targetPath;
        private String sourcePath;
        Uri resultUri = null;

        public DownloadTask(String filePath)
        {

            // A path containing ".cache/" before its first ".0" is treated as a disk cache file to
            // copy out under picturesDir. Any other path is shared in place and only scanned.
            int cacheIndex = filePath.indexOf(".cache/");
            // For "/a/.cache/p1.0", ".cache/" is at 3 and ".0" at 12, so 12 is not below 3 and the
            // path goes to sourcePath; a path with ".0" earlier, such as "/v1.0/.cache/x", goes to
            // targetPath instead.
            if (cacheIndex == -1 || filePath.indexOf(".0") < cacheIndex)
            {
                targetPath = filePath;
            }
            else
            {
                sourcePath = filePath;
            }
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            // The cast holds because execute was given a String[], which arrives here as the
            // params array itself.
            return downloadImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // onPostExecute runs on the UI thread, so finish can touch dialogs and start the
            // share.
            finish((Uri) result);
        }

        /**
         * Three outcomes: a cache file that appears is copied under picturesDir and scanned; a
         * cache file that never appears is downloaded to that same target and scanned; any other
         * path is scanned where it is. Each returns resultUri once scanning yields a usable URI,
         * or null.
         */
        protected Uri downloadImage(String... params)
        {

            if (sourcePath != null && sourcePath.indexOf(".0") != -1)
            {

                // Continuing "/a/.cache/p1.0": the substring from 3 to 12 is ".cache/p1", dropping
                // the seven characters of ".cache/" leaves "p1", and the target becomes
                // picturesDir + "p1.jpg".
                String targetFileName = sourcePath.substring(sourcePath.indexOf(".cache"),
                        sourcePath.indexOf(".0"));
                targetFileName = targetFileName.substring(".cache/".length());

                targetPath = picturesDir + targetFileName + ".jpg";

                File file = new File(sourcePath);

                // Polls every 10 ms and gives up after 301 sleeps, about three seconds, for the
                // cache file to appear.
                int count = 0;
                // timeout 3s
                while (!file.exists())
                {
                    try
                    {
                        Thread.sleep(10);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    if (++count > 300)
                    {
                        break;
                    }
                }

                // When the cache file never appeared, the image is fetched from the network into
                // the target file; an empty resolved URL closes the stream and yields null.
                if (!file.exists())
                {
                    File target = new File(targetPath);
                    try
                    {
                        target.createNewFile();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    FileOutputStream outputStream = null;
                    try
                    {
                        outputStream = new FileOutputStream(target);
                    } catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    }

                    // currentPhoto is read when this line runs, so it is whichever page is
                    // selected at that moment.
                    String path = DownloadUrlResolver
                            .resolveDownloadUrl(currentPhoto.photoId);
                    if (TextUtils.isEmpty(path))
                    {
                        IoUtils.closeQuietly(outputStream);
                        return null;
                    }

                    HttpURLConnection conn = null;
                    InputStream in = null;
                    try
                    {
                        URL url = new URL(path);
                        conn = (HttpURLConnection) url.openConnection();
                        in = conn.getInputStream();

                        int n = 0;
                        byte buffer[] = new byte[2048];
                        // Copies in 2048-byte chunks until read returns -1 at end of stream.
                        while (true)
                        {
                            n = in.read(buffer, 0, 2048);
                            if (n < 0) break;

                            outputStream.write(buffer, 0, n);
                        }

                        // The output is flushed and closed before the scan, so the scanner reads
                        // the complete file; the closes in finally then act on already-closed
                        // streams.
                        outputStream.flush();
                        outputStream.close();
                        in.close();

                        if (!waitForScan())
                        {
                            return null;
                        }

                        return resultUri;

                    } catch (Exception e1)
                    {
                        e1.printStackTrace();
                        // Any failure while connecting, reading or writing removes the partial
                        // target before returning null.
                        target.delete();
                        return null;
                    } finally
                    {
                        IoUtils.closeQuietly(outputStream);
                        IoUtils.closeQuietly(in);
                        if (conn != null)
                        {
                            conn.disconnect();
                        }
                    }
                }

                // Only a copy result of 0 starts a scan; any other result falls through to return
                // resultUri as it stands.
                int ret = copyFile(sourcePath, targetPath);
                if (ret == 0)
                {
                    if (!waitForScan())
                    {
                        return null;
                    }

                }
            }

            else
            {
                // A path outside the cache is shared in place and only needs scanning.
                if (!waitForScan())
                {
                    return null;
                }
            }

            return resultUri;
        }

        /**
         * The progress dialog is dismissed first on every outcome, so a failed preparation or a
         * destroyed activity just closes it without opening the share dialog.
         */
        protected void finish(Uri result)
        {

            super.onPostExecute(result);

            dismissProgress();

            if (isMarkedDestroyed() || !isValidUri(result))
            {
                return;
            }

            shareImage(result);

        }

        /**
         * Starts a media scan of targetPath with a MediaScanUriListener holding this task, then
         * sleeps in 10 ms steps, 501 of them at most, about five seconds, until resultUri passes
         * isValidUri. It blocks, so it is only called from downloadImage in the background.
         */
        protected boolean waitForScan()
        {
            synchronized (this)
            {
                MediaScannerConnection.scanFile(AlbumApplication.getInstance(),
                        new String[]
                                {
                                targetPath
                                }, null, new MediaScanUriListener(this));
            }

            int count = 0;
            while (!isValidUri(resultUri))
            {
                if (count++ > 500)
                {
                    break;
                }

                try
                {
                    Thread.sleep(10);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            return isValidUri(resultUri);
        }
    }

    /**
     * Inflates the top bar into the given view, hides the info button and shows the more button;
     * tapping the title goes to FinishClickListener and tapping more goes to ClickDelegateListener
     * with the ViewCallback.
     */
    class TopBarHolder implements BottomBarHost
    {
        final RemoteAlbumActivity activity = RemoteAlbumActivity.this;
        View root;

        TextView titleText;

        View infoButton;
        View moreButton;

        ViewCallback callback;

        TopBarHolder(View bar, ViewCallback listener)
        {
            callback = listener;

            root = bar;
            View layout = inflater.inflate(R.layout.big_photo_bar_top_new,
                    (ViewGroup) root);

            titleText = (TextView) layout.findViewById(R.id.text_left);
            infoButton = layout.findViewById(R.id.imageButtonInfo);
            moreButton = layout.findViewById(R.id.imageButtonMore);

            infoButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);

            titleText.setOnClickListener(new FinishClickListener(this, RemoteAlbumActivity.this));
            moreButton.setOnClickListener(new ClickDelegateListener(this, RemoteAlbumActivity.this, listener));
        }

        public void setVisible(boolean visible)
        {
            if (root != null)
            {
                root.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Turns the zero-based index into a one-based counter over total: index 4 with total 20
         * shows "5/20". Nothing is written while getAlbum returns null.
         */
        public void updatePageIndex(int index, int total)
        {

            if (titleText != null && getAlbum() != null)
            {
                String cur;
                index++;
                if (index < 10)
                {
                    cur = "" + index;
                }
                else
                {
                    if (index < 100)
                    {
                        cur = "" + index;
                    }
                    else
                    {
                        cur = "" + index;
                    }
                }

                String totalPage = total + "";
                String pageNumberStr = cur + "/" + totalPage;

                titleText.setText(pageNumberStr);
            }
        }

    }

    /**
     * Bottom bar with the original-image button and the like and comment counters. dataSource is
     * whatever bindItem last received; incrementComments, unlike and incrementPraise change its
     * Photo directly, so they need a bind with non-null data first.
     */
    class SaveBarHolder implements BottomBarHost
    {
        final RemoteAlbumActivity activity = RemoteAlbumActivity.this;
        private View root;
        private LinearLayout commentLayout;
        LinearLayout praiseLayout;

        ImageView praiseIcon;
        DataInfo<Photo> dataSource;

        private Button rawButton;
        TextView praiseCount;
        private TextView commentCount;
        private View.OnClickListener clickListener = null;
        CommentDialog commentDialog;

        SaveBarHolder(View bar)
        {
            root = bar;
            inflater.inflate(R.layout.big_photo_bar_save_new, (ViewGroup) root);
            rawButton = (Button) root.findViewById(R.id.raw_button);

            praiseLayout = (LinearLayout) root.findViewById(R.id.btn_photo_praise);

            commentLayout = (LinearLayout) root.findViewById(R.id.btn_photo_comment);

            praiseCount = (TextView) root.findViewById(R.id.PraiseCount);

            commentCount = (TextView) root.findViewById(R.id.CommentCount);

            praiseIcon = (ImageView) root.findViewById(R.id.PraiseIcon);

            rawButton.setOnClickListener(new ViewClickListener(this, RemoteAlbumActivity.this));
            rawButton.setOnTouchListener(new PressAlphaTouchListener(this, RemoteAlbumActivity.this));
            rawButton.setOnTouchListener(new PressFadeTouchListener(this, RemoteAlbumActivity.this));

            root.setVisibility(View.VISIBLE);
        }

        /**
         * Chooses the largest unit the size strictly exceeds and formats with ".##". For 1572864
         * bytes, which is over 1048576, 1572864 / 1048576 = 1.5 gives "原图(1.5M)"; exactly 1024 is
         * not over 1024 and gives "原图(1024B)". A null photo or non-positive size shows just "原图".
         */
        private void setOriginalSizeText(Photo data)
        {
            if (data == null || data.fileSize <= 0)
            {

                rawButton.setText("原图");
                return;
            }

            long fileSize = data.fileSize;
            String size = "";
            if (fileSize > 1024 * 1024 * 1024)
            {// 如果大于1G，显示G单位

                size = new DecimalFormat(".##").format(fileSize
                        / (1024.0f * 1024.0f * 1024.0f))
                        + "G";
            }
            else if (fileSize > 1024 * 1024)
            {// 如果大于1M，显示M单位

                size = new DecimalFormat(".##").format(fileSize / (1024.0f * 1024.0f)) + "M";
            }
            else if (fileSize > 1024)
            {// 如果大于1K，显示K单位
                size = new DecimalFormat(".##").format(fileSize / 1024.0f) + "K";
            }
            else
            {// 其它大小，显示字节
                size = fileSize + "B";
            }
            rawButton.setText("原图(" + size + ")");
        }

        /**
         * The photo's flags field is the number shown as the comment count; the bound photo's
         * value is raised by one and shown.
         */
        public void incrementComments()
        {
            dataSource.getData().flags++;

            commentCount.setText(dataSource.getData().flags + "");
        }

        /**
         * Forwards to commentDialog, which must already be set when this runs.
         */
        public void removeComment(CommentItem item)
        {
            commentDialog.removeComment(item);
        }

        /**
         * dataSource is replaced even when item is null, but the views change only when both item
         * and the photo are non-null. The original-image button shows only for a photo that is not
         * normal and has neither its jpg nor its raw file on disk.
         */
        public void bindItem(int index, int pageIndex, PhotoItem item, DataInfo<Photo> data)
        {
            dataSource = data;

            if (item != null)
            {
                Photo photo = data != null ? data.getData() : null;
                if (photo == null)
                {
                    rawButton.setVisibility(View.GONE);
                }
                else
                {
                    if (photo.isNormal())
                    {
                        rawButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        // isFileExists treats a null or empty path as missing, so a photo without
                        // a jpg path falls through to the raw check.
                        if (isFileExists(PhotoPaths.getJpgFilePath(photo)))
                        {
                            rawButton.setVisibility(View.GONE);
                        }
                        else if (isFileExists(PhotoPaths.getRawFilePath(photo)))
                        {
                            rawButton.setVisibility(View.GONE);
                        }
                        else
                        {
                            rawButton.setVisibility(View.VISIBLE);
                            setOriginalSizeText(photo);
                        }
                    }

                    LogUtil.info("textComment", photo.flags + "");

                    if (commentCount != null)
                    {
                        commentCount.setText(photo.flags + "");
                    }
                    if (praiseCount != null)
                    {
                        // The photo's rotation field is the number shown as the like count.
                        praiseCount.setText(photo.rotation + "");
                    }
                    lastPhoto = photo;

                    // checked marks a photo already liked: liked photos get no click listener on
                    // the like area, and others share one PraiseClickListener that is created once
                    // and reused.
                    if (!photo.checked)
                    {
                        if (clickListener == null)
                        {
                            clickListener = new PraiseClickListener(this);
                        }

                        praiseLayout.setOnClickListener(clickListener);
                    }
                    else
                    {
                        praiseLayout.setOnClickListener(null);
                    }

                    // A new comment listener is attached on each bind, holding the DataInfo of
                    // this page.
                    commentLayout.setOnClickListener(new CommentClickListener(this, data));

                    if (photo.checked)
                    {
                        praiseIcon.setImageResource(R.drawable.album_photo_like_red);
                    }
                    else
                    {
                        praiseIcon.setImageResource(R.drawable.album_photo_like_grey);
                    }
                }
            }

        }

        public void setVisible(boolean visible)
        {
            if (root != null)
            {
                root.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Reverses a like on the bound photo: count down by one, checked cleared, grey icon, and
         * the like listener attached again.
         */
        public void unlike()
        {
            praiseIcon.setImageResource(R.drawable.album_photo_like_grey);
            dataSource.getData().rotation--;
            dataSource.getData().checked = false;
            praiseCount.setText(dataSource.getData().rotation + "");
            praiseLayout.setOnClickListener(clickListener);
        }

        /**
         * Changes only the views: the red icon, lastPhoto's current rotation and no click
         * listener; the count itself is raised by incrementPraise, and checked is not set here.
         */
        public void like()
        {
            praiseIcon.setImageResource(R.drawable.album_photo_like_red);
            praiseCount.setText(lastPhoto.rotation + "");
            praiseLayout.setOnClickListener(null);

        }

        public void incrementPraise()
        {
            dataSource.getData().rotation++;
            praiseCount.setText(dataSource.getData().rotation + "");
        }

    }

    /**
     * Implemented by RemoteMoreMenuListener, which is handed to TopBarHolder and its more-button
     * listener.
     */
    public interface ViewCallback
    {
        void onViewReady(View v);
    }

    protected boolean isFileExists(String filePath)
    {
        if (filePath == null || filePath.isEmpty()) return false;
        return new File(filePath).exists();
    }

    /**
     * Holders are recycled, so the one at index may be laid out for another position; it is
     * returned only when laid out and positioned at index, otherwise null.
     */
    PhotoItem findItem(int index)
    {

        HolderAdapter.ViewHolder holder = presenter.getItemAt(index);
        if (holder.laidOut && holder.position == index)
        {
            return (PhotoItem) holder;
        }
        return null;
    }

    /**
     * The overload with a state reports load progress for a page; the one without a state reports
     * that a page became selected.
     */
    class PhotoAdapter extends PageViewUploader<Photo>
    {

        @Override
        protected HolderAdapter.ViewHolder getItem(int index)
        {
            return createItemHolder();
        }

        @Override
        protected void bindItem(int index, int offset, HolderAdapter.ViewHolder holder,
                                int state, DataInfo<Photo> data)
        {
            // Load updates refresh currentPhoto only for the selected page, while the selection
            // overload sets it from any non-null data.
            if (data != null && index == currentIndex)
            {
                currentPhoto = data.getData();
            }
            onItemUpdate(index, offset, holder, state, data);

        }

        @Override
        protected void bindItem(int index, int offset, HolderAdapter.ViewHolder holder,
                                DataInfo<Photo> data)
        {
            if (data != null)
            {
                currentPhoto = data.getData();
            }
            onItemSelected(index, offset, holder, data);

            LogUtil.info("RemoteAlbumActivity", "Visibile");
            // The open AlbumActivity (currentActivity) keeps the shown photo's position, if one exists.
            if (AlbumActivity.currentActivity != null)
            {
                AlbumActivity.currentActivity.setFirstItemPosition(index, offset);
            }

        }

    }

    /**
     * Page holder whose view references are filled in by createItemHolder; the private constructor
     * keeps creation inside this activity.
     */
    class PhotoItem extends HolderAdapter.ViewHolder
    {
        public ImageView imageView;
        public View loadingView;
        private RoundProgressBar progressBar;
        public ViewGroup errorView;

        private PhotoItem()
        {
        }

        /**
         * Sets the bitmap when there is one, then picks the page look: spinner when nothing has
         * started, error view when the task failed, round progress for an original image that is
         * still loading, and otherwise a spinner only while no bitmap has arrived.
         */
        private void updateImage(BitmapTask task, Bitmap bmp)
        {
            GestureImageView img = (GestureImageView) imageView;

            if (img != null && bmp != null)
            {
                img.setRotation(0);
                img.setImageBitmap(bmp);
            }

            if (task == null && bmp == null)
            { // 还没加载

                setErrorVisible(false);// 隐藏错误视图

                setProgressVisible(false);// 隐藏原图加载进度条

                setLoading(true);// “正在加载”视图可见

            }
            else if (task.isFailed())
            {// 加载失败

                DataLog.logDebug("onItemUpdate 加载图片失败");

                setErrorVisible(true); // 显示错误视图

                setProgressVisible(false);// 隐藏原图加载进度条

                setLoading(false);// “正在加载”视图不可见

            }
            else
            {
                // 默认错误页不可见
                setErrorVisible(false);

                // Task 2 is shown as original-image progress only when it is an
                // OriginalImageLoader; when it is neither loading nor done, the progress and
                // loading views stay as they were.
                if (task.getIndex() == 2)
                {
                    // 显示原图加载的进度
                    OriginalImageLoader originalLoader = null;
                    if (task instanceof OriginalImageLoader)
                    {
                        originalLoader = (OriginalImageLoader) task;
                    }

                    if (originalLoader != null)
                    {
                        if (originalLoader.isLoading())
                        {// 正在加载原图
                            DataLog.logDebug("onItemUpdate 更新大图进度%s", originalLoader.progress);

                            progressBar.setProgress(originalLoader.progress);// 更新进度

                            setProgressVisible(true);// 显示原图加载进度条

                            setLoading(false);// 隐藏“正在加载“视图

                        }
                        else if (originalLoader.isDone())
                        {// 原图加载结束

                            setProgressVisible(false);// 隐藏原图加载进度条

                            setLoading(false);// 隐藏“正在加载”视图

                        }
                    }

                }
                else
                {

                    if (task.getWeight() == 100)
                    {

                    }

                    // Tasks other than 2 keep the spinner running until a bitmap is available.
                    if (bmp == null)
                    {
                        // 显示加载进度视图

                        setProgressVisible(false);// 隐藏原图加载进度条

                        setLoading(true);// 显示“正在加载”视图

                    }
                    else
                    {
                        setProgressVisible(false);// 隐藏原图加载进度条

                        setLoading(false);// 隐藏“正在加载”视图

                    }
                }

            }
        }

        /**
         * 设置是否可见
         *
         * @param visible 是否可见
         */
        void setLoading(boolean visible)
        {
            loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

            if (visible)
            {
                Animation progressAnimation = AnimationUtils.loadAnimation(
                        RemoteAlbumActivity.this, R.anim.rotate);
                LinearInterpolator lir = new LinearInterpolator();
                progressAnimation.setInterpolator(lir);
                // Clearing first means each call that shows the spinner restarts the rotation with
                // a freshly loaded animation.
                loadingView.clearAnimation();
                loadingView.startAnimation(progressAnimation);
            }
            else
            {
                loadingView.clearAnimation();
            }
        }

        /**
         * 设置是否可见
         *
         * @param visible 是否可见
         */
        private void setProgressVisible(boolean visible)
        {
            progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * 设置错误视图是否可见
         *
         * @param visible 是否可见
         */
        private void setErrorVisible(boolean visible)
        {
            errorView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Drops the bitmap when the holder is recycled, so the reused page does not show the
         * previous photo while its new one loads.
         */
        @Override
        protected void onRecycle()
        {
            if (imageView != null)
            {

                imageView.setImageBitmap(null);
            }
        }
    }

    /**
     * Tries the parent cache loader first; if that yields nothing it decodes from a file path for
     * local photos, or asks ImageLoader for a bitmap at the app's target size. isLocal records
     * which way the bitmap came. The constructor reports state 5 for its index to the presenter as
     * soon as it is created.
     */
    class PhotoLoader extends ImageDecoder.CachedImageLoader
    {
        private int maxSize = 1024;
        protected boolean isLocal = false;

        public PhotoLoader(Photo photo, int index)
        {
            super(photo, index);

            presenter.updateItem(index, 5);
        }

        @Override
        protected Bitmap loadBitmap(Photo photo)
        {
            LogUtil.info("RemoteAlbumActivity", "load");
            Bitmap bmp = super.loadBitmap(photo);

            // 本地能获取到
            if (bmp != null)
            {
                isLocal = true;
                return bmp;
            }
            else
            {// 本地获取不到，再次尝试
                String filePath = photo.getPath();
                // Because && binds tighter than ||, the file path is decoded when the photo is
                // normal, when its photo id is empty, or when its path is non-empty and starts
                // with "/".
                if (photo.isNormal() || AppUtil.isEmpty(photo.getPhotoId()) ||
                        !AppUtil.isEmpty(filePath) && filePath.startsWith("/"))
                {// 本地图片或者Photo中的id为空
                    LogUtil.info("RemoteAlbumActivity", "isLocal");
                    try
                    {
                        BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(
                                photo.getPath(), false);
                        int origWidth = decoder.getWidth();
                        int origHeight = decoder.getHeight();
                        int size = Math.max(origWidth, origHeight);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // For a 4000 x 3000 image the larger side is 4000, so 1024 / 4000 = 0.256
                        // is the ratio handed to BitmapUtils.computeSampleSize.
                        options.inSampleSize = BitmapUtils.computeSampleSize((float) maxSize / size);
                        Bitmap temp = decoder.decodeRegion(new Rect(0, 0, origWidth,
                                origHeight), options);
                        decoder.recycle();
                        if (temp != null)
                        {
                            // 旋转
                            if (photo.createTime != 0)
                            {
                                // createTime is used as the number of degrees to rotate; the
                                // unrotated bitmap is recycled only when rotateBitmap returned a
                                // different one, so a returned-as-is bitmap is never freed.
                                int degrees = (int) photo.createTime;
                                Bitmap rotateBitmap = ImageDecoder.rotateBitmap(temp,
                                        degrees);
                                if (rotateBitmap != temp)
                                {
                                    temp.recycle();
                                }

                                bmp = rotateBitmap;

                            }
                            else
                            {

                                bmp = temp;
                            }

                        }
                        else
                        {
                            LogUtil.info("RemoteAlbumActivity", "bmp is null");
                            bmp = null;
                        }
                    } catch (IOException ex)
                    {
                        // A decoder failure leaves bmp null, which is what the loader then
                        // returns.
                        ex.printStackTrace();
                    }

                }
                else
                {
                    // 云端
                    LogUtil.info("RemoteAlbumActivity", "isn't Local");
                    // Cloud photos are fetched by path and photo id at the application's target
                    // width and height.
                    isLocal = false;
                    // 获取Photo中的缩小化的宽度
                    int thumbWidth = photo.thumbWidth;
                    // 获取Photo中的缩小化的高度
                    int thumbHeight = photo.thumbHeight;
                    int targetWidth = AlbumApplication.getInstance().getTargetWidth();
                    int targetHeight = AlbumApplication.getInstance().getTargetHeight();

                    bmp = ImageLoader.getInstance().loadBitmap(photo.getPath(),
                            photo.getPhotoId(), targetWidth, targetHeight);
                }

            }
            return bmp;
        }
    }

    /**
     * Loads the original image and reports 100 as its weight; progress holds the latest count that
     * updateImage shows on the round progress bar.
     */
    class OriginalImageLoader extends ImageDecoder.DownloadingImageLoader
    {
        protected int progress = 0;

        public OriginalImageLoader(Photo photo, int index)
        {
            super(photo, index);
        }

        @Override
        public int getWeight()
        {
            return 100;
        }

        @Override
        protected void onDownloadProgress(int index, int count)
        {
            LogUtil.info("RemoteAlbumActivity", "myoriginal");
            if (!isMarkedDestroyed())
            {
                progress = count;
                DataLog.logDebug("MyOriginalImage.onProgress index=%s  progress=%s", index, count);
                PhotoItem item = findItem(index);
                if (item != null)
                {
                    item.progressBar.setProgress(count);
                }
            }
        }
    }

    @Override
    protected BottomBarHost createBottomBar(View bar)
    {
        bottomBar = new SaveBarHolder(bar);
        return bottomBar;
    }

    /**
     * Task 201 for saving the photo; it uses the given index as its priority. finished is what
     * isEmpty reports back to onItemUpdate.
     */
    class LocalFileTask extends LoadTask
    {

        Photo photo;
        boolean finished = false;

        public LocalFileTask(Photo photo, int index)
        {
            this.photo = photo;
            this.priority = index;
        }

        @Override
        protected void load()
        {
            // A normal photo counts as finished at once, and no file work or toast follows.
            if (photo.isNormal())
            {
                finished = true;
            }
            else
            {
                // 已下载的文件移到目标路径并通知媒体库扫描
                String rawPath = PhotoPaths.getRawFilePath(photo);
                File file = new File(rawPath);
                // A downloaded raw file becomes the jpg and is scanned; without it a download
                // starts when the network is up and the task stays unfinished.
                if (file.exists())
                {
                    String jpgPath = PhotoPaths.getJpgFilePath(photo);
                    File newJpgFile = new File(jpgPath);
                    if (newJpgFile.exists())
                    {
                        // An existing jpg is removed first, so the rename has no existing file in
                        // its way.
                        newJpgFile.delete();
                    }
                    if (file.renameTo(newJpgFile))
                    {
                        MediaScannerConnection.scanFile(AlbumApplication.getInstance(), new String[]
                                {
                                newJpgFile.getPath().toString()
                                }, null, new MediaScanIgnoreListener(this));
                        finished = true;
                    }
                }
                else
                {// Otherwise download for item
                    if (AppUtil.checkNetwork())
                    {
                        PhotoOperator.getInstance().downloadToFile(photo, true);
                        finished = false;
                    }
                }
                photo = null;
                if (finished)
                {
                    if (!isMarkedDestroyed())
                    {
                        if (currentItem != null)
                        {
                            // View.post runs the toast on the UI thread, and only while a current
                            // page exists and the activity is not marked destroyed.
                            currentItem.itemView.post(new SaveSuccessToast(this));
                        }
                    }
                }
            }
        }

        @Override
        public boolean isEmpty()
        {
            return !finished;
        }

        @Override
        protected void onStop(int when)
        {

        }
    }

    @Override
    protected void onDestroy()
    {
        // Reinstates the item source saved in onCreate before the activity is torn down.
        getAlbum().setItemSource(previousItemSource);

        super.onDestroy();
    }

    /**
     * Returns 0 after copying, -2 when copying or closing the streams fails, and -1 when the
     * source did not exist.
     */
    public static int copyFile(String source, String target)
    {
        File sFile = new File(source);
        File tFile = new File(target);
        if (!sFile.exists())
        {
            if (!sFile.getParentFile().exists())
            {
                sFile.getParentFile().mkdirs();
            }
            try
            {
                sFile.createNewFile();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            if (!tFile.exists())
            {
                if (!tFile.getParentFile().exists())
                {
                    tFile.getParentFile().mkdirs();
                }
                try
                {
                    tFile.createNewFile();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (tFile.exists())
            {
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try
                {
                    inputStream = new BufferedInputStream(new FileInputStream(sFile));
                    outputStream = new BufferedOutputStream(new FileOutputStream(tFile));
                    byte[] buffer = new byte[2048];
                    int n = 0;
                    while ((n = inputStream.read(buffer)) != -1)
                    {
                        outputStream.write(buffer, 0, n);
                    }
                    return 0;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return -2;
                } finally
                {
                    try
                    {
                        if (null != inputStream)
                        {
                            inputStream.close();
                        }
                        if (null != outputStream)
                        {
                            outputStream.flush();
                            outputStream.close();
                        }
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                        return -2;
                    }
                }
            }
            return 0;
        }
        return -1;
    }

    /**
     * Clears the shared field after dismissing, so the next share builds a new dialog; a dialog
     * that is not showing is left in place.
     */
    public static void dismissProgress()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Both bars share one flag, so they always hide and show together.
     */
    final void toggleBars()
    {
        barsVisible = !barsVisible;
        if (topBar != null) topBar.setVisible(barsVisible);
        if (bottomBar != null)
            bottomBar.setVisible(barsVisible);
    }

    /**
     * Reuses the shared dialog when one exists; otherwise a cancellable LoadingDialog is built
     * with a DismissOnCancelListener for this activity.
     */
    private void showShareProgress()
    {
        if (progressDialog == null)
            progressDialog = LoadingDialog.show(this, R.drawable.anim_update,
                    "正在准备分享，请稍候...", true, true, new DismissOnCancelListener(this));
        else
            progressDialog.show();
    }

}
