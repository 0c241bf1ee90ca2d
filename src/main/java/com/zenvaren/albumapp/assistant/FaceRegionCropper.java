/*
 * Decodes the face areas of an image file into separate bitmaps, one per given rectangle, each
 * widened to show context around the face.
 */
package com.zenvaren.albumapp.assistant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import com.imaging.common.utils.BitmapUtils;
import com.zenvaren.albumapp.local.decoder.BitmapRegionLoader;

import java.io.File;
import java.util.ArrayList;

public class FaceRegionCropper
{
  /**
   * Returns null when the path does not name an existing regular file or no decoder can be made.
   * Otherwise the list holds one entry per region in the same order, with null where the region
   * was null. Example: region (100,100)-(160,190) on an image 150 wide and 300 tall grows by 20
   * across and 30 down to (80,70)-(180,220), and then right is clamped to 150.
   */
  public static ArrayList<Bitmap> decodeRegions(String path, ArrayList<Rect> regions)
  {
    File file = new File(path);
    if (file.exists() == false || file.isFile() == false)
      return null;

    BitmapRegionDecoder decoder = BitmapRegionLoader.createRegionDecoder(null, path, false);
    if (decoder == null)
      return null;

    int bmWidth = decoder.getWidth();
    int bmHeight = decoder.getHeight();
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = BitmapUtils.computeSampleSize(0.5f);

    ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    // One Rect is reused for all regions, because decodeRegion reads it only during the call.
    Rect rect = new Rect();

    for (Rect r : regions)
    {
      Bitmap bitmap = null;
      if (r != null)
      {
        // enlarge the region by a third on each side, clamped to the image
        rect.left = r.left - r.width() / 3;
        rect.right = r.right + r.width() / 3;
        rect.top = r.top - r.height() / 3;
        rect.bottom = r.bottom + r.height() / 3;
        if (rect.left < 0)
          rect.left = 0;
        if (rect.top < 0)
          rect.top = 0;
        if (rect.bottom > bmHeight)
          rect.bottom = bmHeight;
        if (rect.right > bmWidth)
          rect.right = bmWidth;

        bitmap = decoder.decodeRegion(rect, options);
      }
      bitmaps.add(bitmap);
    }
    // Freed after the last region, so the decoder cannot be used again.
    decoder.recycle();

    return bitmaps;
  }
}
