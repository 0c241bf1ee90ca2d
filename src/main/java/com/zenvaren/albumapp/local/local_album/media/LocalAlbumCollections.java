/*
 * Named collection types shared by the scanner and album code: an ordered list of media items and
 * a map from media id to item.
 */
package com.zenvaren.albumapp.local.local_album.media;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalAlbumCollections {

    public static class ImageList extends ArrayList<MediaItem> {
    }

    public static class IdImageMap extends HashMap<Integer, MediaItem> {
    }

}
