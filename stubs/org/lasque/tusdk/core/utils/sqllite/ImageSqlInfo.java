/*
 * Stand-in for the TuSDK image editor's saved-image record
 * (org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo): the image's MediaStore id, file path,
 * length in bytes, size and orientation in degrees.
 */
package org.lasque.tusdk.core.utils.sqllite;

public class ImageSqlInfo {
    /** An image's width and height in pixels. */
    public static class Size {
        public int width;
        public int height;
    }

    public long id;
    public String path;
    public long length;
    public Size size = new Size();
    public int orientation;

    @Override
    public String toString() {
        return "ImageSqlInfo{id=" + id + ", path=" + path + ", " + size.width + "x" + size.height + "}";
    }
}
