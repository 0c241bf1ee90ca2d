/*
 * Extracts every entry of a zip stream under a target directory; unzipAsset feeds it a file from
 * the app's assets. Each entry is checked by canonical path. Directory entries are created, and
 * file entries are copied through a 1 KB buffer. The zip stream is closed at the end, also when an
 * entry fails.
 */
package com.zenvaren.albumapp.util;

import android.content.Context;

import com.zenvaren.albumapp.AlbumApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	public static void unzip(InputStream in, String unzipDir) throws IOException {
		
		ZipInputStream zin=new ZipInputStream(in);
		
		ZipEntry entry=null;
		String name=null;
		File f=null;
		
		FileOutputStream fos=null;
		
		//buf
		byte[]  b= new byte[1024];
	    int count=0;
	    
	    try {
	    String root=new File(unzipDir).getCanonicalPath();
	    while ((entry=zin.getNextEntry())!=null) {
			
	    	name=entry.getName();
	    	String path=new File(unzipDir+File.separator+name).getCanonicalPath();
	    	// An entry whose canonical path falls outside the root, such as one named ../x, aborts
	    	// the whole extraction with an IOException; entries written before it stay on disk.
	    	if (!path.equals(root) && !path.startsWith(root+File.separator)) {
	    		throw new IOException("Invalid zip entry: "+name);
	    	}
	    	
	    	if (entry.isDirectory()) {
				
	    		name=name.substring(0, name.length()-1);
	    		f=new File(unzipDir+File.separator+name);
	    		f.mkdirs();
	    		
			}else {
				
				f=new File(unzipDir+File.separator+name);
				f.createNewFile();
				fos=new FileOutputStream(f);
				try {
				
				while ((count=zin.read(b))!=-1) {
					
					fos.write(b, 0, count);
					
					fos.flush();
				}
				
				} finally {
				fos.close();
				}
			}
		}
	    } finally {
	    zin.close();
	    }
	}

	public static void unzipAsset(String name, String toPath) throws IOException {
		Context context = AlbumApplication.getInstance().getApplicationContext();
		InputStream in = context.getResources().getAssets().open(name);
		unzip(in, toPath);
	}

}
