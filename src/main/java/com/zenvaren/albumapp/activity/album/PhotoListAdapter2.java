/*
 * Feeds a pinned-section list of album photos grouped by day. setItems copies and time-sorts the
 * photos and splices a date header row and a divider row in front of each day, and getView picks
 * one of three layouts by the row's mode. Photo rows reuse a ViewHolder kept as the row view's
 * tag; bindItem fills it and attaches click listeners that call back into this adapter. A like is
 * shown at once by addLike, then PraiseRequestThread sends the request; on failure it posts to
 * PraiseHandler, which calls removeLike. findHolder finds a photo's visible row so likes and
 * descriptions update in place without rebuilding the list.
 */
package com.zenvaren.albumapp.activity.album;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.fragment.AlbumFragment;
import com.zenvaren.albumapp.activity.modifyalbuminbluk.PhotoMenuPopup;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;
import com.zenvaren.albumapp.model.DownloadTask;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.AppUtil;

import java.util.ArrayList;

public class PhotoListAdapter2 extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Created on first use by showOperationMenu and reused for every later menu.
     */
    public PhotoMenuPopup photoMenuPopup;
    /**
     * Scanned by findHolder to reach the rows currently on screen.
     */
    PinnedSectionListView listView;
    /**
     * When set, long clicks go to this fragment and comment screens start from it.
     */
    PictureListFragment pictureFragment;
    AlbumFragment albumFragment;
    /**
     * When null at construction, inflater, items, albumInfo and handler all stay null.
     */
    Activity activity;
    PhotoInfo albumInfo;
    private LayoutInflater inflater = null;
    /**
     * Sorted photos plus the inserted header and divider rows; list positions index straight into
     * this list.
     */
    private ArrayList<Photo> items = null;
    /**
     * Created on the constructing thread; PraiseRequestThread posts failures here, so removeLike
     * runs on that thread.
     */
    private Handler handler;

    public PhotoListAdapter2(Activity context, AlbumFragment albumFragment, PinnedSectionListView listView,
                             PictureListFragment fragment, ArrayList<Photo> items, PhotoInfo albumInfo) {
        this.listView = listView;
        this.pictureFragment = fragment;
        this.albumFragment = albumFragment;
        activity = context;
        // Everything else is set only with a non-null activity; with a null one items stays null
        // and getCount returns 0.
        if (activity != null) {
            inflater = LayoutInflater.from(context);
            setItems(items);
            this.albumInfo = albumInfo;
            handler = new PraiseHandler(this);
        }
    }

    @Override
    public int getCount() {
        return getDataSize();
    }

    /**
     * Rows are read through getItemAt, not through this method.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Every row, including headers and dividers, reports the same view type, so the recycled view
     * a photo row gets may come from either kind.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return getItemView(position, view, parent);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Headers and dividers are always freshly inflated and never tagged, so a photo row reuses a
     * recycled view only when that view carries a ViewHolder tag.
     */
    private View getItemView(int position, View view, ViewGroup parent) {
        View result = view;
        Photo photo = getItemAt(position);

        // Rows that pass isModeHidden get the group-bar layout showing their date text;
        // isItemViewTypePinned pins exactly these rows.
        if (photo.isModeHidden()) {
            result = inflater.inflate(R.layout.picture_list_item_group_bar, null);
            TextView title = (TextView) result.findViewById(R.id.PictureGroupText);
            title.setText(photo.getDateText());
        } else if (photo.isModeSpecial()) {
            result = inflater.inflate(R.layout.photo_list_item_divider, null);
        } else {
            ViewHolder holder;
            if (view == null || view.getTag() == null) {
                // Inflated with no parent; the long-click listener is attached once per new view
                // and stays with it when the view is reused.
                result = inflater.inflate(R.layout.picture_list_item, null);
                holder = new ViewHolder();
                bindViews(holder, result);
                result.setOnLongClickListener(new PictureLongClickListener(this));
                result.setLongClickable(true);
                result.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            bindItem(holder, position, photo);
        }

        return result;
    }

    /**
     * Returns null for a position outside items instead of throwing.
     */
    private Photo getItemAt(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }

        return null;
    }

    /**
     * Each branch sets every optional widget, because holders are recycled and a value left over
     * from the previous photo would otherwise show on the new one.
     */
    private void bindItem(ViewHolder viewHolder, int position, Photo photo) {
        if (viewHolder != null && position >= 0 && position < items.size() && photo != null) {
            String iconUrl = photo.thumbnailPath;
            viewHolder.photoInfo = photo;
            // 1.显示图片
            PhotoDisplayHelper.displayPhoto(photo, viewHolder.pictureView, viewHolder.infoBar);
            // 2.显示赞和评论按钮
            if (!photo.isVideo()) {
                // Non-video items hide the like and comment controls; only videos show them.
                viewHolder.praiseHolder.praiseCount.setVisibility(View.GONE);
                viewHolder.praiseHolder.praiseIcon.setVisibility(View.GONE);

                viewHolder.praiseHolder.commentCount.setVisibility(View.GONE);
                viewHolder.praiseHolder.commentIcon.setVisibility(View.GONE);
            } else {
                viewHolder.praiseHolder.praiseCount.setVisibility(View.VISIBLE);
                viewHolder.praiseHolder.praiseIcon.setVisibility(View.VISIBLE);

                viewHolder.praiseHolder.commentCount.setVisibility(View.VISIBLE);
                viewHolder.praiseHolder.commentIcon.setVisibility(View.VISIBLE);

                // The like count is kept in the photo's rotation field, which addLike and
                // removeLike also change.
                viewHolder.praiseHolder.praiseCount.setText("" + photo.rotation);
                viewHolder.praiseHolder.praiseIcon.setTag(photo);
            }
            // 3.显示位置信息
            if (!TextUtils.isEmpty(photo.locationDesc)) {
                viewHolder.praiseHolder.locationText.setText(photo.locationDesc);
                viewHolder.praiseHolder.locationText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.praiseHolder.locationText.setVisibility(View.GONE);
            }
            // 4.显示用户信息
            if (!TextUtils.isEmpty(photo.displayName)) {
                // The owner icon is loaded from the photo's thumbnailPath through Universal Image
                // Loader.
                ImageLoader.getInstance().displayImage(iconUrl, viewHolder.pictureUserHolder.ownerIcon);
                viewHolder.pictureUserHolder.ownerName.setText(photo.displayName);
                viewHolder.pictureUserHolder.unSyncIcon.setVisibility(View.GONE);
                viewHolder.pictureUserHolder.ownerIcon.setVisibility(View.VISIBLE);
            } else {
                // Without a displayName the row shows the unsynced icon instead, and tapping it
                // opens the publish prompt through PublishClickListener.
                viewHolder.pictureUserHolder.unSyncIcon.setVisibility(View.VISIBLE);
                viewHolder.pictureUserHolder.ownerIcon.setVisibility(View.GONE);
                viewHolder.pictureUserHolder.unSyncIcon.setTag(photo);
                viewHolder.pictureUserHolder.unSyncIcon.setOnClickListener(new PublishClickListener(this));
                viewHolder.pictureUserHolder.ownerName.setText("");
            }
            viewHolder.pictureUserHolder.editButton.setVisibility(View.VISIBLE);
            // 已赞
            if (photo.checked) {
                // A liked photo shows the red icon, disabled so it cannot be liked twice;
                // removeLike enables it again.
                viewHolder.praiseHolder.praiseIcon.setImageResource(R.drawable.album_photo_like_red);
                viewHolder.praiseHolder.praiseIcon.setEnabled(false);
            } else {
                viewHolder.praiseHolder.praiseIcon.setImageResource(R.drawable.album_photo_like_grey);
                viewHolder.praiseHolder.praiseIcon.setEnabled(true);
            }
            // New listeners are made on every bind, and each reads its photo from the view's tag
            // at click time, so a recycled row acts on the photo it shows now.
            viewHolder.praiseHolder.praiseIcon.setOnClickListener(new PraiseClickListener2(this));
            // 5.评论数
            viewHolder.praiseHolder.commentCount.setText("" + photo.flags);
            viewHolder.praiseHolder.commentIcon.setTag(photo);
            viewHolder.praiseHolder.commentIcon.setOnClickListener(new CommentClickListener2(this));
            // 6.更多操作
            viewHolder.pictureUserHolder.editButton.setTag(photo);
            viewHolder.pictureUserHolder.editButton.setOnClickListener(new MoreClickListener2(this));

            // 7.描述信息
            if (!TextUtils.isEmpty(photo.address)) {
                // The photo's address field is shown as its description text.
                viewHolder.descriptorView.setVisibility(View.VISIBLE);
                viewHolder.descriptorView.setText(photo.address);
            } else {
                viewHolder.descriptorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up each child view once per inflated row, so later binds of the same view skip
     * findViewById.
     */
    private void bindViews(ViewHolder holder, View view) {
        if (holder != null && view != null) {
            holder.rootView = view;
            holder.pictureView = (ImageView) view.findViewById(R.id.PictureView);
            holder.descriptorView = (TextView) view.findViewById(R.id.descriptor);
            holder.pictureUserHolder.ownerIcon = (ImageView) view.findViewById(R.id.picture_item_owner_icon);
            holder.pictureUserHolder.unSyncIcon = (ImageView) view.findViewById(R.id.picture_item_un_syn_icon);
            holder.pictureUserHolder.ownerName = (TextView) view.findViewById(R.id.picture_item_owner_name);
            holder.pictureUserHolder.userInfoLayout = (LinearLayout) view.findViewById(R.id.userInfoLayout);
            holder.pictureUserHolder.editButton = (ImageView) view.findViewById(R.id.EditButton);
            // 赞和评论
            holder.praiseHolder.praiseIcon = (ImageView) view.findViewById(R.id.PraiseIcon);
            holder.praiseHolder.praiseCount = (TextView) view.findViewById(R.id.PraiseCount);
            holder.praiseHolder.commentIcon = (ImageView) view.findViewById(R.id.CommentIcon);
            holder.praiseHolder.commentCount = (TextView) view.findViewById(R.id.CommentCount);
            holder.praiseHolder.locationText = (TextView) view.findViewById(R.id.LocationText);
        }
    }

    /**
     * Returns true only when the network is up and a default user-center request exists; otherwise
     * it shows a toast for the first check that fails and returns false. The network is checked
     * first, so an offline user who is also logged out sees only the network message.
     */
    final boolean checkLoginState() {
        boolean result = true;
        if (!AlbumApplication.getInstance().isNetworkAvailable()) {
            result = false;
            Toast.makeText(activity, AppUtil.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        } else if (UserCenterHelper.defaultRequest() == null) {
            result = false;
            Toast.makeText(activity, AppUtil.getString(R.string.un_login_tip), Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    /**
     * Sends the like request off the main thread; addLike has already shown the like locally.
     */
    class PraiseRequestThread extends Thread {
        private Photo photo;

        PraiseRequestThread(Photo photo) {
            this.photo = photo;
        }

        @Override
        public void run() {
            if (photo != null) {
                // The request carries the photo's albumId, uid and 1 in a DownloadTask; only a
                // false result is reported back.
                boolean result = UserCenterHelper.createRequest(AlbumApplication.getInstance())
                        .praiseResource(new DownloadTask(photo.albumId, photo.uid, 1));
                if (result == false) {
                    // Code 1 is the failure PraiseHandler handles by undoing the like; sending
                    // through the handler runs removeLike on the handler's thread and not on this
                    // worker.
                    handler.sendMessage(handler.obtainMessage(1, photo));
                }
            }

        }
    }

    /**
     * Walks only the child views now attached to the list, so it returns null for photos scrolled
     * off screen; those pick up their state from the photo fields on the next bindItem.
     */
    private ViewHolder findHolder(final Photo photo) {
        ViewHolder result = null;
        if (photo != null) {
            for (int index = 0; index < listView.getChildCount(); index++) {
                View child = listView.getChildAt(index);
                Object tag = child.getTag();
                if (tag != null && tag instanceof ViewHolder) {
                    result = (ViewHolder) tag;
                    if (result != null && result.photoInfo != null && result.photoInfo.equals(photo)) {
                        break;
                    }
                    // Cleared after a holder that does not match, so the loop ends with null
                    // unless a match is found.
                    result = null;
                }
            }
        }

        return result;
    }

    /**
     * The model is changed first, so the next bind shows the like even when no row is visible now.
     */
    final void addLike(final Photo photo) {
        photo.rotation++;
        photo.checked = true;
        ViewHolder viewHolder = findHolder(photo);
        if (viewHolder != null) {
            viewHolder.praiseHolder.praiseIcon.setEnabled(false);
            viewHolder.praiseHolder.praiseCount.setText("" + photo.rotation);
            viewHolder.praiseHolder.praiseIcon.setImageResource(R.drawable.album_photo_like_red);
            // 动画效果
            ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(viewHolder.praiseHolder.praiseIcon, "scaleX", 1.0f, 1.5f);
            ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(viewHolder.praiseHolder.praiseIcon, "scaleY", 1.0f, 1.5f);
            ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(viewHolder.praiseHolder.praiseIcon, "scaleX", 1.5f, 1.0f);
            ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(viewHolder.praiseHolder.praiseIcon, "scaleY", 1.5f, 1.0f);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(500);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.play(animatorX1).with(animatorY1);
            set.play(animatorX2).with(animatorY2).after(animatorX1);
            set.addListener(new LikeAnimatorEndListener(this));
            set.start();
        }
    }

    /**
     * Reverses addLike after a failed request; the count is clamped so it never drops below zero.
     */
    final void removeLike(final Photo photo) {
        if (photo.rotation > 0) {
            photo.rotation--;
        }
        photo.checked = false;
        ViewHolder viewHolder = findHolder(photo);
        if (viewHolder != null) {
            viewHolder.praiseHolder.praiseIcon.setEnabled(true);
            viewHolder.praiseHolder.praiseCount.setText("" + photo.rotation);
            viewHolder.praiseHolder.praiseIcon.setImageResource(R.drawable.album_photo_like_grey);
        }
    }

    public int getDataSize() {
        return items == null ? 0 : items.size();
    }

    /**
     * Repaints the like icon and both counts of a visible row from the photo's fields, without
     * changing the model.
     */
    public void refreshLikeState(final Photo photo) {
        ViewHolder viewHolder = findHolder(photo);
        if (viewHolder != null) {
            if (photo.checked) {
                viewHolder.praiseHolder.praiseIcon.setImageResource(R.drawable.album_photo_like_red);
                viewHolder.praiseHolder.praiseIcon.setEnabled(false);
            } else {
                viewHolder.praiseHolder.praiseIcon.setImageResource(R.drawable.album_photo_like_grey);
                viewHolder.praiseHolder.praiseIcon.setEnabled(true);
            }
            viewHolder.praiseHolder.praiseCount.setText("" + photo.rotation);
            viewHolder.praiseHolder.commentCount.setText("" + photo.flags);
        }
    }

    /**
     * The popup is built once with the adapter's activity and then reused; a null photo shows
     * nothing.
     */
    public void showOperationMenu(final Photo selectedPhoto, PhotoInfo album, View anchor) {
        if (selectedPhoto != null) {
            if (photoMenuPopup == null) {
                photoMenuPopup = new PhotoMenuPopup(activity);
            }
            photoMenuPopup.showAt(selectedPhoto, album, anchor);
        }
    }

    /**
     * Works on a shallow clone, so header and divider rows are never added to the caller's list.
     */
    public void setItems(ArrayList<Photo> list) {
        items = (ArrayList<Photo>) list.clone();
        PhotoDisplayHelper.sortByTime(items);

        // insert a date header and a divider before each day's photos
        for (int i = 0; i < items.size(); i++) {
            boolean insert = false;
            if (i == 0) {
                insert = true;
            } else if (items.get(i).getDayMillis() < items.get(i - 1).getDayMillis()) {
                insert = true;
            }

            if (insert) {
                Photo photo = new Photo();
                photo.setDateText(items.get(i).getDateText());
                photo.setMode(0);
                items.add(i, photo);

                photo = new Photo();
                photo.setMode(2);
                items.add(i + 1, photo);
            }
        }

        // Tells the list to rebuild its rows from the new items.
        notifyDataSetChanged();
    }

    /**
     * Only group-bar header rows are pinned; the null check makes positions out of range return
     * false.
     */
    @Override
    public boolean isItemViewTypePinned(int position, int viewType) {
        Photo photo = getItemAt(position);

        return photo != null && photo.isModeHidden();
    }

    /**
     * Applies the same description and location rules as bindItem, but only to a row that is on
     * screen.
     */
    public void refreshDescription(Photo photo) {
        ViewHolder viewHolder = findHolder(photo);
        if (viewHolder != null) {
            if (!TextUtils.isEmpty(photo.address)) {
                viewHolder.descriptorView.setVisibility(View.VISIBLE);
                viewHolder.descriptorView.setText(photo.address);
            } else {
                viewHolder.descriptorView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(photo.locationDesc)) {
                viewHolder.praiseHolder.locationText.setText(photo.locationDesc);
                viewHolder.praiseHolder.locationText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.praiseHolder.locationText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stored as the row view's tag; photoInfo records which photo the row shows now, and
     * findHolder matches it with equals.
     */
    public static class ViewHolder {
        View rootView;
        ImageView pictureView;
        TextView descriptorView;
        View infoBar;
        // owner info
        PictureUserViewHolder pictureUserHolder;
        // praise
        PraiseViewHolder praiseHolder;
        public Photo photoInfo;

        /**
         * The nested holders are built at once so bindViews can assign views into them.
         */
        ViewHolder() {
            pictureUserHolder = new PictureUserViewHolder();
            praiseHolder = new PraiseViewHolder();
        }

        private static class PictureUserViewHolder {
            ImageView ownerIcon;
            ImageView unSyncIcon;
            TextView ownerName;
            LinearLayout userInfoLayout;
            ImageView editButton;
        }

        private static class PraiseViewHolder {
            ImageView praiseIcon;
            TextView praiseCount;
            ImageView commentIcon;
            TextView commentCount;
            TextView locationText;
        }
    }
}
