/*
 * Adapts one album's images to a GridView, keeps a selection keyed by media id, and opens the
 * big-photo viewer on clicks. attachGridView or bindGrid must run before rows are drawn, because
 * bindView reads the grid's visible positions. setAlbum supplies the images and sizes the
 * per-position view cache. Each cell carries the touch listener, which sets touchSelecting just
 * before the grid's item click reaches handleItemClick, so that click either toggles the selection
 * or opens the viewer. The scroll listener stores the visible range in the atomic counters passed
 * to ImageLoader and, on idle, rebinds far cells and preloads nearby ones.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BigPhoto.LocalAlbumActivity;
import com.zenvaren.albumapp.activity.BigPhoto.PhotoIntentHelper;
import com.zenvaren.albumapp.cache.AlbumCache;
import com.zenvaren.albumapp.image.cache.LocalImageSource;
import com.zenvaren.albumapp.local.local_album.media.AlbumManager;
import com.zenvaren.albumapp.local.local_album.media.LocalAlbumCollections;
import com.zenvaren.albumapp.local.local_album.media.MediaItem;
import com.zenvaren.albumapp.local.local_album.media.MediaStoreScanner;
import com.zenvaren.albumapp.local.local_album.media.ThumbnailLoader;
import com.zenvaren.albumapp.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

public class SelectionController extends BaseAdapter {
    Activity activity;
    private LayoutInflater inflater;
    /**
     * Keyed by media id, so selecting an image again replaces its entry, and iteration runs in
     * ascending id order.
     */
    private volatile SelectedItems selectedItems;
    private MediaStoreScanner scanner;
    private AlbumManager.Album folder;
    /**
     * Refreshed on every bindView and by saveVisibleRange; the AtomicInteger objects themselves,
     * not their values, are handed to ImageLoader on each load.
     */
    private AtomicInteger firstVisible = new AtomicInteger();
    private AtomicInteger lastVisible = new AtomicInteger();
    /**
     * External click listener stored by attachGridView; when it is non-null it gets every item
     * click instead of handleItemClick.
     */
    AdapterView.OnItemClickListener itemClickListener;
    /**
     * Holds one cached cell view per position, filled lazily by getView; resetAlbum and swapAlbum
     * keep its size equal to getCount.
     */
    private VisibleViews visibleViews;
    private SelectMode selectMode;
    private GridView gridView;
    private OnSelectionChangeListener selectionListener;
    /**
     * Set by SelectionTouchListener on each cell touch and read by handleItemClick on the click
     * that follows it.
     */
    boolean touchSelecting;
    private View.OnTouchListener touchListener;
    private AdapterView.OnItemClickListener itemClickHandler;
    /**
     * First visible position seen by the previous bindView.
     */
    private int previousFirstPosition;
    /**
     * True while the grid flings; set by ScrollStateListener.
     */
    boolean scrolling;
    private AbsListView.OnScrollListener scrollListener;

    public SelectionController(Activity activity) {
        this.selectedItems = new SelectedItems();
        this.visibleViews = new VisibleViews();
        this.selectMode = SelectMode.NOT_SELECT_MODE;
        this.touchSelecting = false;
        this.touchListener = new SelectionTouchListener(this);
        this.itemClickHandler = new ItemClickDispatcher(this);
        this.previousFirstPosition = 0;
        this.scrolling = false;
        this.scrollListener = new ScrollStateListener(this);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Gives null for a missing map or an empty path without doing a lookup.
     */
    private View findViewByPath(ViewsByPath views, String path) {
        View view;
        if (views != null && !AppUtil.isEmpty(path)) {
            view = views.get(path);
        } else {
            view = null;
        }

        return view;
    }

    /**
     * Reads the image from the view's ViewHolder tag; a null view or a view with no tag gives
     * null.
     */
    private ImageView getHolderImage(View view) {
        ImageView image;
        if (view == null) {
            image = null;
        } else {
            SelectionController.ViewHolder holder = (SelectionController.ViewHolder) view.getTag();
            image = holder == null ? null : holder.image;
        }

        return image;
    }

    // Reorders the cached views so that they follow the order of the given images, matched by path.
    private SelectionController.VisibleViews collectViews(SelectionController.VisibleViews views, LocalAlbumCollections.ImageList images) {
        // Any null or empty input falls through to null, and swapAlbum then rebuilds the cache
        // instead.
        noImages:
        {
            if (views != null) {
                if (images == null) {
                    break noImages;
                }

                if (views.size() > 0 && images.size() > 0) {
                    ViewsByPath viewsByPath = this.indexViewsByPath(views);
                    if (viewsByPath == null) {
                        return null;
                    }

                    SelectionController.VisibleViews reordered = new SelectionController.VisibleViews();

                    MediaItem item;
                    // Adds one slot per image in album order, holding the view indexed for that
                    // path or null. For example, views showing a and b with images b, c, a give
                    // [view of b, null, view of a].
                    for (Iterator<MediaItem> iterator = images.iterator(); iterator.hasNext(); reordered.add(this.findViewByPath(viewsByPath, item.path))) {
                        item = iterator.next();
                    }

                    if (reordered.isEmpty()) {
                        return null;
                    }

                    return reordered;
                }

                return null;
            }
        }

        return null;
    }

    /**
     * Maps each cached view by the path of the photo in its holder. Views with no holder or photo
     * are skipped, and if two views show the same path the later one wins. Null or empty input
     * gives null.
     */
    private ViewsByPath indexViewsByPath(SelectionController.VisibleViews views) {
        SelectionController.ViewsByPath viewsByPath;
        if (views != null) {
            if (views.size() <= 0) {
                viewsByPath = null;
            } else {
                viewsByPath = new SelectionController.ViewsByPath();

                for (View view : views) {
                    SelectionController.ViewHolder holder = this.getHolder(view);
                    if (holder != null && holder.photo != null) {
                        viewsByPath.put(holder.photo.path, view);
                    }
                }
            }
        } else {
            viewsByPath = null;
        }

        return viewsByPath;
    }

    /**
     * Requests thumbnails for the half-open range [start, end). getPhoto gives null for positions
     * with no image, so ranges that reach below zero or past the end do nothing there.
     */
    private void loadRange(int start, int end) {
        if (start <= end) {
            while (start < end) {
                this.loadPhoto(start);
                ++start;
            }

        }
    }

    /**
     * Rebinds each position in [start, end) and passes release on to the item's releaseThumbnail;
     * an empty or reversed range does nothing.
     */
    private void updateRange(int start, int end, boolean release) {
        if (start <= end) {
            while (start < end) {
                this.rebindItem(start, release);
                ++start;
            }

        }
    }

    /**
     * wasSelected is the state before the toggle, so the listener can tell an addition from a
     * removal.
     */
    private void notifyListener(int position, boolean wasSelected) {
        if (this.selectionListener != null) {
            this.selectionListener.onSelectionChanged(position, wasSelected);
        }

    }

    /**
     * Runs only when an album is set and PhotoIntentHelper allows the click. sourceMode is 1 in
     * either select mode and 0 otherwise.
     */
    private void openBigPhoto(View view, int position) {
        if (this.folder != null && PhotoIntentHelper.isClickAllowed()) {
            boolean selectMode = this.isSelectMode();
            int sourceMode = selectMode ? 1 : 0;
            PhotoIntentHelper.LocalLaunchParams params = new PhotoIntentHelper.LocalLaunchParams();
            params.albumId = this.folder.name;
            params.sourceMode = sourceMode;
            params.albumItem = new LocalImageSource();
            params.chooseList = new ArrayList();
            params.startIndex = position;

            int count = this.folder.getImageCount();
            // One pass in album order fills the list of all ids and the list of selected ids. For
            // the clicked position it also records the cell's on-screen rect, mini thumbnail, id
            // and orientation.
            for (int index = 0; index < count; ++index) {
                MediaItem item = this.folder.getImage(index);
                boolean selected = this.isSelected(index);
                if (index == position) {
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    params.rect = rect;
                    params.bitmap = ThumbnailLoader.loadMiniThumbnail(item, null);
                    params.mediaId = item.mediaId;
                    params.rotation = item.orientation;
                }

                if (selected) {
                    params.chooseList.add(Integer.valueOf(item.mediaId));
                }

                params.albumItem.insert(-1, Integer.valueOf(item.mediaId));
            }

            params.lifeSource = true;
            Intent intent = PhotoIntentHelper.buildLocalIntent(this.activity, params);
            new Bundle();
            // 20481: request code of the big photo viewer
            this.activity.startActivityForResult(intent, 20481);
        }

    }

    /**
     * Shows the mini thumbnail with its orientation when one is loaded; otherwise it clears the
     * bitmap and paints a light gray placeholder. A null argument does nothing.
     */
    private void bindImage(ImageView image, MediaItem item) {
        if (image != null && item != null) {
            if (item.miniThumb != null) {
                ImageLoader.showBitmap(image, item.miniThumb, item.orientation);
            } else {
                image.setImageBitmap(null);
                image.setBackgroundColor(Color.LTGRAY);
            }

        }
    }

    /**
     * Undoes the light gray multiply filter that bindView puts on selected cells, clearing it on
     * both the drawable and the view.
     */
    private void clearDarkening(ImageView image) {
        Drawable drawable = image.getDrawable();
        if (drawable != null) {
            drawable.clearColorFilter();
        }

        image.clearColorFilter();
    }

    // Outside single-select mode only a touch in the top-right quarter of the cell counts as a selection tap.
    boolean isInTapZone(View view, MotionEvent event) {
        // Example: in a 200 by 200 cell, a touch at (150, 40) is in the zone, (150, 120) and (50,
        // 40) are not, and any point outside the cell bounds is not.
        boolean inZone = true;
        if (this.isSingleSelect()) {
            inZone = true;
        } else {
            int width = view.getWidth();
            int height = view.getHeight();
            int x = (int) event.getX();
            int y = (int) event.getY();
            boolean inside = x >= 0 && x < width;
            if (inside) {
                inside = y >= 0 && y < height;
            }

            if (!inside) {
                inZone = false;
            } else if (x >= width / 2) {
                if (y <= height / 2) {
                    inZone = true;
                } else {
                    inZone = false;
                }
            } else {
                inZone = false;
            }
        }

        return inZone;
    }

    /**
     * Folders here and photos below are compared by path; a null on either side counts as not the
     * same.
     */
    private boolean isSameFolder(AlbumManager.Album first, AlbumManager.Album second) {
        return first != null && second != null ? AppUtil.isEqual(first.path, second.path) : false;
    }

    private boolean isSamePhoto(MediaItem first, MediaItem second) {
        return first != null && second != null ? AppUtil.isEqual(first.path, second.path) : false;
    }

    /**
     * Copies media ids in ascending key order, reading each id from the stored item rather than
     * its key. Null gives null and an empty map gives an empty array.
     */
    public static int[] toIntArray(SelectedItems items) {
        int[] ids;
        if (items == null) {
            ids = null;
        } else {
            ids = new int[items.size()];
            int index = 0;

            Map.Entry entry;
            for (Iterator iterator = items.entrySet().iterator(); iterator.hasNext(); ++index) {
                entry = (Map.Entry) iterator.next();
                MediaItem item = (MediaItem) entry.getValue();
                ids[index] = item.mediaId;
            }
        }

        return ids;
    }

    /**
     * Unlike getHolderImage, a tag that is not a ViewHolder gives null here instead of throwing.
     */
    private SelectionController.ViewHolder getHolder(View view) {
        SelectionController.ViewHolder holder;
        if (view == null) {
            holder = null;
        } else {
            try {
                holder = (SelectionController.ViewHolder) view.getTag();
            } catch (Exception e) {
                holder = null;
            }
        }

        return holder;
    }

    /**
     * Redraws the cached view for this position, if there is one, from the mini thumbnail, then
     * hands release to the item's releaseThumbnail. Positions with no image are skipped.
     */
    private void rebindItem(int position, boolean release) {
        ImageView image = this.getImageViewAt(position);
        MediaItem item = this.getPhoto(position);
        if (item != null) {
            this.bindImage(image, item);
            if (release) {
                item.releaseThumbnail(true);
            } else {
                item.releaseThumbnail(false);
            }
        }

    }

    /**
     * Used when the same scanner reloads the same folder path. Cached views are rearranged to the
     * new image order, so cells that still show a path keep their view. If nothing can be matched,
     * the cache is emptied and resized to the new count.
     */
    private void swapAlbum(MediaStoreScanner scanner, AlbumManager.Album newFolder, boolean clearSelection) {
        this.scanner = scanner;
        this.folder = newFolder;
        VisibleViews views = this.collectViews(this.visibleViews, newFolder.images);
        if (views != null) {
            this.visibleViews = views;
        } else {
            this.visibleViews.clear();
            this.visibleViews.setSize(this.getCount());
        }

        if (clearSelection) {
            this.selectedItems.clear();
        }

        this.notifyDataSetChanged();
        // A pending full-screen default opens the viewer on the first image once, then clears the
        // flag.
        if (LocalAlbumActivity.isFullscreenDefault) {
            this.openPreview(0);
            LocalAlbumActivity.isFullscreenDefault = false;
        }

    }

    /**
     * Requires an album; stores the item under its media id.
     */
    private void selectItem(int position) {
        MediaItem item = this.folder.getImage(position);
        if (item != null) {
            this.selectedItems.put(item.mediaId, item);
        }

    }

    /**
     * Drops every cached view and resizes the cache to the new image count, so getView inflates
     * fresh cells.
     */
    private void resetAlbum(MediaStoreScanner scanner, AlbumManager.Album newFolder, boolean clearSelection) {
        this.scanner = scanner;
        this.folder = newFolder;
        this.visibleViews.clear();
        this.visibleViews.setSize(this.getCount());
        if (clearSelection) {
            this.selectedItems.clear();
        }

        this.notifyDataSetChanged();
    }

    private void deselectItem(int position) {
        MediaItem item = this.folder.getImage(position);
        if (item != null) {
            this.selectedItems.remove(item.mediaId);
        }

    }

    /**
     * Membership is by media id, so a selection kept across setAlbum still marks any item with the
     * same id in the new album.
     */
    private boolean isSelected(int position) {
        MediaItem item = this.folder.getImage(position);
        return item != null && this.selectedItems.get(item.mediaId) != null;
    }

    /**
     * Gives null outside 0 to size minus 1, or when no album is set.
     */
    private MediaItem getPhoto(int position) {
        LocalAlbumCollections.ImageList images = this.getPhotoList();
        MediaItem item;
        if (images != null && position >= 0 && position < images.size()) {
            item = images.get(position);
        } else {
            item = null;
        }

        return item;
    }

    /**
     * Gives null for positions outside the cache or not yet drawn.
     */
    private View getViewAt(int position) {
        View view;
        if (position >= 0 && position < this.visibleViews.size()) {
            view = this.visibleViews.get(position);
        } else {
            view = null;
        }

        return view;
    }

    private ImageView getImageViewAt(int position) {
        return this.getHolderImage(this.getViewAt(position));
    }

    private LocalAlbumCollections.ImageList getPhotoList() {
        return this.folder != null ? this.folder.images : null;
    }

    // Releases thumbnails far from the visible range and preloads 15 items on each side of it.
    final void preloadAround() {
        int first = this.gridView.getFirstVisiblePosition();
        int last = this.gridView.getLastVisiblePosition();
        // With visible positions 40 to 60, positions 0 to 23 and 76 to the end are rebound, and 25
        // to 39 and 60 to 74 are loaded. Positions 24 and 75 are left alone.
        this.updateRange(0, first - 15 - 1, false);
        this.updateRange(last + 15 + 1, this.getCount(), false);
        this.loadRange(first - 15, first);
        this.loadRange(last, last + 15);
    }

    private void loadPhoto(int position) {
        MediaItem item = this.getPhoto(position);
        // Only images with no micro thumbnail are queued.
        if (item != null && item.microThumb == null) {
            ImageLoader.loadImage(item);
        }

    }

    /**
     * Requires an attached grid.
     */
    final void saveVisibleRange() {
        int first = this.gridView.getFirstVisiblePosition();
        int last = this.gridView.getLastVisiblePosition();
        this.firstVisible.set(first);
        this.lastVisible.set(last);
    }

    /**
     * Picks the selected item with the greatest dateTaken; on a tie it keeps the one met first,
     * which is the lower media id. For example, ids 5 and 9 taken at 100 and 300 give item 9.
     */
    private MediaItem findLatestSelected() {
        MediaItem latest = null;
        if (this.selectedItems != null && this.selectedItems.size() > 0) {
            Iterator iterator = this.selectedItems.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (latest == null) {
                    latest = (MediaItem) entry.getValue();
                } else if (entry.getValue() != null && latest.dateTaken < ((MediaItem) entry.getValue()).dateTaken) {
                    latest = (MediaItem) entry.getValue();
                }
            }
        }

        return latest;
    }

    /**
     * Gives the position in the current album of the newest selected item. It is -1 when nothing
     * is selected, or when that item is not in this album even if other selected items are.
     */
    private int findSelectedPosition() {
        int position;
        if (this.selectedItems == null) {
            position = -1;
        } else if (this.selectedItems.size() <= 0) {
            position = -1;
        } else {
            MediaItem latest = this.findLatestSelected();
            LocalAlbumCollections.ImageList images = this.getPhotoList();
            int index = 0;

            Iterator iterator;
            for (iterator = images.iterator(); iterator.hasNext(); ++index) {
                MediaItem item = (MediaItem) iterator.next();
                // Matched with equals, not by path.
                if (item.equals(latest)) {
                    return index;
                }
            }

            position = -1;
        }

        return position;
    }

    /**
     * Requires an attached grid, whose visible positions are copied into the shared range before
     * each load. A null convertView inflates a new cell and holder; a reused one gets its photo
     * updated when the path differs. Returns null when no album is set.
     */
    public View bindView(int position, View convertView, ViewGroup parent) {
        LocalAlbumCollections.ImageList images = this.getPhotoList();
        if (images == null) {
            convertView = null;
        } else {
            MediaItem item = images.get(position);
            int first = this.gridView.getFirstVisiblePosition();
            int last = this.gridView.getLastVisiblePosition();
            this.firstVisible.set(first);
            this.lastVisible.set(last);
            Math.abs(first - this.previousFirstPosition);
            this.previousFirstPosition = first;
            SelectionController.ViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.image_item, (ViewGroup) null);
                holder = new SelectionController.ViewHolder();
                holder.root = convertView;
                holder.image = (ImageView) convertView.findViewById(R.id.image_view);
                holder.checkFlag = (ImageView) convertView.findViewById(R.id.check_flag_image);
                holder.cloudFlag = (ImageView) convertView.findViewById(R.id.cloud_flag_image);
                holder.photo = item;
                convertView.setTag(holder);
                // The placeholder or mini thumbnail is drawn only while no micro thumbnail is
                // loaded; the async load then fills the cell.
                if (item.getMicroThumb() == null) {
                    this.bindImage(holder.image, item);
                }

                ImageLoader.loadImageAsync(this.firstVisible, this.lastVisible, position, item, (ViewGroup) holder.root, holder.image);
            } else {
                holder = (SelectionController.ViewHolder) convertView.getTag();
                if (!this.isSamePhoto(holder.photo, item)) {
                    holder.photo = item;
                }

                if (holder.photo.getMicroThumb() == null) {
                    this.bindImage(holder.image, holder.photo);
                }

                // Reused cells get the animated load, which also receives the selection state.
                ImageLoader.loadImageAsyncAnimated(this.firstVisible, this.lastVisible, position, holder.photo, (ViewGroup) holder.root, holder.image, this.isSelected(position));
            }

            holder.cloudBacked = AlbumCache.hasUpload(item.path);
            // Invisible keeps the flag's space in the
            // layout.
            holder.cloudFlag.setVisibility(holder.cloudBacked ? View.VISIBLE : View.INVISIBLE);
            // Only multi-select shows the check flag. Selected cells are darkened by multiplying
            // their drawable with light gray.
            if (this.selectMode == SelectMode.MULTI_SELECT_MODE) {
                boolean selected = this.isSelected(position);
                ImageView checkFlag = holder.checkFlag;
                int checkResource;
                if (selected) {
                    checkResource = R.drawable.photo_check;
                } else {
                    checkResource = R.drawable.photo_uncheck;
                }

                checkFlag.setImageResource(checkResource);
                holder.checkFlag.setVisibility(View.VISIBLE);
                if (selected) {
                    holder.image.setDrawingCacheEnabled(true);
                    Drawable drawable = holder.image.getDrawable();
                    drawable.setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
                    holder.image.setDrawingCacheEnabled(false);
                    holder.image.setImageDrawable(drawable);
                } else {
                    this.clearDarkening(holder.image);
                }
            } else {
                holder.checkFlag.setVisibility(View.INVISIBLE);
                this.clearDarkening(holder.image);
            }

            // Set on every bind, so each cell reports touches to SelectionTouchListener before the
            // grid's click arrives.
            convertView.setOnTouchListener(this.touchListener);
        }

        return convertView;
    }

    /**
     * Flips the item's membership, tells the listener the prior state, then redraws the grid.
     */
    public void toggleSelection(int position) {
        boolean wasSelected = this.isSelected(position);
        if (wasSelected) {
            this.deselectItem(position);
        } else {
            this.selectItem(position);
        }

        this.notifyListener(position, wasSelected);
        this.notifyDataSetChanged();
    }

    public void restoreSelection(Intent data) {
        // Ignored outside select mode. A result with no ids clears the selection; ids the scanner
        // can't resolve are dropped. scanner must be non-null.
        if (this.isSelectMode() && data != null) {
            PhotoIntentHelper.ChooseResult result = PhotoIntentHelper.parseChooseResult(this.activity, data);
            if (result != null) {
                ArrayList<Integer> chooseIds = result.chooseIds;
                if (chooseIds != null && chooseIds.size() > 0) {
                    this.selectedItems.clear();
                    Iterator<Integer> iterator = chooseIds.iterator();

                    while (iterator.hasNext()) {
                        Integer id = iterator.next();
                        MediaItem item = this.scanner.getImageById(id.intValue());
                        if (item != null) {
                            this.selectedItems.put(id, item);
                        }
                    }
                } else {
                    this.selectedItems.clear();
                }

                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * root must contain a GridView with gridId.
     */
    public void bindGrid(View root, int gridId, AdapterView.OnItemClickListener listener) {
        this.attachGridView((GridView) root.findViewById(gridId), listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        if (this.gridView != null) {
            this.gridView.setOnItemLongClickListener(listener);
        }

    }

    /**
     * In select mode, a click whose touch landed in the tap zone toggles the selection. Any other
     * click plays the press animation and opens the viewer.
     */
    public void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.isSelectMode()) {
            if (this.touchSelecting) {
                this.toggleSelection(position);
            } else {
                new AnimationUtils();
                view.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.push_down_small));
                this.openBigPhoto(view, position);
            }
        } else {
            new AnimationUtils();
            view.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.push_down_small));
            this.openBigPhoto(view, position);
        }

    }

    /**
     * Installs this adapter, a white selector, and the internal click and scroll listeners. The
     * given listener is only stored, and ItemClickDispatcher forwards to it. A null grid stores
     * just the listener.
     */
    public void attachGridView(GridView grid, AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
        this.gridView = grid;
        if (this.gridView != null) {
            this.gridView.setAdapter(this);
            this.gridView.setSelector(new ColorDrawable(Color.WHITE));
            this.gridView.setOnItemClickListener(this.itemClickHandler);
            this.gridView.setOnScrollListener(this.scrollListener);
        }

    }

    /**
     * The same scanner instance together with an album of the same path keeps cached views through
     * swapAlbum; anything else resets them.
     */
    public void setAlbum(MediaStoreScanner scanner, AlbumManager.Album newFolder, boolean clearSelection) {
        if (this.scanner == scanner && this.isSameFolder(this.folder, newFolder)) {
            this.swapAlbum(scanner, newFolder, clearSelection);
        } else {
            this.resetAlbum(scanner, newFolder, clearSelection);
        }

    }

    public void setSelectionListener(OnSelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Redraws so that check flags and darkening follow the new mode.
     */
    public void setSelectMode(SelectMode mode, boolean clearSelection) {
        this.selectMode = mode;
        if (clearSelection) {
            this.selectedItems.clear();
        }

        this.notifyDataSetChanged();
    }

    /**
     * Clears first, so with no scanner or no ids the selection ends empty.
     */
    public void restoreSelectedIds(int[] ids) {
        this.selectedItems.clear();
        if (this.scanner != null && ids != null && ids.length > 0) {
            int length = ids.length;

            for (int index = 0; index < length; ++index) {
                int id = ids[index];
                MediaItem item = this.scanner.getImageById(id);
                if (item != null) {
                    this.selectedItems.put(id, item);
                }

            }
        }

    }

    /**
     * True for both single and multi select.
     */
    public boolean isSelectMode() {
        return this.selectMode != SelectMode.NOT_SELECT_MODE;
    }

    /**
     * Does the same launch as openBigPhoto but with no cell to measure, so the start rect stays
     * empty; swapAlbum uses it for position 0.
     */
    public void openPreview(int position) {
        if (this.folder != null && PhotoIntentHelper.isClickAllowed()) {
            boolean selectMode = this.isSelectMode();
            int sourceMode = selectMode ? 1 : 0;
            PhotoIntentHelper.LocalLaunchParams params = new PhotoIntentHelper.LocalLaunchParams();
            params.albumId = this.folder.name;
            params.sourceMode = sourceMode;
            params.albumItem = new LocalImageSource();
            params.chooseList = new ArrayList();
            params.startIndex = position;

            int count = this.folder.getImageCount();
            for (int index = 0; index < count; ++index) {
                MediaItem item = this.folder.getImage(index);
                boolean selected = this.isSelected(index);
                if (index == position) {
                    params.rect = new Rect();
                    params.bitmap = ThumbnailLoader.loadMiniThumbnail(item, null);
                    params.mediaId = item.mediaId;
                    params.rotation = item.orientation;
                }

                if (selected) {
                    params.chooseList.add(Integer.valueOf(item.mediaId));
                }

                params.albumItem.insert(-1, Integer.valueOf(item.mediaId));
            }

            params.lifeSource = true;
            Intent intent = PhotoIntentHelper.buildLocalIntent(this.activity, params);
            new Bundle();
            this.activity.startActivityForResult(intent, 20481);
        }

    }

    public boolean isSingleSelect() {
        return this.selectMode == SelectMode.SINGLE_SELECT_MODE;
    }

    public boolean isMultiSelect() {
        return this.selectMode == SelectMode.MULTI_SELECT_MODE;
    }

    public SelectedItems getSelectedItems() {
        return this.selectedItems;
    }

    public int[] getSelectedIds() {
        return toIntArray(this.getSelectedItems());
    }

    public int getSelectedCount() {
        return this.selectedItems != null ? this.selectedItems.size() : 0;
    }

    /**
     * Moves the grid to the newest selected item when it lies in this album; otherwise the grid
     * stays where it is.
     */
    public void scrollToSelection() {
        if (this.gridView != null) {
            int position = this.findSelectedPosition();
            if (position >= 0 && position < this.getCount()) {
                this.gridView.setSelection(position);
            }

        }
    }

    @Override
    public int getCount() {
        LocalAlbumCollections.ImageList images = this.getPhotoList();
        int count;
        if (images != null) {
            count = images.size();
        } else {
            count = 0;
        }

        return count;
    }

    /**
     * No item objects or ids are exposed; rows are drawn straight from the album.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Ignores the grid's recycled convertView and keeps one view per position in visibleViews,
     * creating it on first request. Positions beyond the cache give null, so setAlbum must size
     * the cache before drawing.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (position >= 0 && position < this.visibleViews.size()) {
            view = this.visibleViews.get(position);
            if (view != null) {
                view = this.bindView(position, view, parent);
            } else {
                view = this.bindView(position, (View) null, parent);
                this.visibleViews.set(position, view);
            }
        } else {
            view = null;
        }

        return view;
    }

    public static enum SelectMode {
        NOT_SELECT_MODE,
        SINGLE_SELECT_MODE,
        MULTI_SELECT_MODE;

        private SelectMode() {
        }
    }

    /**
     * wasSelected is the item's state before the change.
     */
    public interface OnSelectionChangeListener {
        void onSelectionChanged(int position, boolean wasSelected);
    }

    /**
     * Tag of each cell: its views, the photo it currently shows, and whether that photo has a
     * cloud upload.
     */
    private static class ViewHolder {
        ImageView image;
        View root;
        MediaItem photo;
        ImageView checkFlag;
        ImageView cloudFlag;
        boolean cloudBacked;
        boolean loaded;

        private ViewHolder() {
            this.loaded = false;
        }

    }

    /**
     * A Vector, so setSize pads it with null slots that getView later fills.
     */
    private static class VisibleViews extends Vector<View> {
        private VisibleViews() {
        }
    }

    private static class ViewsByPath extends HashMap<String, View> {
        private ViewsByPath() {
        }
    }

    /**
     * Ordered by media id, and getSelectedIds returns ids in that order.
     */
    public static class SelectedItems extends TreeMap<Integer, MediaItem> {
    }
}
