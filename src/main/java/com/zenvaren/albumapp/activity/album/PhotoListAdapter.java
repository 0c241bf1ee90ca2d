/*
 * Feeds a list view with one header row followed by rows from a copy of the activity's photo data
 * source; in that copy, loadPhotoList inserts a date bar row and a divider row before the first
 * photo and before each photo whose day value is earlier than the row above. getView binds photo
 * rows through ViewHolder objects stored as view tags and attaches praise, comment, more, owner
 * and upload listeners that call back into this adapter. Praise is optimistic: addPraise updates
 * the row first, PraiseThread sends the request, and a failure returns as message 1 to
 * removePraise. Face results are shown once per adapter and remembered per album id in a static
 * map.
 */
package com.zenvaren.albumapp.activity.album;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BigPhoto.PhotoIntentHelper;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.extendui.LoadingOverlay;
import com.zenvaren.albumapp.config.AddressLookup;
import com.zenvaren.albumapp.config.BroadcastUtils;
import com.zenvaren.albumapp.model.DownloadTask;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Per-row cache of the views of picture_list_item, kept as the row view's tag; photo is the
     * Photo last bound to it, which bindPhotoItemView compares on reuse and openBigPhoto uses to
     * locate the row.
     */
    public static class ViewHolder {
        FrameLayout frameLayout;
        ImageView pictureView;
        View itemView;
        TextView descriptor;

        Photo photo;
        OwnerHolder ownerHolder = new OwnerHolder();
        ActionHolder actionHolder = new ActionHolder();

        private static class ActionHolder {
            ImageView praiseIcon;
            LinearLayout praiseButton;
            TextView praiseCount;

            LinearLayout commentButton;
            ImageView commentIcon;
            TextView commentCount;

            TextView locationText;
        }

        private static class OwnerHolder {
            ImageView ownerIcon;
            ImageView unsyncIcon;
            TextView ownerName;
            LinearLayout userInfoLayout;
            ImageView editButton;
        }
    }

    /**
     * Static, so it is shared by every adapter in the process: an album id whose face results were
     * shown maps to 1, and canShowGuide then refuses that album.
     */
    static HashMap<String, Long> faceShownAlbums = new HashMap<String, Long>();
    private BroadcastReceiver netMsgReceiver;
    AlbumDetector albumDetector;
    private LayoutInflater inflater = null;
    /**
     * Rows after the header: photos plus the inserted date bars and dividers, so the size of this
     * list, not the number of photos, drives getCount.
     */
    ArrayList<Photo> photoList = null;
    AlbumActivity activity;
    PictureListFragment fragment;

    /**
     * Row waiting for UploadCallback.onPublish, which clears this field once it has updated the
     * row.
     */
    PhotoListAdapter.ViewHolder uploadingHolder;
    PhotoListAdapter.UploadCallback uploadCallback = new PhotoListAdapter.UploadCallback();
    /**
     * Built in the constructor with the no-argument Handler constructor, so messages sent from
     * PraiseThread are handled on the looper of the thread that constructed the adapter.
     */
    Handler messageHandler;

    PhotoInfoCatalog.PhotoInfo albumInfo;
    /**
     * Read only in initViewHolder, so a listener set later reaches only rows inflated after that
     * call.
     */
    private View.OnLongClickListener longClickListener = null;
    /**
     * Per-adapter guard so that activity.onBitmapsLoaded runs at most once.
     */
    boolean facesShown = false;

    /**
     * Order matters. loadPhotoList runs before albumInfo is set. Its runFaceDetection call
     * does nothing then, because albumDetector is still null. startFaceDetection needs
     * albumInfo, so it comes last.
     */
    public PhotoListAdapter(AlbumActivity albumActivity, PictureListFragment pictureListFragment, PhotoInfoCatalog.PhotoInfo photoInfo) {
        this.activity = albumActivity;
        this.fragment = pictureListFragment;
        // With a missing activity or fragment the adapter stays empty: no inflater, no list, no
        // receiver and no handler.
        if ((this.activity == null) || (this.fragment == null)) {
            return;
        }
        this.inflater = LayoutInflater.from(albumActivity);
        loadPhotoList();
        loadAddresses();
        this.albumInfo = photoInfo;
        this.messageHandler = new AlbumMessageHandler(this);

        startFaceDetection();
    }

    /**
     * Position 0 is the header, so row position p maps to photoList index p - 1; the position must
     * lie within 1..getPhotoCount(), because a null photo would fail at the mode checks.
     */
    private View bindPhotoItemView(int position, View view, ViewGroup parent) {
        int photoPosition = position - 1;
        Photo photo = getPhotoAt(photoPosition);

        if (photo.isModeHidden()) {
            // Bars and dividers are inflated fresh each time and get no tag, so a recycled one
            // never reaches the ViewHolder branch and is replaced by a new picture_list_item.
            view = inflater.inflate(R.layout.picture_list_item_group_bar, null);
            ((TextView) view.findViewById(R.id.PictureGroupText)).setText(photo.getDateText());
        } else if (photo.isModeSpecial()) {
            view = inflater.inflate(R.layout.photo_list_item_divider, null);
        } else if ((view != null) && (view.getTag() != null)) {
            // The image is reloaded only when the recycled holder showed a different filePath. For
            // example, a holder last bound to a.jpg and now given b.jpg passes true; the same path
            // passes false, and only the texts and listeners are refreshed.
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            bindPhotoItem(viewHolder, photoPosition, photo, // Rebind necessity calculation
                    (!AppUtil.isEqual(viewHolder.photo.filePath, photo.filePath)));
        } else {
            view = inflater.inflate(R.layout.picture_list_item, null);
            ViewHolder viewHolder = new ViewHolder();
            initViewHolder(viewHolder, view);
            view.setTag(viewHolder);
            bindPhotoItem(viewHolder, photoPosition, photo, true);
        }

        return view;
    }

    /**
     * Ignores the recycled view and inflates a new header on every call, sized to full width and
     * the activity's header height.
     */
    private View createFirstItemView(View view, ViewGroup parent) {
        View headerView = inflater.inflate(R.layout.album_list_first_item, null);
        headerView.setClickable(true);
        headerView.setOnTouchListener(new AlbumTouchListener2(this));

        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, activity.getHeaderHeight()));

        return headerView;
    }

    /**
     * Fills every part of a photo row from photo and attaches fresh listeners on each call,
     * because the holder may have shown another photo; loadImage false skips only the image load.
     * A null holder, null photo or out-of-range index leaves the row as it was.
     */
    private void bindPhotoItem(ViewHolder holder, int index, Photo photo, boolean loadImage) {
        if ((holder == null) || (index < 0) || (index >= photoList.size())) {
            return;
        }

        if (photo == null) {
            return;
        }

        holder.photo = photo;
        if (loadImage) {
            // The target size comes from the application, so it is the same for every row.
            int displayWidth = AlbumApplication.getInstance()
                    .getTargetWidth();
            int displayHeight = AlbumApplication
                    .getInstance().getTargetHeight();

            PhotoDisplayHelper.displayPhoto(photo, holder.pictureView, null,
                    displayWidth, displayHeight, inflater,
                    holder.frameLayout, new LoadingOverlay());
        }

        // Handle bottom action bar
        if (!photo.isVideo()) {
            // Non-video photos hide the praise and comment counts and icons. Videos show them,
            // with the praise count taken from rotation and the photo set as the praise tags.
            holder.actionHolder.praiseCount.setVisibility(View.GONE);
            holder.actionHolder.praiseIcon.setVisibility(View.GONE);
            holder.actionHolder.commentCount.setVisibility(View.GONE);
            holder.actionHolder.commentIcon.setVisibility(View.GONE);
        } else {
            holder.actionHolder.praiseCount.setVisibility(View.VISIBLE);
            holder.actionHolder.praiseIcon.setVisibility(View.VISIBLE);
            holder.actionHolder.commentCount.setVisibility(View.VISIBLE);
            holder.actionHolder.commentIcon.setVisibility(View.VISIBLE);
            holder.actionHolder.locationText.setVisibility(View.VISIBLE);

            holder.actionHolder.praiseCount.setText(photo.rotation + "");
            holder.actionHolder.praiseIcon.setTag(photo);
            holder.actionHolder.praiseButton.setTag(photo);
        }

        // Handle location text
        if (!TextUtils.isEmpty(photo.locationDesc)) {
            holder.actionHolder.locationText.setText(photo.locationDesc);
            holder.actionHolder.locationText.setVisibility(View.VISIBLE);
        } else {
            // The fallback text is set without touching visibility, so locationText keeps whatever
            // visibility it already had.
            holder.actionHolder.locationText.setText(AppUtil.getString(R.string.album_place_unknown));
        }

        // Handle user information bar
        if (!TextUtils.isEmpty(photo.displayName)) {
            // When a displayName is present, thumbnailPath is loaded into the owner icon.
            // Otherwise the unsync icon is shown, with the holder as its tag and an
            // AlbumAddClickListener attached.
            ImageLoader.getInstance().displayImage(photo.thumbnailPath, holder.ownerHolder.ownerIcon);
            holder.ownerHolder.ownerName.setText(photo.displayName);
            holder.ownerHolder.unsyncIcon.setVisibility(View.GONE);
            holder.ownerHolder.ownerIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ownerHolder.ownerIcon.setVisibility(View.GONE);
            holder.ownerHolder.unsyncIcon.setVisibility(View.VISIBLE);
            holder.ownerHolder.unsyncIcon.setTag(holder);
            holder.ownerHolder.unsyncIcon.setOnClickListener(new AlbumAddClickListener(this));
            holder.ownerHolder.ownerName.setText("");
        }
        // Whichever branch ran above, the owner icon and owner name both get listeners bound to
        // this photo.
        if (holder.ownerHolder.ownerIcon != null) {
            holder.ownerHolder.ownerIcon.setOnClickListener(new AlbumPhotoClickListener(this, photo));
        }
        if (holder.ownerHolder.ownerName != null) {
            holder.ownerHolder.ownerName.setOnClickListener(new RetryUploadClickListener(this, photo));
        }

        // Handle photo edit button
        if (com.zenvaren.albumapp.usercenter.LoginManager.getInstance().canEditPhoto(photo)) {
            holder.ownerHolder.editButton.setVisibility(View.VISIBLE);
        } else {
            holder.ownerHolder.editButton.setVisibility(View.GONE);
        }

        // Handle praise action
        if (photo.checked) {
            // A photo that is already praised shows red with its button disabled, so this row
            // cannot send a second praise.
            holder.actionHolder.praiseIcon.setImageResource(R.drawable.album_photo_like_red);
            holder.actionHolder.praiseButton.setEnabled(false);
        } else {
            holder.actionHolder.praiseIcon.setImageResource(R.drawable.album_photo_like_grey);
            holder.actionHolder.praiseButton.setEnabled(true);
        }
        holder.actionHolder.praiseButton.setTag(photo);
        holder.actionHolder.praiseButton.setOnClickListener(new PraiseClickListener(this));

        // Handle comment action
        holder.actionHolder.commentCount.setText(photo.flags + "");
        // The comment count shows photo.flags, and CommentClickListener reads the photo back from
        // this button's tag.
        holder.actionHolder.commentButton.setTag(photo);
        holder.actionHolder.commentButton.setOnClickListener(new CommentClickListener(this));

        // Handle other action
        holder.ownerHolder.editButton.setTag(photo);
        // MoreClickListener reads the photo from the edit button tag set just above.
        holder.ownerHolder.editButton.setOnClickListener(new MoreClickListener(this));

        if (!TextUtils.isEmpty(photo.address)) {
            holder.descriptor.setVisibility(View.VISIBLE);
            holder.descriptor.setText(photo.address);
        } else {
            holder.descriptor.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up each row view once per inflated item; pictureView gets the holder as its tag, so
     * the holder can be reached from that view.
     */
    private void initViewHolder(ViewHolder holder, View view) {
        if ((holder == null) || (view == null)) {
            return;
        }

        holder.itemView = view;
        holder.frameLayout = (FrameLayout) view.findViewById(R.id.PictureViewFrame);
        holder.pictureView = (ImageView) view.findViewById(R.id.PictureView);
        holder.pictureView.setTag(holder);
        holder.pictureView.setOnLongClickListener(this.longClickListener);
        holder.pictureView.setOnClickListener(new AlbumItemClickListener(this));
        holder.descriptor = (TextView) view.findViewById(R.id.descriptor);
        holder.ownerHolder.ownerIcon = (ImageView) view.findViewById(R.id.picture_item_owner_icon);
        holder.ownerHolder.unsyncIcon = (ImageView) view.findViewById(R.id.picture_item_un_syn_icon);
        holder.ownerHolder.ownerName = (TextView) view.findViewById(R.id.picture_item_owner_name);
        holder.ownerHolder.userInfoLayout = (LinearLayout) view.findViewById(R.id.userInfoLayout);
        holder.ownerHolder.editButton = (ImageView) view.findViewById(R.id.EditButton);

        holder.actionHolder.praiseIcon = (ImageView) view.findViewById(R.id.PraiseIcon);
        holder.actionHolder.praiseCount = (TextView) view.findViewById(R.id.PraiseCount);
        holder.actionHolder.praiseButton = (LinearLayout) view.findViewById(R.id.btn_photo_praise);
        holder.actionHolder.commentIcon = (ImageView) view.findViewById(R.id.CommentIcon);
        holder.actionHolder.commentCount = (TextView) view.findViewById(R.id.CommentCount);
        holder.actionHolder.commentButton = (LinearLayout) view.findViewById(R.id.btn_photo_comment);
        holder.actionHolder.locationText = (TextView) view.findViewById(R.id.LocationText);
    }

    /**
     * Queues one DownloadJob per photo on the shared TaskQueue, keyed by the photo path joined
     * with its toString and sized by LoaderConfig.getSettings(). Null or empty input queues
     * nothing.
     */
    private void preloadImages(ArrayList<Photo> photos) {
        if ((photos == null) || (photos.size() == 0)) {
            return;
        }
        com.d.a.imageloader2.ImageLoader.ImageRequest request = new com.d.a.imageloader2.ImageLoader.ImageRequest();
        if (request != null) {
            request.size = com.d.a.imageloader2.LoaderConfig.getSettings();
        }

        for (Photo photo : photos) {
            String url = photo.getPath() + photo.toString();
            com.d.a.imageloader2.DownloadJob downloadJob = new com.d.a.imageloader2.DownloadJob(photo.getPath(),
                    photo.getPhotoId(), request);
            com.d.a.imageloader2.TaskQueue.getInstance().submit(url, downloadJob);
        }
    }

    /**
     * Returns at most the first default-mode photo after index position, because i starts at 0 and
     * becomes 1 after the first add, which blocks later adds. For example, getView at row 3 passes
     * 2, so the scan starts at index 3; if index 3 is not default-mode and index 4 is, the result
     * holds only index 4's photo.
     */
    private ArrayList<Photo> getRelatedPhotos(int position) {
        ArrayList<Photo> photos = new ArrayList<Photo>(1);
        int i = 0;
        for (int index = position + 1; index < photoList.size(); index++) {
            Photo photo = photoList.get(index);
            if ((i <= 0) && (photo.isModeDefault())) {
                photos.add(i++, photo);
            }
        }
        return photos;
    }

    /**
     * Marks the praise locally before the server answers: rotation + 1 and checked = true always
     * change on the photo, while the row is restyled only if the fragment still has a holder for
     * it.
     */
    void addPraise(Photo photo) {
        photo.rotation = (photo.rotation + 1);
        photo.checked = true;
        ViewHolder holder = fragment.findViewHolder(photo);
        if (holder != null) {
            holder.actionHolder.praiseButton.setEnabled(false);
            holder.actionHolder.praiseCount.setText(photo.rotation + "");
            holder.actionHolder.praiseIcon.setImageResource(R.drawable.album_photo_like_red);
            ObjectAnimator growX = ObjectAnimator.ofFloat(holder.actionHolder.praiseIcon,
                    "scaleX", new float[]{1.0F, 1.5F});
            ObjectAnimator growY = ObjectAnimator.ofFloat(holder.actionHolder.praiseIcon,
                    "scaleY", new float[]{1.0F, 1.5F});
            ObjectAnimator shrinkX = ObjectAnimator.ofFloat(holder.actionHolder.praiseIcon,
                    "scaleX", new float[]{1.5F, 1.0F});
            ObjectAnimator shrinkY = ObjectAnimator.ofFloat(holder.actionHolder.praiseIcon,
                    "scaleY", new float[]{1.5F, 1.0F});
            // setDuration applies to each child animation, so the icon grows from 1.0 to 1.5 in
            // 200 ms and then shrinks back in another 200 ms, about 400 ms in all.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(200L);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.play(growX).with(growY);
            animatorSet.play(shrinkX).with(shrinkY).after(growX);
            animatorSet.addListener(new AlbumAnimatorEndListener(this));
            animatorSet.start();
        }
    }

    /**
     * The index counts only default-mode rows before the holder's photo: with default-mode A, B
     * and C and other rows between them, clicking C gives 2. If the photo is not found, the index
     * equals the number of default-mode rows. albumInfo must be set, because its url is read.
     */
    void openBigPhoto(View view, ViewHolder holder) {
        if ((this.photoList == null) || (holder == null) || (!PhotoIntentHelper.isClickAllowed())) {
            return;
        }
        PhotoIntentHelper.RemoteLaunchParams params = new PhotoIntentHelper.RemoteLaunchParams();
        int photoIndex = 0;
        for (int i = 0; i < this.photoList.size(); i++) {
            Photo photo = this.photoList.get(i);

            if (photo.isModeDefault()) {
                if (holder.photo.equals(photo)) {
                    break;
                } else {
                    ++photoIndex;
                }
            }
        }
        params.index = photoIndex;
        params.remoteId = this.albumInfo.url;
        params.item = this.activity.getPhotoDataSource();

        Intent intent = PhotoIntentHelper.buildRemoteIntent(activity, params);
        activity.startActivityForResult(intent, 10001);
    }

    /**
     * Returns null instead of throwing for an index outside photoList.
     */
    private Photo getPhotoAt(int index) {
        Photo photo = null;
        if ((index >= 0) && (index < photoList.size())) {
            photo = photoList.get(index);
        }
        return photo;
    }

    /**
     * Undoes addPraise. The count stops at 0, so 5 becomes 4 but 0 stays 0, and a visible row gets
     * its button re-enabled.
     */
    void removePraise(Photo photo) {
        if (photo.rotation > 0) {
            photo.rotation -= 1;
        }
        photo.checked = false;
        ViewHolder holder = fragment.findViewHolder(photo);
        if (holder != null) {
            holder.actionHolder.praiseButton.setEnabled(true);
            holder.actionHolder.praiseCount.setText(photo.rotation + "");
            holder.actionHolder.praiseIcon.setImageResource(R.drawable.album_photo_like_grey);
        }
    }

    /**
     * Reads albumInfo, so it must only run after the constructor has set that field.
     */
    private boolean canShowGuide() {
        // True only when albumInfo.height is at most 1 and this album has not been marked in
        // faceShownAlbums.
        return ((this.albumInfo.height <= 1) && (faceShownAlbums.get(this.albumInfo.id) == null));
    }

    /**
     * Registers the address receiver even when the list is null. It then fills locationDesc for
     * non-video photos that lack one, calling AddressLookup on the calling thread with the photo's
     * longitude, latitude and albumId. A redraw is requested only if at least one lookup returned
     * text.
     */
    private void loadAddresses() {
        registerReceiver();
        if (photoList == null) {
            return;
        }
        boolean shouldNotify = false;
        for (Photo photo : photoList) {
            if (!photo.isVideo() && (photo.locationDesc == null || photo.locationDesc.isEmpty())) {
                photo.locationDesc = new AddressLookup().getAddress(activity, photo.getLongitude(), photo.getLatitude(), photo.albumId);
                if (photo.locationDesc != null && !photo.locationDesc.isEmpty()) {
                    shouldNotify = true;
                }
            }
        }
        if (shouldNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * The network is checked before login, so an offline user sees only the network toast; the
     * result is true only when both checks pass.
     */
    final boolean checkLoginAndNetwork() {
        boolean isValid = false;
        if (!AlbumApplication.getInstance().isNetworkAvailable()) {
            Toast.makeText(activity, AppUtil
                    .getString(R.string.network_error), Toast.LENGTH_SHORT)
                    .show();
        } else if (UserCenterHelper.defaultRequest() == null) {
            Toast.makeText(activity, AppUtil
                    .getString(R.string.un_login_tip), Toast.LENGTH_SHORT)
                    .show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    public void startFaceDetection() {
        if (canShowGuide()) { // Determine the necessity of showing detecting results
            // The detector is created lazily and kept. releaseDetector and a successful load set it
            // back to null.
            if (albumDetector == null) {
                albumDetector = new AlbumDetector(activity,
                        new PictureLoadCallback(this));
            }
            runFaceDetection();
        }
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Repaints a visible row's praise icon and both counts from photo and makes photo the holder's
     * bound instance; rows that are not on screen wait for their next bind.
     */
    public void refreshPraiseState(Photo photo) {
        ViewHolder holder = fragment.findViewHolder(photo);
        if (holder != null) {
            if (photo.checked) {
                holder.actionHolder.praiseIcon
                        .setImageResource(R.drawable.album_photo_like_red);
            } else {
                holder.actionHolder.praiseIcon
                        .setImageResource(R.drawable.album_photo_like_grey);
            }
            holder.actionHolder.praiseCount.setText(photo.rotation
                    + "");
            holder.actionHolder.commentCount.setText(photo.flags
                    + "");
            holder.photo = photo;
        }
    }

    /**
     * 10001 is the request code that openBigPhoto uses.
     */
    public boolean isPhotoRequest(int requestCode) {
        return 10001 == requestCode;
    }

    @Override
    public boolean isItemViewTypePinned(int position, int viewType) {
        return false;
    }

    /**
     * Inverse of openBigPhoto's counting: finds the list row of the photoIndex-th default-mode
     * photo and adds 1 for the header. For example, with rows X, Y, A and B where only A and B are
     * default-mode, photoIndex 1 gives i = 3 and position 4. The result is -1 when there are too
     * few default-mode photos; a photoIndex of zero or less picks the first one.
     */
    public int getPositionOfPhoto(int photoIndex) {
        int position = -1;
        for (int i = 0; i < this.photoList.size(); i++) {
            Photo photo = this.photoList.get(i);

            if (photo.isModeDefault()) {
                if (photoIndex <= 0) {
                    position = i + 1; // Plus header view
                    break;
                }
                --photoIndex;
            }
        }
        return position;
    }

    /**
     * getPhotoCount also counts inserted rows, so any non-empty list passes that part of the
     * check.
     */
    public void runFaceDetection() {
        if ((albumDetector != null) && (canShowGuide()) && (getPhotoCount() > 0)) {
            albumDetector.detectAlbum(albumInfo, photoList);
        }
    }

    /**
     * Replaces the first list entry that equals photo according to Photo.equals. It then repaints
     * only the descriptor, the location text and the comment tag of a visible row, leaving praise
     * state as it was.
     */
    public void updateItemInfo(Photo photo) {
        if (photoList != null) {
            for (int i = 0; i < photoList.size(); i++) {
                if (photoList.get(i).equals(photo)) {
                    photoList.set(i, photo);
                    break;
                }
            }
        }
        ViewHolder holder = fragment.findViewHolder(photo);
        if (holder != null) {
            if (!TextUtils.isEmpty(photo.address)) {
                holder.descriptor.setVisibility(View.VISIBLE);
                holder.descriptor.setText(photo.address);
            } else {
                holder.descriptor.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(photo.locationDesc)) {
                holder.actionHolder.locationText.setText(photo.locationDesc);
                holder.actionHolder.locationText.setVisibility(View.VISIBLE);
            } else {
                holder.actionHolder.locationText.setText(AppUtil.getString(R.string.album_place_unknown));
            }
            holder.actionHolder.commentButton.setTag(photo);
            holder.photo = photo;
        }
    }

    /**
     * Subtracts the non-default rows among the first index entries. For example, index 5 with two
     * non-default rows among entries 0 to 4 gives 3; entries past the end of the list are not
     * counted.
     */
    public int toPhotoListPosition(int index) {
        int position = index;
        for (int i = 0; (i < photoList.size()) && (i < index); i++) {
            if (!this.photoList.get(i).isModeDefault()) {
                --position;
            }
        }
        return position;
    }

    public void releaseDetector() {
        if (albumDetector != null) {
            albumDetector.setCallback(null);
        }
        // After this, startFaceDetection builds a new detector.
        albumDetector = null;
    }

    public void showUploaderCard(Photo photo) {
        new Thread(new PhotoQueryTask(this, photo)).start();
    }

    /**
     * Rebuilds photoList from a fresh copy of the data source. A date bar (mode 0, carrying the
     * photo's date text) and a divider (mode 2) are inserted before the first photo and before
     * each photo whose getDayMillis is below that of the previous row, unless that previous row is
     * special. A null copy leaves photoList null and skips both detection and the redraw.
     */
    public void loadPhotoList() {
        this.photoList = this.activity.getPhotoDataSource().copyItems();
        if (photoList != null) {
            for (int i = 0; i < this.photoList.size(); i++) {
                boolean isAddHeader = false;
                if (i == 0) {
                    isAddHeader = true;
                } else if (!this.photoList.get(i - 1).isModeSpecial()) {
                    if (this.photoList.get(i).getDayMillis() < this.photoList.get(i - 1).getDayMillis()) {
                        isAddHeader = true;
                    }
                }
                if (isAddHeader) {
                    Photo dateBar = new Photo();
                    Photo firstOfDay = photoList.get(i);
                    dateBar.setDateText(firstOfDay.getDateText());
                    dateBar.setMode(0);
                    // Adding two rows shifts the photo that triggered the insertion to i + 2, so
                    // the next iterations visit the new rows and then revisit that photo with the
                    // divider as its previous row.
                    photoList.add(i, dateBar);

                    Photo divider = new Photo();
                    divider.setMode(2);
                    photoList.add(i + 1, divider);
                }
            }
            runFaceDetection();
            notifyDataSetChanged();
        }
    }

    /**
     * Registers at most once, listening for the net.msg.getaddress action.
     */
    public void registerReceiver() {
        if (this.netMsgReceiver == null) {
            this.netMsgReceiver = new AlbumAddressReceiver(this);
            BroadcastUtils.registerReceiver(activity, "net.msg.getaddress", this.netMsgReceiver, false);
        }
    }

    /**
     * Drops the detector and unregisters the address receiver; the owner must call it when the
     * adapter is no longer used.
     */
    public void destroy() {
        releaseDetector();
        if (this.netMsgReceiver != null) {
            BroadcastUtils.unregisterReceiver(activity, this.netMsgReceiver, false);
        }
    }

    /**
     * Counts every row in photoList, including inserted bars and dividers, not only photos.
     */
    public int getPhotoCount() {
        return photoList == null ? 0 : photoList.size();
    }

    @Override
    public int getCount() {
        // Adds one row for the header at position 0.
        return getPhotoCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item; row data is reached through the ViewHolder tags instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is type 0, and every other row, including bars and dividers, shares type 1;
        // this is why bindPhotoItemView checks the recycled view's tag before reusing it.
        return (position == 0) ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View result;
        if (position == 0) {
            result = createFirstItemView(view, parent);
        } else {
            // When AlbumApplication.isEnabled() is true, the next default-mode photo after this
            // row is queued for download before the row is bound.
            if (AlbumApplication.isEnabled()) {
                ArrayList<Photo> relatedPhotos = getRelatedPhotos(position - 1);
                preloadImages(relatedPhotos);
            }
            result = bindPhotoItemView(position, view, parent);
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * On onPublish, switches the pending upload row to the uploading text only once, because
     * uploadingHolder is then cleared and a second call does nothing.
     */
    class UploadCallback implements PublishDialog.PublishCallback {
        @Override
        public void onPublish() {
            if (uploadingHolder != null) {
                uploadingHolder.ownerHolder.unsyncIcon.setVisibility(View.GONE);
                uploadingHolder.ownerHolder.ownerName.setVisibility(View.VISIBLE);
                uploadingHolder.ownerHolder.ownerName.setText(R.string.uploading_text);
                uploadingHolder = null;
            }
        }
    }

    /**
     * Sends the praise request off the UI thread and reports only a false result, as message 1
     * carrying the photo, which AlbumMessageHandler turns into removePraise and a toast. A null
     * photo sends nothing.
     */
    class PraiseThread extends Thread {
        private Photo photo;

        PraiseThread(Photo photo) {
            this.photo = photo;
        }

        @Override
        public void run() {
            if (this.photo != null) {
                boolean result = UserCenterHelper.createRequest(AlbumApplication.getInstance())
                        .praiseResource(new DownloadTask(this.photo.albumId, this.photo.uid, 1));
                if (!result) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(1, this.photo));
                }
            }
        }
    }
}
