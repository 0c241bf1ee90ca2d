package com.zenvaren.albumapp.local.data;

/**
 * The key of a local media object: a set such as "/local/image/-1" (all photos),
 * "/local/image/{bucketId}" (one folder) or "/local/image/*" (the folders), or one photo,
 * "/local/image/item/{mediaId}"; a photo may also be known by its file's path.
 */
public class LocalPhoto {

    public static final String ITEM_PREFIX = "/local/image/item/";

    private final String path;

    private LocalPhoto(String path) {
        this.path = path;
    }

    public static LocalPhoto fromPath(String path) {
        return path == null ? null : new LocalPhoto(path);
    }

    public static LocalPhoto fromId(int mediaId) {
        return new LocalPhoto(ITEM_PREFIX + mediaId);
    }

    /**
     * The MediaStore id of a photo key, or -1 when this key is not a photo.
     */
    public int getId() {
        if (!path.startsWith(ITEM_PREFIX)) {
            return -1;
        }
        try {
            return Integer.parseInt(path.substring(ITEM_PREFIX.length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LocalPhoto && path.equals(((LocalPhoto) obj).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
