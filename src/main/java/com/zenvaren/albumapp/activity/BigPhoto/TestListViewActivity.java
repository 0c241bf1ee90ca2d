/*
 * Shows an album's photos in a ListView driven by ListLoader. onCreate looks up the album in
 * ListSourceCache by the album_id extra, swaps a ListItemFactory in as its item source and
 * attaches a loader to the list. The loader calls getHolder to build rows and fillHolder to bind
 * each row's decoded bitmap and position text. A result for request code 1000 reloads the row at
 * the album's getInPosition index. On destroy the saved item source is put back and the registry
 * entry for the album id is released.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BaseActivity;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.image.cache.VersionedDataSource;
import com.zenvaren.albumapp.image.cache.ListSourceCache;
import com.zenvaren.albumapp.cache2.BitmapTask;
import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.HolderAdapter;
import com.zenvaren.albumapp.cache2.ItemSource;
import com.zenvaren.albumapp.cache2.ListLoader;

public class TestListViewActivity extends BaseActivity implements ListLoader.ListCallback<Photo> {

    protected VersionedDataSource album;
    /**
     * Holds the album id and position read at launch; TagClickListener reads albumId from it.
     */
    ActivityState state = new ActivityState();
    protected ItemSource<Photo> dataSource;
    protected ListView listView;
    /**
     * Set in onCreate before super.onCreate, so it exists before getHolder inflates any row.
     */
    LayoutInflater inflater;

    protected ListLoader<Photo> pageLoader;

    /**
     * Returns false, which makes onCreate finish, when there are no extras or no cached source for
     * album_id. Unlike BaseBigPhotoActivity, this method assigns album even when the lookup gives
     * null.
     */
    private boolean initFromIntent() {
        final Bundle data = getIntent().getExtras();
        if (data != null) {
            state.albumId = data.getString("album_id");
            VersionedDataSource album = ListSourceCache.getListSource(state.albumId);
            if (album != null) {
                // Installs a ListItemFactory on the source and keeps what setItemSource returns, so
                // onDestroy can hand it back.
                dataSource = album.setItemSource(new ListItemFactory(this));
            }
            this.album = album;
            state.photoCount = (this.album == null) ? 0 : this.album.getInPosition();
            return (this.album != null);
        }

        return false;
    }

    private boolean initialized = false;

    /**
     * Runs at most once. onCreate calls it only after initFromIntent succeeded, so the loader is
     * attached to a non-null album.
     */
    private void initViews() {
        if (initialized) {
            return;
        }
        initialized = true;

        setContentView(R.layout.test_slidewindow_activity);
        listView = (ListView) findViewById(R.id.listview);
        assert listView != null;
        listView.setVisibility(View.VISIBLE);

        pageLoader = new ListLoader<>();
        pageLoader.setCallback(this);
        pageLoader.attachTo(listView, album);
    }

    public VersionedDataSource getAlbum(){
        return album;
    }

    /**
     * Row holder whose onRecycle clears the image, so a reused row does not keep showing the
     * previous photo.
     */
    private class ListItemHolder extends HolderAdapter.ViewHolder {
        public ImageView imageView;
        public View loadingView;
        public ViewGroup errorPage;

        public TextView textView;

        @Override
        protected void onRecycle() {
            if (imageView != null) {
                imageView.setImageBitmap(null);
            }
        }
    }

    /**
     * Each call inflates a new row with no parent, gives its image view a new TagClickListener and
     * starts with the error page hidden.
     */
    @Override
    public HolderAdapter.ViewHolder getHolder(int index) {
        ListItemHolder holder = new ListItemHolder();
        holder.itemView = inflater.inflate(R.layout.test_listitem, null);
        holder.imageView = (ImageView) holder.itemView.findViewById(R.id.image_img);
        if (holder.imageView != null) {
            holder.imageView.setOnClickListener(new TagClickListener(this));
        }

        //step2:初始化loadingview
        holder.loadingView = holder.itemView.findViewById(R.id.loading_progressBar);
        //step3:初始化errorpageview
        holder.errorPage = (ViewGroup) holder.itemView.findViewById(R.id.error_page);
        if (holder.errorPage != null) {
            holder.errorPage.setVisibility(View.GONE);
        }
        holder.textView = (TextView) holder.itemView.findViewById(R.id.text);
        return holder;
    }

    /**
     * Binds one row. The bitmap comes from resource type 1, the type ListItemFactory loads. The
     * tag is set even before a bitmap is ready, so a tap still maps to this index. For example,
     * index 3 in a list of 10 shows "pos=3 size10".
     */
    @Override
    public void fillHolder(final int index, final int size, final HolderAdapter.ViewHolder viewHolder, int type, final DataInfo<Photo> item) {

        if (viewHolder != null) {
            final ListItemHolder holder = (ListItemHolder) viewHolder;
            final Bitmap bitmap;
            if (item != null) {
                // A null item or a missing task leaves bitmap null, and the image view is then
                // left unchanged.
                BitmapTask task = (BitmapTask) item.getResource(1);
                bitmap = (task != null) ? task.bitmap : null;
            } else {
                bitmap = null;
            }

            ImageView imageView = holder.imageView;
            if (imageView != null) {
                imageView.setTag(index);
            }
            if (imageView != null && bitmap != null) {
                imageView.setRotation(0);
                imageView.setImageBitmap(bitmap);
            }
            if (holder.errorPage != null) {
                holder.errorPage.setVisibility(View.GONE);
            }
            if (holder.textView != null){
                holder.textView.setText("pos="+index+" size"+size);
            }
        }
    }


    /**
     * Resets the loader, then reports result code 1 when an album was loaded and RESULT_OK (-1)
     * otherwise, so a caller can tell the two cases apart.
     */
    @Override
    public void finish() {
        if (pageLoader != null) {
            pageLoader.reset();
        }

        if (album != null) {
            setResult(1);
        } else {
            setResult(RESULT_OK);
        }
        super.finish();
        overridePendingTransition(-1, R.anim.slide_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000 is handled: the loader reloads resource type 1 for the row at the
        // album's current position. pageLoader and album are both set whenever onCreate reached
        // initViews.
        if (requestCode == 1000) {

            pageLoader.getLoader().updateItem(getAlbum().getInPosition(), 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Created before super.onCreate, so row inflation has an inflater from the start.
        inflater = LayoutInflater.from(this);
        super.onCreate(savedInstanceState);


        overridePendingTransition(R.anim.slide_in, -1);

        // Without a source the activity finishes at once; finish then skips the loader reset
        // because pageLoader is still null and sets RESULT_OK.
        if (!initFromIntent()) {
            finish();
        } else {
            initViews();
        }
    }


    @Override
    protected void onDestroy() {

        // Gives back the item source that initFromIntent saved from setItemSource.
        if (album != null) {
            this.album.setItemSource(this.dataSource);
        }

        // The id passed here is null when the intent carried no extras.
        if (state != null) {
            AlbumApplication.getInstance().getResourceRegistry().releaseResource(state.albumId);
        }
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageLoader != null) {
            pageLoader.resume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (pageLoader != null) {
            pageLoader.pause();
        }

    }


    /**
     * Launch state: the album id from the album_id extra and the count taken from the source's
     * getInPosition.
     */
    public static class ActivityState {
        public String albumId;
        public int photoCount;
    }


}
