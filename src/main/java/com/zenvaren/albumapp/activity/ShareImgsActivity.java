/*
 * Receives images shared from other apps through SEND or SEND_MULTIPLE and lets the user pick an
 * album to put them in, or name a new one. handleIntent fills selectedPhotos with photos the local
 * album already knows. For a single unknown file URI it copies the file into a share folder so
 * that the scanned MediaItem lands in sharedPhotos. AlbumLoaderThread fetches local and server
 * albums a page at a time and posts them to ResultHandler, which merges, sorts and prepends a
 * create-album entry before refreshing AlbumPickerAdapter. shareToAlbum and shareToAlbumByName
 * pass the combined local ids to MainActivity and close this screen.
 */
package com.zenvaren.albumapp.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.library.utils.IoUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.albumcover.CoverFileCache;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumDataStore;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;
import com.zenvaren.albumapp.extendui.LoadingOverlay;
import com.zenvaren.albumapp.extendui.PullRefreshListView;
import com.zenvaren.albumapp.local.data.LocalMediaItem;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.local_album.media.MediaItem;
import com.zenvaren.albumapp.local.local_album.media.MediaStoreScanner;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.EditTextDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the list's last-item and refresh callbacks to drive paging; both are registered in
 * initViews.
 */
public class ShareImgsActivity extends BaseActivity implements PullRefreshListView.OnLastItemVisibleListener, PullRefreshListView.OnRefreshListener {

    private AlbumPickerAdapter albumAdapter;
    private PullRefreshListView albumListView;
    /**
     * Photos resolved from shared URIs that the local album already knows; their local ids follow
     * the scanned media ids in the list given to MainActivity.
     */
    private ArrayList<LocalPhoto> selectedPhotos = new ArrayList<LocalPhoto>();
    /**
     * Media items found by MediaStoreScanner for files copied into the share folder; their
     * mediaIds come first in the list passed to MainActivity.
     */
    ArrayList<MediaItem> sharedPhotos = new ArrayList<MediaItem>();
    private Context context = null;
    private LoadingOverlay loadingOverlay = new LoadingOverlay();
    /**
     * The page size passed to getAlbumList. A page shorter than this marks the list complete.
     */
    private final int pageSize = 15;
    /**
     * What codes for ResultHandler: albumsLoadedWhat carries a loaded album list in obj, and
     * photoScanWhat signals that a copied photo was found by the scanner.
     */
    private final int albumsLoadedWhat = 2;
    private final int photoScanWhat = 3;
    /**
     * Set by the loader thread when a short or null page arrives or no request can be built; once
     * true, onLastItemVisible and onRefresh stop asking for pages.
     */
    private boolean loadFinished = false;
    /**
     * The same instance is passed to every getAlbumList call and is never reset here, so whatever
     * position it records carries across pages.
     */
    private StringBuffer pageCursor = new StringBuffer("");
    ResultHandler handler = new ResultHandler();
    /**
     * Backing list of AlbumPickerAdapter; only ResultHandler changes it, on the main thread, and
     * after each handled page index 0 is the create-album entry.
     */
    private ArrayList<PhotoInfo> albums = new ArrayList();
    /**
     * Non-null while a load is pending; ResultHandler clears it, and onRefresh only starts a
     * thread when it is null, so refreshes never run two loads at once.
     */
    private AlbumLoaderThread loaderThread = null;

    MediaStoreScanner localAlbumScanner = new MediaStoreScanner();
    MediaScannerConnection scanner = null;

    /**
     * Parses text of the form yyyy-MM-dd HH:mm:ss. Null or empty text gives null, and so does text
     * that does not match, because parse with a ParsePosition returns null instead of throwing;
     * text after a matching prefix is ignored.
     */
    public static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.parse(text, new ParsePosition(0));
    }

    public ShareListener listener = new ShareImgsCallback(this);

    public interface ShareListener {
        void onAlbumSelected(PhotoInfo photoInfo);
        void onCancel();
    }

    /**
     * Returns without doing anything when both lists are empty. Otherwise it lists the scanned
     * media ids first, then the local ids of selectedPhotos, skipping photos the local album
     * cannot map to an item. For example, one shared item plus two selected photos of which one is
     * unmapped gives two ids. It then opens MainActivity in add-photos mode for albumInfo and
     * finishes.
     */
    void shareToAlbum(PhotoInfo albumInfo) {
        if ((this.selectedPhotos == null || this.selectedPhotos.size() <= 0)
                && (this.sharedPhotos == null || this.sharedPhotos.size() <= 0)) {
            return;
        }

        ArrayList<Integer> localPhotoList = new ArrayList<Integer>();
        for(int i=0; i < sharedPhotos.size(); i++)
        {
            MediaItem item = sharedPhotos.get(i);
            localPhotoList.add(item.mediaId);
        }
        for (int i = 0; i < this.selectedPhotos.size(); i++) {
            LocalMediaItem item = AlbumApplication.getInstance().getLocalAlbum().getItem(this.selectedPhotos.get(i));
            if (item != null) {
                localPhotoList.add(item.localId);
            }
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putIntegerArrayListExtra("local_photo_list", localPhotoList);
        intent.putExtra("extra_album_info", albumInfo);
        intent.putExtra("is_add_photos_mode", true);
        intent.putExtra("is_fromshare", true);
        startActivity(intent);
        finish();
    }

    /**
     * Called from the loader thread, not the main thread.
     */
    private void setLoadFinished(boolean isFinished) {
        this.loadFinished = isFinished;
    }

    /**
     * Loads one page of albums. With loadLocal set, it first reads the local store and drops the
     * entries marked as on the server before the server page is added.
     */
    private class AlbumLoaderThread extends Thread {
        private boolean loadLocal = false;

        public AlbumLoaderThread(boolean loadLocal) {
            this.loadLocal = loadLocal;
        }

        @Override
        public void run() {
            // This local list shadows the activity's albums field, so the worker never touches the
            // adapter's list and only hands this one over in the message.
            ArrayList<PhotoInfo> albums = null;
            if (this.loadLocal) {
                albums = ShareImgsActivity.this.loadAlbums();
                if (albums != null && !albums.isEmpty()) {
                    // Matches are collected first and removed afterwards, because calling remove
                    // on the list during the iterator loop would throw
                    // ConcurrentModificationException.
                    ArrayList<PhotoInfo> serverAlbums = new ArrayList();
                    Iterator<PhotoInfo> it = albums.iterator();
                    while (it.hasNext()) {
                        PhotoInfo album = it.next();
                        if (album.isOnServer()) {
                            serverAlbums.add(album);
                        }
                    }
                    if (!serverAlbums.isEmpty()) {
                        albums.removeAll(serverAlbums);
                    }
                }
            }
            // The finally block posts on every exit, including the early returns and an exception,
            // so ResultHandler still runs and clears loaderThread; obj is null when no local list
            // was read and no request could be made.
            try {
                AlbumApi service = UserCenterHelper.createRequest(ShareImgsActivity.this);
                if (service == null) {
                    ShareImgsActivity.this.setLoadFinished(true);
                    return;
                }
                ArrayList<PhotoInfo> page = service.getAlbumList(pageSize, ShareImgsActivity.this.pageCursor, true, 100);
                if (page == null) {
                    ShareImgsActivity.this.setLoadFinished(true);
                    return;
                }
                // Exactly 15 results leave paging open even if nothing remains; the next request
                // then returns an empty page, 0 < 15, which closes it.
                if (page.size() < pageSize) {
                    ShareImgsActivity.this.setLoadFinished(true);
                }
                if (albums == null) {
                    albums = new ArrayList();
                }
                albums.addAll(page);
            } finally {
                ShareImgsActivity.this.handler.sendMessage(ShareImgsActivity.this.handler.obtainMessage(albumsLoadedWhat, albums));
            }
        }
    }

    /**
     * Orders albums by width descending, then by the date parsed from albumName with the newest
     * first. Entries with no parsable date sort after dated ones, and two undated entries compare
     * equal. For example, widths 2 and 1 put the width-2 album first whatever the dates.
     */
    private class AlbumDateComparator implements Comparator {
        private AlbumDateComparator() {
        }

        @Override
        public int compare(Object first, Object second) {
            int result = -1;
            PhotoInfo info1 = (PhotoInfo) first;
            PhotoInfo info2 = (PhotoInfo) second;
            if (info2.width < info1.width) {
                return -1;
            }
            if (info2.width > info1.width) {
                return 1;
            }
            Date date1 = ShareImgsActivity.parseDate(info1.albumName);
            Date date2 = ShareImgsActivity.parseDate(info2.albumName);
            if (date1 == null && date2 == null) {
                return 0;
            }
            if (date1 == null) {
                return 1;
            }
            // Comparing date2 to date1, the reverse of the natural order, is what puts later dates
            // first.
            return date2 == null ? -1 : date2.compareTo(date1);
        }
    }

    /**
     * Created by a field initializer on the main thread, so its no-argument constructor binds it
     * to the main looper; this is the only code that changes albums and notifies the adapter.
     */
    class ResultHandler extends Handler {
        private ResultHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case albumsLoadedWhat:
                    // the first entry without url is the "create album" placeholder
                    if (albums.size() > 0 && TextUtils.isEmpty(albums.get(0).url)) {
                        albums.remove(0);
                    }
                    // Each received album replaces an existing entry with the same id, inheriting
                    // that entry's orientation and width, and is appended; unknown ids are simply
                    // appended, so reloading a page does not duplicate albums already shown.
                    ArrayList<PhotoInfo> receivedAlbums = (ArrayList<PhotoInfo>) msg.obj;
                    if (receivedAlbums != null && receivedAlbums.size() > 0) {
                        for (int i = 0; i < receivedAlbums.size(); i++) {
                            PhotoInfo info = receivedAlbums.get(i);
                            for (int j = 0; j < albums.size(); j++) {
                                if (albums.get(j).id.equals(info.id)) {
                                    info.orientation = albums.get(j).orientation;
                                    info.width = albums.get(j).width;
                                    albums.remove(j);
                                    break;
                                }
                            }
                            albums.add(info);
                        }
                        // Sorting happens only when something arrived; an empty or null result
                        // keeps the previous order.
                        Collections.sort(albums, new AlbumDateComparator());
                    }
                    if (albums.size() > 0) {
                    }
                    // Re-added at index 0 on every message after the earlier removal, so the head
                    // holds a single placeholder; getView draws it with create_album because its
                    // position is 0.
                    albums.add(0, new PhotoInfo("","","新建相册","","","",0, LoginManager.getInstance().getUserId()));
                    albumListView.endLoadMore();
                    albumAdapter.notifyDataSetChanged();
                    // Clearing this lets the next onRefresh start another loader thread.
                    loaderThread = null;
                    // The overlay fades here only when some photo was collected; the photoScanWhat
                    // case covers a scan result that arrives after the albums.
                    if((sharedPhotos.size() > 0 || selectedPhotos.size() > 0) && loadingOverlay != null)
                        loadingOverlay.fadeOut();
                    break;
                case photoScanWhat: {
                    // A scan result that arrives before any album page leaves the overlay up, and
                    // the album message then removes it.
                    if (albums != null && albums.size() > 0) {
                        if (loadingOverlay != null) {
                            loadingOverlay.fadeOut();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Renders albums with addto_album_item_layout, reusing rows through a ViewHolder kept as the
     * row's tag.
     */
    class AlbumPickerAdapter extends ArrayAdapter<PhotoInfo> {
        final ShareImgsActivity activity = ShareImgsActivity.this;
        private LayoutInflater inflater;

        public AlbumPickerAdapter(Context context, int layout, List<PhotoInfo> list) {
            super(context, layout, list);
            this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            PhotoInfo item = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.addto_album_item_layout, container, false);
                holder = new ViewHolder();
                holder.coverView = (ImageView) convertView.findViewById(R.id.album_cover);
                holder.nameView = (TextView) convertView.findViewById(R.id.album_name);
                convertView.setTag(holder);
                convertView.setClickable(true);

                // Attached only when a row is first inflated, so recycled rows keep the same
                // listener; it receives the adapter, not a position.
                convertView.setOnClickListener(new ShareAlbumClickListener(this));
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (!(holder == null || item == null)) {
                if (holder.coverView != null) {
                    // The cover is cleared before binding so a recycled row does not keep the
                    // previous album's image, and its tag is reset to the current item.
                    holder.coverView.setImageDrawable(null);
                    holder.coverView.setTag(item);
                }
                if (holder.coverView != null) {
                    // Position 0 is the create-album placeholder and gets a fixed drawable; other
                    // rows load getPreviewUrl through ImageLoader asynchronously.
                    if (position == 0) {
                        holder.coverView.setImageDrawable(context.getResources().getDrawable(R.drawable.create_album));
                    } else {
                        ImageLoader.getInstance().displayImage(item.getPreviewUrl(), holder.coverView, new ShareCoverLoadListener(this));
                    }
                }
                if (holder.nameView != null) {
                    holder.nameView.setText(item.thumbnailUrl);
                }
            }
            return convertView;
        }

        private class ViewHolder {
            public ImageView coverView;
            public TextView nameView;

            private ViewHolder() {
            }
        }
    }

    /**
     * Resolves one shared URI. A photo the local album knows goes to selectedPhotos. Otherwise a
     * file URI is copied into the share folder, and copyFile records the scanned MediaItem; a
     * failed copy shows a toast.
     */
    void handleSingleImage(Intent intent) {
        LocalPhoto photo;
        Uri imageUri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
        if (imageUri != null) {
            photo = AlbumApplication.getInstance().getLocalAlbum().getPhotoByUri(imageUri, "");
            if (photo != null) {
                this.selectedPhotos.add(photo);
            } else {
                String imgPath = "";
                // Only file URIs yield a path; for other schemes imgPath stays empty, and copyFile
                // rejects the empty path as not an existing file.
                if (imageUri.getScheme().compareTo("file") == 0) {
                    imgPath = imageUri.toString().replace("file://", "");
                }
                String shareDir = getShareDir(AlbumApplication.getInstance().getApplicationContext(), "ZenvarenShare");
                File destDir = new File(shareDir);
                if (destDir != null && destDir.isDirectory()) {
                    File srcFile = new File(imgPath);
                    // The destination is named by the value readFileMd5 returns for the source, so
                    // identical values map to the same file, and copyFile reuses an existing
                    // destination instead of copying again.
                    String destFileName = shareDir + CoverFileCache.readFileMd5(srcFile) + ".jpg";
                    File destFile = new File(destFileName);
                    if (destFile.exists()) {
                    }
                    boolean copied = copyFile(srcFile, destFile, Boolean.valueOf(true));
                    if (true != copied) {
                        AppUtil.showToast(this, "分享到相册的图片读取失败");
                    }
                }
            }
        }
    }

    /**
     * Only URIs the local album can resolve are kept; the rest are dropped without the copy that
     * the single-image path attempts.
     */
    void handleMultipleImages(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
        if (imageUris != null) {
            for (Uri imageUri : imageUris) {
                LocalPhoto photo = AlbumApplication.getInstance().getLocalAlbum().getPhotoByUri(imageUri, "");
                if (photo != null) {
                    this.selectedPhotos.add(photo);
                }
            }
        }
    }

    /**
     * Both lists are reset so that an intent arriving through onNewIntent replaces earlier photos.
     * SEND or SEND_MULTIPLE with a non-image type is ignored without finishing; any other action,
     * or a null type, finishes the activity.
     */
    void handleIntent(Intent intent) {
        if (this.selectedPhotos == null) {
            this.selectedPhotos = new ArrayList<LocalPhoto>();
        }
        if (this.sharedPhotos == null) {
            this.sharedPhotos = new ArrayList<MediaItem>();
        }
        this.selectedPhotos.clear();
        this.sharedPhotos.clear();
        String action = intent.getAction();
        String type = intent.getType();
        if ("android.intent.action.SEND".equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSingleImage(intent);
            }
        } else if ("android.intent.action.SEND_MULTIPLE".equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleMultipleImages(intent);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = this;
        // A finish inside handleIntent does not stop onCreate; the layout, action bar and loader
        // thread are still set up afterwards.
        handleIntent(getIntent());
        setContentView(R.layout.photo_addto_album_selecter_layout);
        initActionBar();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the photo lists are rebuilt; albums already loaded stay on screen.
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        setResult(RESULT_CANCELED);
        super.onDestroy();
    }

    void initActionBar() {
        XActionBar bar = getTitleBar();
        if (bar != null) {
            bar.setReturnButtonVisible(true);
            bar.setMoreButtonVisible(false);
            bar.setTitle(getResources().getString(R.string.add_photo_to_album));
            bar.setTitleClickListener(new ShareImgsFinishListener(this));
        }
    }

    protected void initViews() {
        // The loader starts before the adapter and list view exist. Its result reaches them
        // through handler, which is handled on the main thread only after onCreate returns.
        this.loaderThread = new AlbumLoaderThread(true);
        this.loaderThread.start();

        this.albumAdapter = new AlbumPickerAdapter(context, R.layout.addto_album_item_layout, this.albums);
        this.albumListView = (PullRefreshListView) findViewById(R.id.album_list);
        this.albumListView.setAdapter(this.albumAdapter);
        this.albumListView.setOnLastItemVisibleListener(this);
        this.albumListView.setOnRefreshListener(this);
        // The overlay covers Frame_panel until ResultHandler fades it.
        this.loadingOverlay.show(this, (FrameLayout) findViewById(R.id.Frame_panel));
    }

    /**
     * Runs on the loader thread. It reads album ids from the local store with fixed query
     * arguments and loads each one, skipping ids that give null. It returns null when no store can
     * be created or the id query gives null, and an empty list when there are no ids.
     */
    ArrayList<PhotoInfo> loadAlbums() {
        AlbumDataStore personalStore = UserCenterHelper.createLoader(this);
        if (personalStore == null) {
            return null;
        }
        ArrayList<PhotoInfo> list = null;
        ArrayList<String> ids = personalStore.queryAlbumIds(111110, "", null);
        if (ids != null) {
            list = new ArrayList();
            for (String albumId : ids) {
                PhotoInfo album = personalStore.queryAlbumForAnyUser(albumId, null);
                if (album != null) {
                    list.add(album);
                }
            }
        }
        return list;
    }

    @Override
    public void onLastItemVisible() {
        // Only puts the list into its load-more state unless paging is finished; no thread is
        // started here.
        if (!this.loadFinished) {
            this.albumListView.beginLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // Starts a server-only load with no local read when paging is open and no loader is
        // pending; once paging is finished it just closes the list's loading state.
        if (!this.loadFinished) {
            if (this.loaderThread == null) {
                this.loaderThread = new AlbumLoaderThread(false);
                this.loaderThread.start();
            }
        } else {
            this.albumListView.endLoadMore();
        }
    }

    final void showCreateAlbumDialog() {
        EditTextDialog dialog = new EditTextDialog(this, getResources().getString(R.string.create_new_album), getResources().getString(R.string.input_album_name));
        dialog.setConfirmClickListener(new ShareDialogConfirmListener(this, dialog));
        dialog.showKeyboard();
        dialog.show();
    }

    /**
     * Builds the same id list as shareToAlbum, but passes the typed album name under name, with no
     * album info or add-photos flag.
     */
    void shareToAlbumByName(String albumName) {
        if ((this.selectedPhotos == null || this.selectedPhotos.size() <= 0)
                && (this.sharedPhotos == null || this.sharedPhotos.size() <= 0)) {
            return;
        }
        ArrayList<Integer> localPhotoList = new ArrayList<Integer>();
        for(int i=0; i < sharedPhotos.size(); i++)
        {
            MediaItem item = sharedPhotos.get(i);
            localPhotoList.add(item.mediaId);
        }
        for (int i = 0; i < this.selectedPhotos.size(); i++) {
            LocalMediaItem item = AlbumApplication.getInstance().getLocalAlbum().getItem(this.selectedPhotos.get(i));
            if (item != null) {
                localPhotoList.add(item.localId);
            }
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putIntegerArrayListExtra("local_photo_list", localPhotoList);
        intent.putExtra("name", albumName);
        intent.putExtra("is_fromshare", true);
        startActivity(intent);
        finish();
    }

    /**
     * Returns false for a source that is missing, not a regular file or unreadable, or that lies
     * inside this app's data directory. If the destination exists and the media store knows it,
     * the MediaItem is added to sharedPhotos, photoScanWhat is posted and true is returned without
     * a scan. Otherwise the file is copied in 1 KB chunks, or kept if it already exists. A
     * MediaScannerConnection with ShareMediaScanClient then starts for the destination, and true
     * is returned before that scan finishes.
     */
    public boolean copyFile(File fromFile, File toFile, Boolean rewrite) {
        if (!fromFile.exists() || !fromFile.isFile() || !fromFile.canRead()) {
            return false;
        }
        if (isInAppDataDir(fromFile)) {
            return false;
        }
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        if (toFile.exists()) {
            // The scanner is reloaded first so that a file copied by an earlier share is found.
            localAlbumScanner.reload();
            MediaItem item = localAlbumScanner.getImageByPath(toFile.getAbsolutePath());
            if (item != null) {
                sharedPhotos.add(item);
                handler.sendEmptyMessage(photoScanWhat);
                return true;
            }
        } else {
            FileInputStream input = null;
            FileOutputStream output = null;
            try {
                input = new FileInputStream(fromFile);
                output = new FileOutputStream(toFile);
                byte buffer[] = new byte[1024];
                int count;
                while ((count = input.read(buffer)) > 0) {
                    output.write(buffer, 0, count);
                }
                input.close();
                output.close();
            } catch (Exception ex) {
                return false;
            } finally {
                IoUtils.closeQuietly(input);
                IoUtils.closeQuietly(output);
            }
        }
        scanner = new MediaScannerConnection(AlbumApplication.getInstance().getApplicationContext(), new ShareMediaScanClient(this, toFile));
        scanner.connect();
        return true;
    }

    /**
     * Canonical paths make symlinks and .. segments resolve before comparing. The appended
     * separator stops a sibling from matching: with a data dir /d/x, /d/x/f matches but /d/xy/f
     * does not. If either path cannot be resolved, the file counts as inside, so copyFile refuses
     * it.
     */
    private boolean isInAppDataDir(File file) {
        try {
            String path = file.getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Returns a path ending in a separator, so callers append file names directly. It uses
     * external storage when mounted, else the directory returned by getDir, and creates the folder
     * if missing.
     */
    public String getShareDir(Context context, String dirName) {
        String path;
        if (isSdCardMounted()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + dirName + File.separator;
        } else {
            path = context.getDir(dirName, Context.MODE_MULTI_PROCESS).getAbsolutePath() + File.separator;
        }
        createDirectory(path);
        return path;
    }

    public void createDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public boolean isSdCardMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return "mounted".equals(Environment.getExternalStorageState());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
