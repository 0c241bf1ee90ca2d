/*
 * Groups scanned media items into albums. buildAlbums copies the given list and sorts it by date
 * taken, then buckets each item by its parent folder in a sorted map. It stores an all-items album
 * followed by one album per folder, then orders all albums by image count, largest first. The
 * album list is cleared and refilled in place, so a reference from getAlbums sees each rebuild.
 * Index and path lookups read that same list.
 */
package com.zenvaren.albumapp.local.local_album.media;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.local.local_album.media.LocalAlbumCollections.ImageList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AlbumManager {
    /**
     * Never replaced, only cleared and refilled, so callers holding the result of getAlbums stay
     * in step with this manager.
     */
    private AlbumList albums = new AlbumList();
    private Comparator<MediaItem> descDateComparator = new DescDateComparator(this);
    private Comparator<MediaItem> ascDateComparator = new AscDateComparator(this);
    private Comparator<AlbumManager.Album> albumSizeComparator = new AlbumSizeComparator(this);
    /**
     * Adds one Album per entry in the map's key order, which is sorted parent-path string order.
     * Each album's name comes from the last segment of its path. A null list or map makes this a
     * no-op.
     */
    private void addBucketAlbums(AlbumManager.AlbumList albumList, BucketMap map) {
        if(albumList == null || map == null) {
            return;
        }

        Set<Map.Entry<String, ImageList>> entries = map.entrySet();
        Iterator<Map.Entry<String, ImageList>> entryIterator = entries.iterator();

        while(entryIterator.hasNext()) {
            Map.Entry<String, ImageList> entry = entryIterator.next();
            Album album = new Album(entry.getKey(), entry.getValue());
            albumList.add(album);
        }
    }

    /**
     * Maps a few known folder names to localized display names, and both "Camera" and "DCIM" get
     * the same label. Any other name, including a different letter case, is returned unchanged.
     * The name must not be null.
     */
    public static String localizeBucketName(String name) {
        if(name.equals("WeiXin")) {
            name = "微信";
        } else if(name.equals("Camera")) {
            name = "相机";
        } else if(name.equals("Screenshots")) {
            name = "截屏";
        } else if(name.equals("QuickCapture")) {
            name = "抓拍";
        } else if(name.equals("DCIM")) {
            name = "相机";
        }

        return name;
    }

    public int getAlbumCount() {
        return albums != null ? albums.size() : 0;
    }

    public AlbumManager.Album getAlbum(int i) {
        // Any index outside 0 to count-1, including negatives, gives null rather than throwing.
        return i >= 0 && i < getAlbumCount() ? albums.get(i) : null;
    }

    public AlbumManager.Album findAlbum(String path) {
        AlbumManager.Album album = null;
        if (albums != null && path != null) {
            // The literal "first" selects the first album, in current list order, whose path is
            // one of three fixed camera folder paths. The all-items album has a null path and is
            // skipped. If none match, the result is null.
            if (path.equals("first")) {
                Iterator<Album> iterator = albums.iterator();

                while (iterator.hasNext()) {
                    Album candidate = iterator.next();
                    if (candidate.path != null && (candidate.path.equals("/storage/sdcard0/\u76F8\u673A") || candidate.path.equals("/storage/emulated/0/DCIM") || candidate.path.equals("/storage/emulated/0/DCIM/Camera"))) {
                        album = candidate;
                        break;
                    }

                }
            } else {
                Iterator<Album> iterator = albums.iterator();

                while (iterator.hasNext()) {
                    Album candidate = iterator.next();
                    if (path.equals(candidate.path)) {
                        album = candidate;
                        break;
                    }

                }
            }
        }

        return album;
    }

    /**
     * Returns false only for a null imageList, but albums is cleared before that check, so a null
     * input leaves the manager empty.
     */
    public boolean buildAlbums(ImageList imageList, boolean isDescending) {
        boolean built = false;
        albums.clear();
        if(imageList != null) {
            BucketMap bucketMap = new BucketMap();
            LocalAlbumCollections.ImageList sortedImages = new LocalAlbumCollections.ImageList();
            sortedImages.addAll(imageList);

            // Sorting before bucketing gives every folder list the same date order, because items
            // are appended in sorted sequence.
            Collections.sort(sortedImages, isDescending ?
                    descDateComparator : ascDateComparator);

            Iterator<MediaItem> iterator = sortedImages.iterator();
            while (iterator.hasNext()) {
                MediaItem mediaItem = iterator.next();
                // This path becomes the TreeMap key, so each item needs a path with a parent
                // folder; with natural ordering a null key throws.
                String parentPath = mediaItem.getParentPath();
                LocalAlbumCollections.ImageList bucketImages =
                        bucketMap.get(parentPath);

                if(bucketImages == null) {
                    bucketImages = new LocalAlbumCollections.ImageList();
                    bucketMap.put(parentPath, bucketImages);
                }
                bucketImages.add(mediaItem);
            }

            // The all-items album reuses the sorted copy, has a null path and takes its name from
            // string resources. It holds every item, so no folder album outnumbers it, and the
            // stable sort below keeps it first.
            Album album = new Album(null, AlbumApplication.getStringById(R.string.all_pics), sortedImages);
            albums.add(album);

            addBucketAlbums(albums, bucketMap);
            // Example: all-items 10, folders with 3 and 7 images end as 10, 7, 3. Equal counts
            // keep their folder key order because Collections.sort is stable.
            Collections.sort(albums, albumSizeComparator);
            built = true;
        }

        return built;
    }

    public AlbumList getAlbums() {
        return albums;
    }

    /**
     * An album keeps a path, a display name passed through localizeBucketName, and the image list
     * by reference, not a copy.
     */
    public static class Album implements Iterable<MediaItem> {
        public String path;
        public String name;
        public ImageList images;

        public Album(String path, ImageList imageList) {
            // The name is the last path segment: "/storage/emulated/0/DCIM/Camera" gives "Camera",
            // which is then localized.
            setup(path, MediaItem.getFileName(path), imageList);
        }

        public Album(String path, String name, ImageList imageList) {
            setup(path, name, imageList);
        }

        private void setup(String path, String name, ImageList imageList) {
            this.path = path;
            this.name = localizeBucketName(name);

            images = imageList;
        }

        public int getImageCount() {
            return images != null ? images.size() : 0;
        }

        public MediaItem getImage(int i) {
            return i >= 0 && i < getImageCount() ? images.get(i) : null;
        }

        @Override
        public Iterator<MediaItem> iterator() {
            // With no image list this returns null instead of an empty iterator, so an enhanced
            // for loop needs images to be non-null.
            return images == null ? null : images.iterator();
        }
    }

    public static class AlbumList extends ArrayList<AlbumManager.Album> {
    }

    public static class BucketMap extends TreeMap<String, ImageList> {
    }
}
