/*
 * Small file helpers: MD5 hex digests of strings or bytes, a cache key hashed from a URI and frame
 * size, empty-string and local-path tests, bitmap decoding from a path, and single-directory
 * creation. The hash methods and the decoder catch exceptions and return null instead of throwing.
 */
package com.lantemex.library.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.security.MessageDigest;

public class FileUtils {
    /**
     * Hashes "uri_width_height": "/a.jpg" with 100 and 200 becomes the MD5 of "/a.jpg_100_200", a
     * 32-character lowercase hex string; a null or empty URI gives null.
     */
    public static String buildCacheKey(String uri, int frameWidth, int frameHeight){
        return (uri == null || isEmpty(uri)) ? null : md5HexOfString(String.format( "%s_%d_%d", uri, frameWidth, frameHeight));
    }

    public static String md5HexOfBytes(byte[] bytes){
        MessageDigest digester;
        String hashStr = null;
        try {
            digester = MessageDigest.getInstance("MD5");
            digester.update(bytes);
            byte[] digest = digester.digest();
            StringBuffer sb = new StringBuffer();
            // 字节数组转换为 十六进制 数
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0..255 so it prints as two hex
                // digits: byte -1 gives "ff" and byte 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            hashStr = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashStr;
    }

    public static boolean isEmpty(String str){
        return str == null || str.length()<=0;
    }

    public static boolean isLocalFile(String filePath){
        return !isEmpty(filePath) && UriUtils.parseScheme(filePath) == UriUtils.Scheme.File;
    }

    public static Bitmap decodeBitmapFile(String pathName){
        Bitmap bitmap = null ;
        try{
            bitmap = BitmapFactory.decodeFile(pathName,null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String md5HexOfString(String str){
        MessageDigest digester;
        String hashStr = null;
        try {
            digester = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; a null str throws inside the try, so the
            // method returns null.
            digester.update(str.getBytes());
            byte[] digest = digester.digest();
            StringBuffer sb = new StringBuffer();
            // 字节数组转换为 十六进制 数
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            hashStr = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashStr;
    }

    public static boolean ensureDirectory(String directoryPath){
        boolean success = false ;
        if (directoryPath != null && directoryPath.length()>0){
            File directory = new File(directoryPath);
            if(directory != null){
                // mkdir creates only the last path element, so a missing parent directory makes
                // this return false.
                if(!directory.exists()){
                    success = directory.mkdir();
                }else if(directory.isFile()){
                    // 同名文件删除后再建目录
                    if(directory.delete()){
                        success = directory.mkdir();
                    }
                }else{
                    success = true;
                }
            }
        }
        return success;
    }
}
