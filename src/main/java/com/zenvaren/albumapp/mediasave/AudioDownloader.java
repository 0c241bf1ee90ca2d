/*
 * Downloads an audio file by name into the app's audio directory and returns its local path. If a
 * file of that name already exists there, it is reused without downloading. Otherwise
 * downloadAudio resolves the real URL through DownloadUrlResolver and streams it over
 * HttpURLConnection into a newly created file. buildFile picks a name that doesn't clash, and
 * isWithinParent rejects names that resolve outside the directory. Every failure returns null.
 */
package com.zenvaren.albumapp.mediasave;

import android.text.TextUtils;

import com.lantemex.library.utils.IoUtils;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.CrashHandler;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.cloud.DownloadUrlResolver;
import com.zenvaren.albumapp.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AudioDownloader {

    public AudioDownloader(){}

    /**
     * Returns null when name is null or when the joined path resolves outside parent; a null
     * parent means the app's audio directory.
     */
    private File buildFile(String parent,String name,String sufixx){
        File buildFile = null;

        if(name == null){
            return buildFile;
        }

        if(parent == null){
            parent = CrashHandler.createCrashDir(AlbumApplication.getInstance(),AppUtil.getString(R.string.app_name)+ File.separator+"audio");
        }

        // Parts are joined by plain concatenation, so parent needs a trailing separator for the
        // file to land inside it: "/d/audio" + "song" gives "/d/audiosong".
        buildFile = new File(parent + name + (sufixx != null ? sufixx : ""));
        if(!isWithinParent(parent, buildFile)){
            return null;
        }

        // 文件已存在时追加序号
        for(int i=1; buildFile.isFile(); i++){
            // Example: with song.mp3 and song(1).mp3 present, i takes the values 1 and 2 and the
            // result is song(2).mp3.
            buildFile = new File(parent + name + "(" + i + ")" +(sufixx != null ? sufixx : ""));
        }
        return buildFile;
    }

    private static boolean isWithinParent(String parent, File file){
        try {
            // Appending "x" and taking the parent gives the directory that parent names:
            // "/d/audio/" gives /d/audio, but "/d/audio" gives /d.
            File dir = new File(parent + "x").getAbsoluteFile().getParentFile();
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // Both paths are canonical, so a name like "../x" lands outside and fails; the added
            // separator keeps /d/audio2 from matching /d/audio.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public String downloadAudio(String url,String name){
        String result = null;
        try {
            // The same directory buildFile uses when its parent is null, so the cache check and
            // the new file agree on location.
            String audioDir = CrashHandler.createCrashDir(AlbumApplication.getInstance(),AppUtil.getString(R.string.app_name)+ File.separator+"audio");
            String localPath = audioDir + name + ".mp3";
            File cachedFile = new File(localPath);
            if (!isWithinParent(audioDir, cachedFile)) {
                return null;
            }
            // An existing file is returned as-is, with no network request.
            if (cachedFile.exists()) {
                LogUtil.info("CKY","exist:" + localPath);
                result = cachedFile.getPath();
            }else {
                File file = buildFile(null,name,".mp3");
                // createNewFile returns false if the file already exists, which ends the call with
                // null.
                if(!file.createNewFile()){
                    return null;
                }

                FileOutputStream fOutStream = null;
                InputStream inputStream = null;
                try {
                    fOutStream = new FileOutputStream(file);
                    String downloadUrl = DownloadUrlResolver.resolveDownloadUrl(url);
                    // Returning here still runs the finally block, which deletes the empty file.
                    if(TextUtils.isEmpty(downloadUrl)){
                        return null;
                    }
                    inputStream = ((HttpURLConnection)new URL(downloadUrl).openConnection()).getInputStream();

                    byte[] buffer = new byte[4096];
                    int count = 0;

                    // read returns -1 at end of stream; a 0-byte read writes nothing and loops
                    // again.
                    while ((count = inputStream.read(buffer, 0, buffer.length)) >= 0) {
                        fOutStream.write(buffer, 0, count);
                    }

                    fOutStream.flush();
                    fOutStream.close();
                    inputStream.close();
                    // result is set only after every write and close succeeds, so the finally
                    // block uses it as the success flag.
                    result = file.getPath();
                } finally {
                    if (result == null) {
                        IoUtils.closeQuietly(fOutStream);
                        IoUtils.closeQuietly(inputStream);
                        // Deleting the partial file keeps the exists check above from returning a
                        // truncated file on a later call.
                        file.delete();
                    }
                }
            }
        }catch (Exception e){
        }
        // Exceptions are swallowed, so a caller sees a failure only as null.
        return result;
    }
}
