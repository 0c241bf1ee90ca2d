/*
 * Holds one image's MediaStore metadata plus two cached thumbnail bitmaps. Thumbnail setters and
 * getters are synchronized on the item. The getters forget a recycled bitmap and return null so
 * callers load it again. Equality compares only mediaId.
 */
package com.zenvaren.albumapp.local.local_album.media;

import android.graphics.Bitmap;

import java.io.File;

public class MediaItem {

	public int mediaId;
	
	public String path;
	
	public String displayName;
	
	public int width;
	
	public int height;
	
	public int dateAdded;
	
	public int dateModified;
	
	/**
	 * In seconds: the scanner divides the MediaStore value by 1000 before storing it.
	 */
	public long dateTaken;
	
	public int orientation;
	
	public int bucketId;
	
	public double latitude;
	
	public double longitude;
	
	public int size;

	public Bitmap microThumb;

	public Bitmap miniThumb;
	
	/**
	 * Last path segment, e.g. "/a/b/c.jpg" gives "c.jpg"; null for a null path.
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		} else {
			File file = new File(path);
			return file.getName();
		}
	}
	
	/**
	 * Used by AlbumManager as the bucket key. Null for a null path or a path with no parent, such
	 * as "c.jpg".
	 */
	public String getParentPath() {
		if (path == null) {
			return null;
		} else {
			File file = new File(path);
			return file.getParent();
		}
	}

	public synchronized void setMiniThumb(Bitmap thumb) {
	    miniThumb = thumb;
	}

	/**
	 * true clears the mini thumbnail, false the micro one. The bitmap is only dereferenced, not
	 * recycled.
	 */
	public void releaseThumbnail(boolean isMini) {
		if (isMini) {
			miniThumb = null;		
		} else {
			microThumb = null;
		}
	}

	public synchronized Bitmap getMiniThumb() {
	    Bitmap result = null;
		if (miniThumb != null) {
		    Bitmap thumb = miniThumb;
			if (thumb != null) {
				// A recycled bitmap can no longer be drawn, so the cache entry is dropped and null
				// returned.
				if (thumb.isRecycled()) {
			        miniThumb = null;	
				} else {
				    result = thumb;
				}
			}
		} 

		return result;
	}

    public synchronized void setMicroThumb(Bitmap thumb) {
        microThumb = thumb;
    }

    public synchronized Bitmap getMicroThumb() {
        Bitmap result = null;
        if (microThumb != null) {
            Bitmap thumb = microThumb;
            if (thumb != null) {
                if (thumb.isRecycled()) {
                    microThumb = null;
                } else {
                    result = thumb;
                }
            }
        }

        return result;
    }
	
	public void releaseThumbnails() {
		releaseThumbnail(true);
		releaseThumbnail(false);
	}
	
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // Two items with the same MediaStore id are equal whatever their other fields hold.
        if (obj != null && obj instanceof MediaItem) {
            MediaItem other = (MediaItem) obj;
            result = mediaId == other.mediaId;
        }

        return result;
    }
	
}
