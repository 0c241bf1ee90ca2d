/*
 * File helpers that compute an MD5 string of a file's bytes through ImageUtils and delete a path
 * without checking the result.
 */
package com.zenvaren.albumapp.fileupload;

import com.zenvaren.albumapp.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

	public static String fileMd5(File file) {
		String md5 = null;
		// Returns null for a null or non-file argument, but an empty string if reading throws.
		if (file == null || !file.isFile()) {
			return md5;
		}
		md5 = "";
		try {
			FileInputStream in = new FileInputStream(file);
			// The buffer is one byte longer than the file, and the whole buffer, including that
			// last byte, is hashed.
			byte[] bs = new byte[(int) file.length() + 1];
			in.read(bs);
			in.close();
			md5 = ImageUtils.md5Bytes(bs);
		} catch (IOException e) {
		}

		return md5;
	}

	public static void deleteFile(String file) {
		File f = new File(file);
		f.delete();
	}

}
