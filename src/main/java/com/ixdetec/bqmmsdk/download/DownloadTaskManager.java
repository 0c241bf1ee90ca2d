/*
 * addTask marks a task DOWNLOADING and queues it on one worker thread, so downloads queued this
 * way run in order and never overlap. download streams the zip and writes each file into the
 * package folder. It then replaces the task's package with the one parsed from package.json, and
 * save converts that into an EmojiPackage plus Emojis with local paths for the store. The
 * broadcast goes out on failure too. getPackageList does network I/O on the calling thread, so
 * callers must keep it off the main thread.
 */
package com.ixdetec.bqmmsdk.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixdetec.baseframe.utils.FilePathUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.EmojiDataStore;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.utils.EmojiPackageConverter;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads the emoji server's package list and downloads packages one at a time. A package is a zip
 * of package.json (the package as the list gives it) and each emoji's thumb and image, named as
 * FilePathUtils names them; it is unpacked into the package's folder and saved in EmojiDataStore.
 * Each finished download is broadcast locally as "notification_package".
 */
public class DownloadTaskManager {

    /**
     * Created eagerly; every caller of getInstance shares this one executor and its queue.
     */
    private static final DownloadTaskManager instance = new DownloadTaskManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static DownloadTaskManager getInstance() {
        return instance;
    }

    /** The server's packages. */
    public List<EmoticonPackage> getPackageList() throws IOException, JSONException {
        // Opened before the try, so a failed connection throws with nothing left open to close.
        InputStream in = new URL(BQMM.getServerUrl() + "/bqmm/packages").openStream();
        JSONArray array;
        try {
            // The whole body is read before parsing; a response without a "packages" array throws
            // JSONException to the caller.
            array = new JSONObject(new String(read(in), "UTF-8")).getJSONArray("packages");
        } finally {
            in.close();
        }
        List<EmoticonPackage> packages = new ArrayList<EmoticonPackage>();
        // One entry lacking guid or emoticons makes parsePackage throw, which fails the whole
        // list.
        for (int i = 0; i < array.length(); i++) {
            packages.add(parsePackage(array.getJSONObject(i)));
        }
        return packages;
    }

    /** Queues the download of the task's package, found by its guid. */
    public void addTask(final DownloadTask task) {
        // Set before queueing, so the task reads DOWNLOADING even while it waits behind earlier
        // downloads.
        task.status = DownloadStatus.DOWNLOADING;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    /** Saves a package whose files are already in its folder. */
    public void addDownloadedTask(DownloadTask task) {
        // Runs on the caller's thread. save only computes the file paths, so nothing here checks
        // that the files exist.
        save(task);
        task.status = DownloadStatus.DOWNLOADED;
    }

    private void download(DownloadTask task) {
        Context context = BQMM.getInstance().getApplicationContext();
        String guid = task.getEmoticonPackage().getGuid();
        try {
            // The kind-0 path is the chat icon inside the package folder, so its parent is
            // files/mmemoji_cache/<guid>.
            File dir = new File(FilePathUtils.getEmojiPath(context, guid, "", 0)).getParentFile();
            dir.mkdirs();
            ZipInputStream zip = new ZipInputStream(new URL(BQMM.getServerUrl() + "/bqmm/packages/" + guid + ".zip")
                    .openStream());
            EmoticonPackage received = null;
            try {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    // Only the last part of the entry name is kept, so entries in zip subfolders
                    // are written directly into the package folder under the names FilePathUtils
                    // builds. Two entries with the same last name overwrite each other.
                    String name = new File(entry.getName()).getName();
                    if (name.equals("package.json")) {
                        // read stops at the end of the current zip entry, not at the end of the
                        // archive, so each entry is read separately.
                        received = parsePackage(new JSONObject(new String(read(zip), "UTF-8")));
                    } else {
                        OutputStream out = new FileOutputStream(new File(dir, name));
                        try {
                            out.write(read(zip));
                        } finally {
                            out.close();
                        }
                    }
                }
            } finally {
                zip.close();
            }
            // A zip without package.json fails the task, but the files already written stay in the
            // folder.
            if (received == null) {
                throw new IOException("no package.json in " + guid);
            }
            // The saved emoticons are the ones the zip was packed with, not the ones from the
            // listing that started the task.
            task.setEmoticonPackage(received);
            save(task);
            // Progress goes straight to 1; nothing partial is reported while the zip streams.
            task.setProgress(1.0f);
            task.status = DownloadStatus.DOWNLOADED;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            task.status = DownloadStatus.FAILED;
        }
        // Sent after success and failure alike with the requested guid. The intent does not say
        // which happened; the task's status does.
        Intent intent = new Intent("notification_package");
        intent.putExtra("packagechange_action", "packagechange_action_add");
        intent.putExtra("packagechange_package", guid);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void save(DownloadTask task) {
        Context context = BQMM.getInstance().getApplicationContext();
        EmoticonPackage emoticonPackage = task.getEmoticonPackage();
        String guid = emoticonPackage.getGuid();
        // A task without a default flag is saved as "1", a non-default package.
        EmojiPackage emojiPackage = EmojiPackageConverter.toEmojiPackage(emoticonPackage,
                task.getIsDefaultPackage() == null ? "1" : task.getIsDefaultPackage());
        emojiPackage.setPathofchatIcon(FilePathUtils.getEmojiPath(context, guid, "", 0));
        List<Emoji> emojis = new ArrayList<Emoji>();
        for (Emoticon emoticon : emoticonPackage.getEmoticions()) {
            Emoji emoji = EmojiPackageConverter.toEmoji(emoticon, emoticonPackage.is_emoji());
            emoji.setPackageId(guid);
            // These paths match the names the zip entries were written under, so a downloaded
            // emoji's files are found where the store says they are.
            emoji.setPathofThumb(FilePathUtils.getEmojiPath(context, guid, emoji.getGuid(), 1));
            emoji.setPathofImage(FilePathUtils.getEmojiPath(context, guid, emoji.getGuid(), 2));
            emojis.add(emoji);
        }
        new EmojiDataStore(context).saveEmojiPackage(emojiPackage, emojis);
    }

    private static EmoticonPackage parsePackage(JSONObject json) throws JSONException {
        EmoticonPackage emoticonPackage = new EmoticonPackage();
        // guid and emoticons are required and throw when missing. The optional fields fall back to
        // "" or false.
        emoticonPackage.setGuid(json.getString("guid"));
        emoticonPackage.setName(json.optString("name"));
        emoticonPackage.setCover(json.optString("cover"));
        emoticonPackage.setIs_emoji(json.optBoolean("is_emoji"));
        List<Emoticon> emoticons = new ArrayList<Emoticon>();
        JSONArray array = json.getJSONArray("emoticons");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Emoticon emoticon = new Emoticon();
            emoticon.setGuid(item.getString("guid"));
            emoticon.setEmoCode(item.getString("code"));
            emoticon.setEmoText(item.optString("text"));
            emoticon.setMainImage(item.optString("main_image"));
            emoticon.setThumbail(item.optString("thumb"));
            // Each emoticon takes the package's guid, so its JSON needs no package id of its own.
            emoticon.setPackage_id(emoticonPackage.getGuid());
            emoticons.add(emoticon);
        }
        emoticonPackage.setEmoticions(emoticons);
        return emoticonPackage;
    }

    /**
     * Copies the stream to its end in 8192-byte chunks. The whole content is held in memory, so an
     * entry costs its full size.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
