/*
 * Backs a list that shows a set of photos grouped first by date text and then by location, one
 * photo per image row, and starts editing, describing, removing and re-uploading of those photos.
 * setPhotos feeds groupPhotoList, which sorts a copy and fills dateKeys and groupedPhotos.
 * rebuildRows then flattens those maps into the ListItem rows that getView renders, with one build
 * method per row type. Each row view gets new listener objects that are given this adapter.
 * UploadThread uploads a photo off the handler thread and posts the result to UploadHandler, which
 * updates the hosting ModifyTempPhotoBaseActivity and dismisses the shared progressDialog.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantemex.library.utils.IoUtils;
import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.CrashHandler;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.PhotoDetailsActivity;
import com.zenvaren.albumapp.activity.album.PhotoDisplayHelper;
import com.zenvaren.albumapp.cloud.DownloadUrlResolver;
import com.zenvaren.albumapp.cloud.Uploader;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.extendui.LoadingOverlay;
import com.zenvaren.albumapp.fileupload.AsyncUploadingService;
import com.zenvaren.albumapp.fileupload.FileUtils;
import com.zenvaren.albumapp.local.local_album.media.MediaItem;
import com.zenvaren.albumapp.local.local_album.media.MediaStoreScanner;
import com.zenvaren.albumapp.local.local_album.ui.ImageLoader;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.PhotoDescDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.utils.image.BitmapHelper;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleOption;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

public class ModifyAlbumInblukAdapter extends BaseAdapter {
    String albumId = null;
    /**
     * Must be set before an UploadHandler message arrives, because the handler dismisses it
     * without a null check; downloadPicture also uses whether it is still showing to decide
     * whether to keep the downloaded file.
     */
    ProgressDialog progressDialog;
    private LayoutInflater inflater;
    /**
     * Flattened rows rebuilt by rebuildRows; getCount, getItem and getItemViewType all index into
     * this list.
     */
    private ArrayList<ListItem> rows;
    /**
     * Time-sorted shallow copy of the last non-empty list given to setPhotos.
     */
    private ArrayList<Photo> photos;
    /**
     * Holds the list reference last passed to setPhotos, kept as given rather than copied.
     */
    private ArrayList<Photo> selectedPhotos;
    /**
     * Resolved once, when the class is first loaded, using the application instance, so
     * AlbumApplication must already exist by then.
     */
    static String picturesCacheDir = CrashHandler.createCrashDir(AlbumApplication.getInstance(), "PicturesFromCache");
    private long lastClickTime;

    /**
     * Treats a click as rapid when it comes less than 1000 ms after the last accepted click, and
     * only accepted clicks move lastClickTime. Example: a click accepted at t is followed by one
     * at t+400, which returns true and leaves the mark at t; a click at t+1200 then returns false
     * and becomes the new mark. An elapsed time of zero or less counts as not rapid.
     */
    final boolean isRapidClick() {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = (currentClickTime - this.lastClickTime);
        if (0L < elapsedTime && elapsedTime < 1000) {
            return true;
        }
        this.lastClickTime = currentClickTime;
        return false;
    }

    /**
     * Created while the adapter is being constructed, so it delivers messages on the constructing
     * thread's Looper; UploadThread posts here from its own background thread.
     */
    Handler handler = new UploadHandler(this);

    //数据管理
    private ArrayList<String> dateKeys = new ArrayList();
    /**
     * Maps date text to a location key and then to its photos. dateKeys keeps the order in which
     * each date was first met, because this HashMap has no order of its own.
     */
    private Map<String, Map<String, ArrayList<Photo>>> groupedPhotos = new HashMap();

    /* 显示差异化的子项 */
    public static class ListItem {
        //1:time, 2:location, 3:images, 4:divider
        private int type;

        /**
         * Compares two rows to decide whether a recycled image needs reloading, and rows of
         * different types never match. Image rows match when their lists have the same size and
         * every pair of non-null paths is equal ignoring case; a pair with a null path is skipped.
         * Time and address rows match on their text ignoring case, and null text never matches.
         * Dividers always match, and any other type falls back to reference equality from
         * Object.equals.
         */
        @SuppressWarnings("unchecked")
        public boolean isSameItem(ListItem target) {
            boolean isSame = false;
            if (null == target) {
                return isSame;
            }

            int itemType = this.getType();
            int targetType = target.getType();
            if (itemType != targetType) {
                return isSame;
            }

            if (this.getType() == 3) {
                ArrayList<Photo> curImgPhotos = (ArrayList<Photo>) this.value;
                ArrayList<Photo> targetImgPhotos = (ArrayList<Photo>) target.getValue();
                if (curImgPhotos.size() != targetImgPhotos.size()) {
                    return isSame;
                }

                for (int i = 0; i < curImgPhotos.size(); i++) {
                    if ((null == curImgPhotos.get(i).getPath()) ||
                            (null == targetImgPhotos.get(i).getPath())) {
                        continue;
                    }

                    if (curImgPhotos.get(i).getPath().compareToIgnoreCase(targetImgPhotos.get(i).getPath()) != 0) {
                        return isSame;
                    }
                }
                isSame = true;
            } else if ((this.getType() == 1) ||
                    (this.getType() == 2)) {
                String curDate = (String) this.value;
                String targetDate = (String) target.getValue();
                if (null == curDate || null == targetDate) {
                    return isSame;
                }

                if (curDate.compareToIgnoreCase(targetDate) == 0) {
                    isSame = true;
                }
            } else if (this.getType() == 4) {
                isSame = true;
            } else {
                isSame = super.equals(target);
            }
            return isSame;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        /* 保存时间值, 列表值, 位置值, 图片值 */
        private Object value;
    }

    /**
     * Instance field initializers, including context = null and mediaScanner, run before this body
     * even though they are declared further down. So the assignments here stand, and mediaScanner
     * already exists when reload is called.
     */
    public ModifyAlbumInblukAdapter(Context context, String albumId) {
        this.albumId = albumId;
        inflater = LayoutInflater.from(context);
        mediaScanner.reload();

        this.rows = new ArrayList();
        selectedPhotos = new ArrayList();
        this.context = context;
        // Takes one third of the screen width after subtracting 45 dp. Example: a screen 1080 px
        // wide at density 3 gives (1080 - 135) / 3 = 315 px, and itemStride adds 9 dp, giving 342
        // px.
        itemSize = (((int) (AlbumApplication.getInstance().getScreenWidth() - 45 * AlbumApplication.getInstance().getDensity())) / 3);
        itemStride = itemSize + (int) (9 * AlbumApplication.getInstance().getDensity());
    }

    /* 单列显示 */
    private static class ViewHolder {
        /* 时间标签 */
        TextView timeTitle;
        /* 时间修改 */
        ImageView timeEditButton;
        /* 时间修改区域 */
        RelativeLayout timeContainer;

        /* 位置标签 */
        TextView addressTitle;
        /* 位置修改按钮 */
        TextView addressEditButton;

        /* 图片 */
        ImageView[] images;
        /**
         * Each slot array has mMaxCountInRow entries and is filled only for image rows; other row
         * types leave these arrays null.
         */
        ViewGroup[] imageParents;
        TextView[] descriptions;
        //图片区域的删除按钮
        View[] deleteButtons;

        /* 分割线 */
        View divider;

        /* 该行数据 */
        ListItem row;
    }

    Context context = null;
    MediaStoreScanner mediaScanner = new MediaStoreScanner();

    /**
     * Dispatches by row type. A recycled view is dropped when its holder is missing or was bound
     * to a row of another type, because each type inflates a different layout. For a type outside
     * 1 to 4, the incoming convertView is returned unchanged.
     */
    private View buildItemView(int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);
        if (type == 1 ||
                type == 2 ||
                type == 3 ||
                type == 4) {
            // only reuse a view that holds a row of the same type
            if (null != convertView) {
                ViewHolder holder = null;
                holder = (ViewHolder) convertView.getTag();
                if ((null == holder) || (null == holder.row) || (holder.row.getType() != type)) {
                    convertView = null;
                }
            }
            switch (type) {
                case 1:
                    view = buildTimeView(position, convertView);
                    break;
                case 2:
                    view = buildAddressView(position, convertView);
                    break;
                case 3:
                    view = buildSingleImageView(position, convertView);
                    break;

                case 4:
                    view = buildDividerView(position, convertView);
                    break;

                default:
                    break;
            }
        }
        return view;
    }

    private int itemStride = 0;
    private int itemSize = 0;

    /* 时间列显示 */
    private View buildTimeView(int position, View convertView) {
        // Binds a date header. The holder's row and both position tags are refreshed on every
        // call, so a recycled view never keeps an earlier row's index.
        View view = convertView;

        ListItem item = (ListItem) getItem(position);
        if (null == view) {
            view = inflater.inflate(R.layout.album_modify_inbluk_item_time, null);
            ViewHolder holder = new ViewHolder();
            holder.timeTitle = (TextView) view.findViewById(R.id.time_title_tv);
            holder.timeEditButton = (ImageView) view.findViewById(R.id.time_modify_btn);
            holder.timeContainer = (RelativeLayout) view.findViewById(R.id.modify_time);
            holder.row = item;
            view.setTag(holder);
        } else {
            ViewHolder holder = null;
            holder = (ViewHolder) view.getTag();
            holder.row = item;
        }

        ViewHolder holder = null;
        holder = (ViewHolder) view.getTag();
        if (null != holder) {
            // The value is the date text key that rebuildRows stored for this row.
            String time = (String) holder.row.getValue().toString();
            holder.timeTitle.setText(time);
            holder.timeContainer.setTag(position);
            holder.timeEditButton.setTag(position);
            holder.timeContainer.setOnClickListener(new ModifyTimeTagClickListener(this));

            holder.timeEditButton.setOnClickListener(new ModifyTimeClickListener(this));
        }

        return view;
    }

    /**
     * Shows the divider line but hides it when the next row is a date header, so no extra line
     * appears at a day boundary.
     */
    private View buildDividerView(int position, View convertView) {
        View view = convertView;

        ListItem item = (ListItem) getItem(position);
        if (null == view) {
            view = inflater.inflate(R.layout.album_modify_inbluk_item_divider, null);
            ViewHolder holder = new ViewHolder();
            holder.divider = view.findViewById(R.id.divider_line);
            holder.row = item;
            view.setTag(holder);
        } else {
            ViewHolder holder = null;
            holder = (ViewHolder) view.getTag();
            holder.row = item;
        }

        ViewHolder holder = null;
        holder = (ViewHolder) view.getTag();
        holder.divider.setVisibility(View.VISIBLE);

        // The look-ahead runs only when position + 1 is below getCount() - 1, so for the last two
        // positions the divider stays visible.
        if (position + 1 < getCount() - 1) {
            ListItem nextItem = (ListItem) getItem(position + 1);
            if (nextItem != null) {
                if (nextItem.getType() == 1) {
                    holder.divider.setVisibility(View.GONE);
                }
            }
        }

        return view;
    }

    /* 位置列显示 */
    private View buildAddressView(int position, View convertView) {
        // Binds a location header whose text is the address key, including the placeholder key
        // used for photos with no location.
        View view = convertView;

        ListItem item = (ListItem) getItem(position);
        if (null == view) {
            view = inflater.inflate(R.layout.album_modify_inbluk_item_address, null);
            ViewHolder holder = new ViewHolder();
            holder.addressTitle = (TextView) view.findViewById(R.id.address_title_tv);
            holder.addressEditButton = (TextView) view.findViewById(R.id.address_modify_tv);
            holder.row = item;
            view.setTag(holder);
        } else {
            ViewHolder holder = null;
            holder = (ViewHolder) view.getTag();
            holder.row = item;
        }

        ViewHolder holder = null;
        holder = (ViewHolder) view.getTag();
        if (null != holder) {
            String address = (String) holder.row.getValue().toString();
            holder.addressTitle.setText(address);
            holder.addressEditButton.setTag(position);
            holder.addressEditButton.setOnClickListener(new ModifyAddressClickListener(this));
        }

        return view;
    }

    /* 图片列显示 */
    private View buildSingleImageView(final int position, View convertView) {
        // isUpdateImg is true for a freshly inflated view, or when the recycled view's previous
        // row differs by isSameItem. This way, scrolling back to the same photo does not reload
        // its image.
        View view = convertView;

        ListItem item = (ListItem) getItem(position);
        boolean isUpdateImg = false;

        if (null == view) {
            view = inflater.inflate(R.layout.album_modify_inbluk_item_singleimg, null);
            ViewHolder holder = new ViewHolder();

            // Only slot 0 is looked up, matching the single-image layout while mMaxCountInRow is
            // 1.
            holder.imageParents = new ViewGroup[mMaxCountInRow];
            holder.imageParents[0] = (ViewGroup) view.findViewById(R.id.img_first_parent);

            holder.images = new ImageView[mMaxCountInRow];
            holder.images[0] = (ImageView) view.findViewById(R.id.img_first);

            holder.descriptions = new TextView[mMaxCountInRow];
            holder.descriptions[0] = (TextView) view.findViewById(R.id.text_add_des);
            //删除按钮
            holder.deleteButtons = new View[mMaxCountInRow];
            holder.deleteButtons[0] = view.findViewById(R.id.img_del);

            view.setTag(holder);
            isUpdateImg = true;
        } else {
            ViewHolder holder = null;
            holder = (ViewHolder) view.getTag();
            // This comparison must run before bindSingleImage, which overwrites holder.row with
            // the new item.
            if (!holder.row.isSameItem(item)) {
                isUpdateImg = true;
            }
        }
        bindSingleImage((ViewHolder) view.getTag(), item, position, isUpdateImg);
        return view;
    }

    /**
     * Sets the number of photos per image row. rebuildRows cuts each location group into chunks of
     * this size, and bindSingleImage sizes its path array by it, so a row never holds more photos
     * than there are slots.
     */
    private static final int mMaxCountInRow = 1;

    /**
     * Fills each slot from the row's photos. Bitmaps load only when isUpdateImg is set, while
     * text, tags and listeners are rebound on every call.
     */
    private void bindSingleImage(ViewHolder holder, ListItem item, int position, boolean isUpdateImg) {
        if (null == holder) {
            return;
        }

        if (null == item) {
            return;
        }

        holder.row = item;

        ArrayList<Photo> photos = (ArrayList<Photo>) item.getValue();
        String[] paths = new String[mMaxCountInRow];

        for (int i = 0; i < photos.size(); i++) {
            // When the extension field is non-empty, it is used as the path instead of filePath.
            paths[i] = (TextUtils.isEmpty(photos.get(i).extension) ? photos.get(i).filePath : photos.get(i).extension);
        }

        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            if (!TextUtils.isEmpty(path)) {
                holder.imageParents[i].setVisibility(View.VISIBLE);
                holder.images[i].setVisibility(View.VISIBLE);
                holder.descriptions[i].setVisibility(View.VISIBLE);
                // Photos that are not normal load through PhotoDisplayHelper at 200 by 200 with
                // rotation reset. Normal photos are looked up in mediaScanner by filePath, and
                // nothing is loaded when the scanner has no entry for that path.
                if (!photos.get(i).isNormal()) {
                    holder.images[i].setRotation(0);
                    if (isUpdateImg) {
                        PhotoDisplayHelper.loadPhoto(path, photos.get(i), holder.images[i], null, 200, 200, inflater, holder.imageParents[i], new LoadingOverlay());
                    }
                } else {
                    MediaItem localItem = mediaScanner.getImageByPath(photos.get(i).filePath);
                    if (null != localItem) {
                        if (!isUpdateImg) {
                            /* do nothing */
                        } else {
                            // 如果当前项的数据改变了
                            ImageLoader.loadImageAsync(null, null, position, localItem, holder.imageParents[i], holder.images[i]);//只有路径变化图片才重新加载
                        }
                    }
                }

                if (holder.descriptions[i] != null) {
                    if (!TextUtils.isEmpty(photos.get(i).address)) {
                        holder.descriptions[i].setText(photos.get(i).address);
                    } else {
                        holder.descriptions[i].setText("");
                    }
                    holder.descriptions[i].setTag(photos.get(i));//锁定是哪个photo
                    holder.descriptions[i].setOnClickListener(new AddDescriptionClickListener(this));

                }

                if (holder.deleteButtons[i] != null) {
                    holder.deleteButtons[i].setTag(photos.get(i));
                    holder.deleteButtons[i].setOnClickListener(new DeleteClickListener(this));
                }

                if (holder.images[i] != null) {
                    holder.images[i].setTag(photos.get(i));//锁定是哪个photo
                    holder.images[i].setOnClickListener(new PhotoItemClickListener(this));
                    holder.images[i].setOnLongClickListener(new PhotoInfoClickListener(this));
                }
            } else {
                // INVISIBLE keeps the slot's space in the layout; the description view is left as
                // it was.
                holder.imageParents[i].setVisibility(View.INVISIBLE);
                holder.images[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns without a dialog for a null photo. Otherwise the dialog is bound to the tapped
     * TextView and the photo, and DescriptionConfirmListener holds both this adapter and the
     * dialog.
     */
    void showDescriptionDialog(TextView view, Photo photo) {
        if (null == photo) {
            return;
        }
        PhotoDescDialog dialog = new PhotoDescDialog(context);
        dialog.setNextClickListener(new DescriptionConfirmListener(this, dialog));
        dialog.initViews();
        dialog.bindData(view, photo);
        dialog.show();
    }

    /** Opens the details screen on the photo's file. */
    void showPhotoInfo(Photo photo, ModifyTempPhotoBaseActivity activity) {
        activity.startActivity(new android.content.Intent(activity, PhotoDetailsActivity.class).putExtra("path", photo.filePath));
    }

    /**
     * A photo still queued in AsyncUploadingService gets only an informational alert. The
     * confirmation dialog carrying RemovePhotoConfirmListener for this photo is shown only when
     * the photo is not queued.
     */
    public void confirmRemovePhoto(final Photo photo, Activity context) {
        if (AsyncUploadingService.getInstance().isPhotoQueued(photo)) {
            AppUtil.showAlertDialog(context, R.string.app_name, R.string.image_is_uploading_message);
        } else {
            AppUtil.showDialog(context, AppUtil.getString(R.string.remove_image_confirm_title), AppUtil.getString(R.string.remove_image_confirm_message), AppUtil.getString(R.string.remove), AppUtil.getString(R.string.cancel), null, new RemovePhotoConfirmListener(this, photo));
        }
    }

    /**
     * Grouping must run before rebuildRows, which reads dateKeys and groupedPhotos; no change
     * notification is sent from here.
     */
    public void setPhotos(ArrayList<Photo> photos) {
        this.selectedPhotos = photos;
        groupPhotoList(photos);
        rebuildRows();
    }

    /**
     * Gathers the photos of the image rows after position, up to the next date or address header,
     * which is one location group when position is an address row. Returns null when position is
     * past the end or no photo was found. Example: rows [date, address A, image p1, divider,
     * address B, image p2] give [p1] for position 1.
     */
    ArrayList<Photo> collectPhotosInGroup(int position) {
        if (position >= getCount()) {
            return null;
        }
        ArrayList<Photo> groupPhotoList = new ArrayList<Photo>();
        for (int i = position + 1; i < getCount(); i++) {
            if (getItemViewType(i) == 1 || getItemViewType(i) == 2)
                break;
            if (getItemViewType(i) == 3) {
                ListItem item = (ListItem) getItem(i);
                if (null != item) {
                    ArrayList<Photo> item_photoList = (ArrayList<Photo>) item.getValue();
                    if (null != item_photoList && item_photoList.size() > 0) groupPhotoList.addAll(item_photoList);
                }
            }

        }
        if (groupPhotoList.size() > 0) return groupPhotoList;
        else return null;
    }

    /**
     * Works like collectPhotosInGroup but stops only at the next date header, so it crosses
     * address rows. With the same example rows, position 0 gives [p1, p2].
     */
    ArrayList<Photo> collectPhotosInSection(int position) {
        if (position >= getCount()) {
            return null;
        }
        ArrayList<Photo> groupPhotoList = new ArrayList<Photo>();
        for (int i = position + 1; i < getCount(); i++) {
            if (getItemViewType(i) == 1) break;
            if (getItemViewType(i) == 3) {
                ListItem item = (ListItem) getItem(i);
                if (null != item) {
                    ArrayList<Photo> item_photoList = (ArrayList<Photo>) item.getValue();
                    if (null != item_photoList && item_photoList.size() > 0) groupPhotoList.addAll(item_photoList);
                }
            }

        }
        if (groupPhotoList.size() > 0) return groupPhotoList;
        else return null;
    }

    /**
     * Clears both maps first, so a null or empty list leaves no groups, while this.photos keeps
     * its earlier value.
     */
    private void groupPhotoList(ArrayList<Photo> photos) {
        if (null != dateKeys) {
            dateKeys.clear();
        }

        if (null != groupedPhotos) {
            groupedPhotos.clear();
        }

        if ((null == photos) || (photos.isEmpty())) {
            return;
        }

        // Sorts a shallow clone, so the caller's list order is untouched while the Photo objects
        // themselves are shared.
        this.photos = (ArrayList<Photo>) photos.clone();
        PhotoDisplayHelper.sortByTime(this.photos);

        for (int i = 0; i < this.photos.size(); i++) {
            this.photos.get(i).getDayMillis();
            // Photos are grouped by their date text, so photos with the same text share one key;
            // dateKeys records each key the first time it appears in sorted order.
            String strDayMillis = this.photos.get(i).getDateText();
            if (null == groupedPhotos.get(strDayMillis)) {
                groupedPhotos.put(strDayMillis, new HashMap<String, ArrayList<Photo>>());
                dateKeys.add(strDayMillis);
            }
            Map<String, ArrayList<Photo>> map = groupedPhotos.get(strDayMillis);
            String addressKey = null;
            // An empty location description falls back to one fixed placeholder key, so all such
            // photos of a date form a single group.
            if (TextUtils.isEmpty(this.photos.get(i).getLocationDesc())) {
                addressKey = "这是哪里？";
            } else {
                addressKey = this.photos.get(i).getLocationDesc();
            }

            if (null == map.get(addressKey)) {
                map.put(addressKey, new ArrayList<Photo>());
            }
            map.get(addressKey).add(this.photos.get(i));
        }
    }

    /**
     * Flattens the groups into rows: for each date, a time row, then for each location an address
     * row, its image rows and a divider. Example: a date whose location A holds two photos and
     * location B holds one gives time, address A, image, image, divider, address B, image,
     * divider, which is eight rows. Locations within a date follow HashMap iteration order, not
     * the time sort.
     */
    private void rebuildRows() {
        if (null != rows && !rows.isEmpty()) {
            rows.clear();
        } else {
            rows = new ArrayList<ListItem>();
        }

        if (null == dateKeys || dateKeys.isEmpty()) {
            return;
        }

        for (int i = 0; i < dateKeys.size(); i++) {
            Map<String, ArrayList<Photo>> map = groupedPhotos.get(dateKeys.get(i));

            if (null != map) {
                // time item
                ListItem timeItem = new ListItem();
                timeItem.setType(1);
                timeItem.setValue(dateKeys.get(i));
                rows.add(timeItem);

                int j = 0;
                for (Map.Entry<String, ArrayList<Photo>> entry : map.entrySet()) {
                    j++;
                    // location item
                    ListItem addressItem = new ListItem();
                    addressItem.setType(2);
                    addressItem.setValue(entry.getKey());
                    rows.add(addressItem);

                    // img item
                    ArrayList<Photo> photos = entry.getValue();
                    if ((null != photos) && (!photos.isEmpty())) {
                        ArrayList<Photo> tempPhotos = null;
                        for (int k = 0; k < photos.size(); k++) {
                            if (null == tempPhotos) {
                                tempPhotos = new ArrayList<Photo>();
                            }

                            tempPhotos.add(photos.get(k));

                            // A chunk is flushed when it reaches mMaxCountInRow or at the last
                            // photo, so a short final chunk still gets its own row.
                            if ((tempPhotos.size() == mMaxCountInRow) || (k == photos.size() - 1)) {
                                ListItem imgItem = new ListItem();
                                imgItem.setType(3);
                                imgItem.setValue(tempPhotos.clone());
                                rows.add(imgItem);
                                tempPhotos = null;
                            }
                        }
                    }

                    // j never exceeds map.size(), so this holds for every location, and each
                    // location ends with a divider.
                    if (map.size() > j - 1) {
                        // divider item
                        ListItem dividerItem = new ListItem();
                        dividerItem.setType(4);
                        dividerItem.setValue(null);
                        rows.add(dividerItem);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change whenever the rows are rebuilt.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Row types run from 1 to 4, so a count of five keeps every type below the count, as
        // ListView requires.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = (ListItem) getItem(position);
        // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE; rows built by rebuildRows are never null,
        // so they never produce it.
        return (item == null) ? -1 : item.getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildItemView(position, convertView, parent);
    }

    /**
     * Opens the TuSdk multi-edit component on the file at the photo's path, with saving to the
     * album turned on and the sticker module removed. The result goes to TempFileEditDelegate,
     * which is given the file, the photo and the isNormal flag. Any exception during setup is only
     * printed, and then no editor appears.
     */
    public void OnEditPicture(final Photo photo, final Activity context, boolean isNormal) {
        String url = photo.getPath();

        final File file = new File(url);
        TempFileEditDelegate delegate = new TempFileEditDelegate(this, context, isNormal, file, photo);

        try {
            TuEditMultipleComponent component = TuSdkGeeV1.editMultipleCommponent(context, delegate);

            Bitmap image = BitmapHelper.getBitmap(file);
            component.setImage(image).setAutoDismissWhenCompleted(true);
            TuEditMultipleOption editOption = component.componentOption().editMultipleOption();
            editOption.setSaveToAlbum(true);
            editOption.disableModule(TuEditActionType.TypeSticker);//去掉贴纸
            QHStatAgent.onEvent(context, "EditOnlinePicture");
            component.showComponent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //下载图片

    public File downloadPicture(String url) throws IOException {
        // Writes the body of a GET to one fixed file on external storage, deleting any earlier
        // copy first.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/EditPicture.jpg");
        file.delete();
        InputStream in = null;
        FileOutputStream out = null;
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setDoInput(true);
            // Only an HTTP 200 response is written; any other code leaves the file absent.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();
                out = new FileOutputStream(file);
                int len = -1;
                byte[] buf = new byte[1024];
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            IoUtils.closeQuietly(out);
            file.delete();
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            // A non-empty file is returned only while progressDialog exists and is still showing.
            // If the dialog has been dismissed, the file is deleted and null is returned; with no
            // dialog at all, null is returned and the file is kept.
            if (file.exists() && file.length() > 0) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        connection.disconnect();
                        return file;
                    } else {
                        file.getAbsoluteFile().delete();
                        return null;
                    }
                } else {
                    return null;
                }

            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                connection.disconnect();
                return null;
            }
        }
    }

    /**
     * first is the photo to add and second is the photo it replaces, in the way UploadHandler
     * applies them.
     */
    class PhotoPair {
        public PhotoPair(Photo first, Photo second) {
            this.first = first;
            this.second = second;
        }

        public Photo first;
        public Photo second;
    }


//上传云存

    private String uploadToCloud(String filepath) {
        // Returns the storage name. That is the file's MD5 when DownloadUrlResolver already has a
        // URL for it, otherwise whatever Uploader.upload returns, and null when the MD5 is empty.
        String storagename = null;
        LogUtil.verbose("net", "要上传到云盘: " + filepath);
        File file = new File(filepath);
        String fileMd5 = FileUtils.fileMd5(file);
        if (!TextUtils.isEmpty(fileMd5)) {
            // A non-empty block URL for this MD5 is taken as a sign of an earlier upload, so the
            // upload is skipped.
            String url = DownloadUrlResolver.resolveBlockUrl(fileMd5, 50, 50);
            if (null == url || url.isEmpty()) {
                storagename = Uploader.upload(filepath, fileMd5, null);
                LogUtil.verbose("net", "云盘上传成功: " + filepath);
            } else {
                storagename = fileMd5;
                LogUtil.verbose("net", "曾经上传过: " + filepath);
            }
        }
        return storagename;
    }

    /**
     * Uploads the photo's file off the handler thread and stores the returned name, which may be
     * null, in photoId. It then posts message 6 with a PhotoPair, so UploadHandler swaps lastPhoto
     * for photo on the handler's thread.
     */
    public class UploadThread extends Thread {
        private Photo photo;
        private Photo lastPhoto;

        public UploadThread(Photo photo, Photo lastPhoto) {
            this.photo = photo;
            this.lastPhoto = lastPhoto;
        }

        @Override
        public void run() {//上传图片的方法
            String md5 = uploadToCloud(this.photo.filePath);

            photo.photoId = md5;
            // replace photo
            PhotoPair pair = new PhotoPair(this.photo, this.lastPhoto);
            Message msg = new Message();
            msg.what = 6;
            msg.obj = pair;
            // sendMessage hands the pair over to the handler's thread, so the activity is only
            // touched there.
            handler.sendMessage(msg);

        }
    }

    /**
     * Uses the same editor setup as OnEditPicture, but results go to EditResultDelegate and a
     * different analytics event is logged; setup failures are only printed.
     */
    public void editLocalPicture(final Photo photo, final Activity context) {
        EditResultDelegate delegate = new EditResultDelegate(this, context, photo);
        try {
            TuEditMultipleComponent component = TuSdkGeeV1.editMultipleCommponent(context, delegate);
            String url = photo.getPath();
            component.setImage(BitmapHelper.getBitmap(new File(url))).setAutoDismissWhenCompleted(true);
            TuEditMultipleOption editOption = component.componentOption().editMultipleOption();
            editOption.setSaveToAlbum(true);
            editOption.disableModule(TuEditActionType.TypeSticker);//去掉贴纸
            QHStatAgent.onEvent(context, "EditLocalPicture");
            component.showComponent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
