package com.zenvaren.albumapp.local;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zenvaren.albumapp.local.data.ClusterMediaSet;
import com.zenvaren.albumapp.local.data.DataChangeListener;
import com.zenvaren.albumapp.local.data.LocalMediaItem;
import com.zenvaren.albumapp.local.data.MediaItem2;
import com.zenvaren.albumapp.local.data.MediaSet;
import com.zenvaren.albumapp.local.ui.GLRootView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The folders of a set of folders, each with its cover (its newest photo) decoded off the main
 * thread at about thumbSize pixels. Results are handed over on the main thread under the GL lock;
 * a reload drops what an earlier load had not finished.
 */
public class ThumbnailLoader {

    /**
     * Told when the folders were listed anew and when one folder's cover is ready.
     */
    public interface DataListener {
        void onSizeChanged(int size);

        void onContentChanged(int index);
    }

    /**
     * The one thread that decodes the local screens' thumbnails.
     */
    public static final ExecutorService DECODER = Executors.newSingleThreadExecutor();

    private final GLRootView root;
    private final MediaSet source;
    private final int thumbSize;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DataChangeListener sourceListener = new DataChangeListener() {
        @Override
        public void onDataChanged() {
            reload();
        }
    };
    private SelectionCallback callback;
    private DataListener dataListener;
    private ArrayList<MediaSet> sets = new ArrayList<MediaSet>();
    private Bitmap[] covers = new Bitmap[0];
    private int pending;
    private int generation;

    public ThumbnailLoader(Activity activity, GLRootView root, MediaSet source, int thumbSize) {
        this.root = root;
        this.source = source;
        this.thumbSize = thumbSize;
    }

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    public void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }

    /**
     * Follows the source: each change of its photos reloads the folders.
     */
    public void resume() {
        source.addListener(sourceListener);
    }

    public void pause() {
        source.removeListener(sourceListener);
        generation++;
        pending = 0;
    }

    /**
     * Lists the folders again and starts decoding their covers.
     */
    public void reload() {
        final int loadGeneration = ++generation;
        sets = source instanceof ClusterMediaSet ? ((ClusterMediaSet) source).getSubSets()
                : new ArrayList<MediaSet>();
        covers = new Bitmap[sets.size()];
        pending = sets.size();
        if (callback != null) {
            callback.onSelectionCleared();
        }
        if (dataListener != null) {
            dataListener.onSizeChanged(sets.size());
        }
        if (pending == 0 && callback != null) {
            callback.onSelectionChanged(false);
        }
        for (int i = 0; i < sets.size(); i++) {
            final int index = i;
            final MediaSet set = sets.get(i);
            DECODER.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap cover = decodeCover(set);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(loadGeneration, index, cover);
                        }
                    });
                }
            });
        }
    }

    private void deliver(int loadGeneration, int index, Bitmap cover) {
        if (loadGeneration != generation) {
            return;
        }
        root.lock();
        try {
            covers[index] = cover;
            pending--;
        } finally {
            root.unlock();
        }
        if (dataListener != null) {
            dataListener.onContentChanged(index);
        }
        if (pending == 0 && callback != null) {
            callback.onSelectionChanged(false);
        }
    }

    private Bitmap decodeCover(MediaSet set) {
        ArrayList<MediaItem2> first = set.getRange(0, 1);
        return first.isEmpty() ? null : decodeThumbnail(((LocalMediaItem) first.get(0)).filePath, thumbSize);
    }

    /**
     * The photo at path decoded at a power-of-two reduction that keeps both sides at least size;
     * null for no path or a file that does not decode.
     */
    public static Bitmap decodeThumbnail(String path, int size) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public int size() {
        return sets.size();
    }

    public MediaSet getItemAt(int index) {
        return index >= 0 && index < sets.size() ? sets.get(index) : null;
    }

    /**
     * The folder's cover, or null while it is being decoded or when it cannot be.
     */
    public Bitmap getCover(int index) {
        return index >= 0 && index < covers.length ? covers[index] : null;
    }

    public int getPendingCount() {
        return pending;
    }
}
