/*
 * Stores cover images in a "clipcoverhead" folder, under the app's external files dir when
 * external storage is mounted and otherwise under the cache dir. Both directories are static
 * fields set by the constructor, so an instance must be created before the static helpers resolve
 * paths; until then internalDir is null. The helpers join names onto that folder, create it when
 * missing, write bitmaps at quality 100 and hash file contents.
 */
package com.zenvaren.albumapp.activity.albumcover;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.qihoo.pushsdk.util.StringUtils2;
import com.zenvaren.albumapp.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CoverFileCache
{
	/**
	 * Starts empty, and while it stays empty getCacheDirectory uses internalDir instead.
	 */
	public static String externalDir = "";

	public static String internalDir = null;

	public CoverFileCache(Context context) {
        // The external files dir can still be null, and then externalDir keeps its previous value.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File cacheDir = context.getExternalFilesDir("");
            if (cacheDir != null) {
                externalDir = cacheDir.getAbsolutePath();
            }
        }

		internalDir = context.getCacheDir().getPath();
	}

    /**
     * Example: with externalDir "/x/files" the result is "/x/files/clipcoverhead". The folder
     * itself is not created here.
     */
    public static String getCacheDirectory(){
        String cacheDir = "";
        if (!StringUtils2.isEmpty(externalDir)) {
            cacheDir = externalDir + "/" + "clipcoverhead";
        } else {
            cacheDir = internalDir + "/" + "clipcoverhead";
        }
        return cacheDir;
    }

	/**
	 * Returns null for a null argument or one that is not a file, an empty string when reading
	 * throws IOException, and otherwise the value of ImageUtils.md5Bytes over a buffer sized to
	 * the file length.
	 */
	public static String readFileMd5(File fd){
		String md5Str = null;
		
		if(fd != null && fd.isFile()){
			md5Str = "";
			try {
			FileInputStream in = new FileInputStream(fd);
			byte[] buf  =  new byte[(int) fd.length()];
	
			in.read(buf);
			in.close();
			
			md5Str = ImageUtils.md5Bytes(buf);
			
			} catch (IOException e) {
			// unreadable file: the empty string is returned
			}
		} 
		
		return md5Str;
	}

	/**
	 * A null or empty name is returned unchanged. Otherwise the folder is created with a single
	 * mkdir if it is missing, and the name is joined onto it.
	 */
	public static String resolvePath(String name) {
		String retPath = name;
		String dir ;

		if (name != null && !name.isEmpty()) {
            dir = getCacheDirectory();
            File fd = new File(dir);
            if (!fd.exists()) {
                fd.mkdir();
            }
            retPath = dir + File.separator + name;
        }

		return retPath;
	}

	/**
	 * Returns an empty string for a null bitmap. Otherwise it writes to the getFilePath location
	 * at quality 100 and returns the absolute path; IOExceptions propagate, and the stream is
	 * closed in finally either way.
	 */
	public static String saveBitmap(String name , Bitmap bitmap,Bitmap.CompressFormat format) throws IOException
	{
		String retPath = "";

		if(bitmap == null){
			return retPath;
		}

        String dir = getFilePath(name);
        File fd = new File(dir);
        fd.createNewFile();
		FileOutputStream os = new FileOutputStream(fd);
		try {
			bitmap.compress(format,100,os);
			os.flush();
		} finally {
			os.close();
		}
		return fd.getAbsolutePath() ;
	}

	/**
	 * Same steps as saveBitmap but always JPEG; it returns false for a null bitmap and true after
	 * writing.
	 */
	public static boolean saveJpegBitmap(String name,Bitmap bitmap) throws IOException
	{
        if (bitmap == null) {
            return false;
        }

        String dir = getCacheDirectory();
        File cacheDir = new File(dir);
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        File fd = new File(dir + File.separator + name);
        fd.createNewFile();
		FileOutputStream os = new FileOutputStream(fd);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG,100,os);
			os.flush();
		} finally {
			os.close();
		}
		return true;
	}

	/**
	 * Creates the folder if it is missing and joins the name onto it without checking the name,
	 * unlike resolvePath.
	 */
	public static String getFilePath(String name) {
        String dir = getCacheDirectory();
        File fd = new File(dir);
        if (!fd.exists()) {
            fd.mkdir();
        }
        String retPath = dir + File.separator + name;

		return retPath;
	}
}
