/*
 * Moves downloaded emoji files from the app cache directory to the files directory, using one
 * "mmemoji_cache/<package guid>" folder per package, and rewrites the stored thumb, image and
 * chat-icon paths to match. initCache runs the migration only when the stored cache version reads
 * 0, then writes version 2 so later starts skip it. Some packages are not copied: those whose
 * folder holds too few files, and those whose copy throws. Each of these goes to
 * DownloadTaskManager instead, either as an already-finished task built from its stored emojis or
 * as a new download.
 */
package com.ixdetec.bqmmsdk.sdk.cache;

import android.content.Context;

import com.ixdetec.baseframe.utils.FilePathUtils;
import com.ixdetec.baseframe.utils.PreferenceHelper;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.download.DownloadTaskManager;
import com.ixdetec.bqmmsdk.sdk.EmojiDataStore;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.utils.EmojiPackageConverter;
import com.ixdetec.bqmmsdk.utils.FileSizeUtils;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class EmojiCacheManager {
	/*
	 * initialize cache
	 */
	public static void initCache(Context context) {
		if (getCacheVersion(context) == 0) // version is 0, check if cache need
											// to be migrated
		{
			migrateEmojiCache(context);
		}

		// Written after the migration whether or not anything was copied, so a failed copy is not
		// tried again on the next start; those packages were already handed to the download
		// manager.
		setCacheVersion(context);
	}

	/*
	 * queue EmojiPackage and corresponding Emoji for download again
	 */
	private static void saveEmojiPackage(EmojiPackage emojiPackage,
			List<Emoji> emojis) {
		DownloadTask downloadTask = new DownloadTask();

		EmoticonPackage emoticonPackage = EmojiPackageConverter.toEmoticonPackage(emojiPackage, null);
		downloadTask.setEmoticonPackage(emoticonPackage);
		downloadTask.setName(emoticonPackage.getName());
		downloadTask.setProgress(0.0f);
		downloadTask.status = DownloadStatus.DOWNLOADING;
		// Non-default packages ("0") are registered as already downloaded at full progress, with
		// one Emoticon built from each stored Emoji. Default packages ("1") are queued through
		// addTask for a fresh download. Any other flag value queues nothing.
		if (emojiPackage.getIsDefaultPackage().equals("0")) {
			downloadTask.setIsDefaultPackage("0");
			downloadTask.setTotalProgress(1.0f);
			List<Emoticon> emoticons = new ArrayList<Emoticon>();
			for (int i = 0; i < emojis.size(); i++) {
				Emoticon emoticon = new Emoticon();
				Emoji emoji = emojis.get(i);
				emoticon.setEmoCode(emoji.getEmoCode());
				emoticon.setEmoText(emoji.getEmoText());
				emoticon.setGuid(emoji.getGuid());
				emoticon.setMainImage(emoji.getMainImage());
				emoticon.setThumbail(emoji.getThumbail());
				emoticon.setPackage_id(emojiPackage.getGuid());
				emoticons.add(emoticon);
			}
			downloadTask.getEmoticonPackage().setEmoticions(emoticons);
			DownloadTaskManager.getInstance().addDownloadedTask(downloadTask);
		} else if (emojiPackage.getIsDefaultPackage().equals("1")) {
			downloadTask.setIsDefaultPackage("1");
			DownloadTaskManager.getInstance().addTask(downloadTask);
		}
	}

	/**
	 * copy all files and sub directory under a directory to a specific
	 * directory
	 * 
	 * @param sAbsolutePath
	 *            absolute path of directory to be copied
	 * @param tAbsolutePath
	 *            absolute path for saving the copied directory's
	 *            files and subDirectory
	 */
	private static void copyDirectory(String sAbsolutePath, String tAbsolutePath) {

		// Every failure is rethrown as RuntimeException, including an IOException mid-copy or the
		// null list() returned when the source is not a readable directory; migrateEmojiCache
		// catches it and falls back to re-downloading.
		try {
			File dir = new File(tAbsolutePath);
			dir.mkdirs();

			String[] tempList = new File(sAbsolutePath).list();
			File temp = null;

			for (int i = 0; i < tempList.length; i++) {
				if (sAbsolutePath.endsWith(File.separator)) {
					temp = new File(sAbsolutePath + tempList[i]);
				} else {
					temp = new File(sAbsolutePath + File.separator
							+ tempList[i]);
				}
				if (temp.isFile()) {
					FileInputStream input = new FileInputStream(temp);
					FileOutputStream output = null;
					try {
						output = new FileOutputStream(tAbsolutePath
								+ "/" + (temp.getName()).toString());
						// Copies in 5 KB chunks; the nested finally blocks close the output first
						// and still close the input if that close throws.
						byte[] b = new byte[5 * 1024];
						int len;
						while ((len = input.read(b)) != -1) {
							output.write(b, 0, len);
						}
						output.flush();
					} finally {
						try {
							if (output != null) {
								output.close();
							}
						} finally {
							input.close();
						}
					}
				}
				if (temp.isDirectory()) {// 如果是子文件夹
					copyDirectory(sAbsolutePath + "/" + tempList[i],
							tAbsolutePath + "/" + tempList[i]);
				}
			}
		} catch (Exception e) {
			System.out.println("复制整个文件夹内容操作出错");
			throw new RuntimeException(e);
		}

	}

	private static boolean hasEnoughFiles(String dir, int numberShoulbBe) {
		return FileSizeUtils.getFileCount(new File(dir)) >= numberShoulbBe;
	}

	private static int getCacheVersion(Context context) {
		return PreferenceHelper.readInt(context, "BQMMSDKVersion", "BQMMSDKVersion");
	}

	private static void setCacheVersion(Context context) {

		PreferenceHelper.writeInt(context, "BQMMSDKVersion", "BQMMSDKVersion", 2);

	}

	private static void migrateEmojiCache(Context context) {

		EmojiDataStore emojiStore = new EmojiDataStore(context);

		List<EmojiPackage> emojiPackages = emojiStore.getEmojiPackages();

		if (emojiPackages != null && emojiPackages.size() > 0) {
			for (int i = 0; i < emojiPackages.size(); i++) {

				// The old and new locations differ only in their root: the cache directory versus
				// the files directory.
				String source_part_path = context.getCacheDir().getPath()
						+ File.separator + "mmemoji_cache" + File.separator
						+ emojiPackages.get(i).getGuid();
				String target_part_path = context.getFilesDir().getPath()
						+ File.separator + "mmemoji_cache" + File.separator
						+ emojiPackages.get(i).getGuid();

				List<Emoji> emojis = emojiStore.getEmojisByPackage(emojiPackages.get(i)
						.getGuid());

				if (emojis == null || emojis.size() <= 0) {
					continue;
				}

				// Only the first emoji's image path is checked: an empty path, or one already
				// outside the old cache folder, means the package has nothing to move.
				if (emojis.get(0).getPathofImage().equals("")) {
					continue; // need not update
				} else if (!emojis.get(0).getPathofImage()
						.startsWith(source_part_path)) {

					continue; // need not update
				}

				// Two files are expected per emoji, matching the thumb and image paths rewritten
				// below; a package of 10 emojis needs at least 20 files in its old folder,
				// otherwise it is re-downloaded.
				if (hasEnoughFiles(source_part_path, emojis.size() * 2)) { // copy
					try {
						copyDirectory(source_part_path, target_part_path);
					} catch (RuntimeException e) {
						saveEmojiPackage(emojiPackages.get(i), emojis);
						continue;
					}

					// Paths are rebuilt through FilePathUtils with kind 1 for the thumb and kind 2
					// for the image, then saved one emoji at a time.
					for (int j = 0; j < emojis.size(); j++) {
						Emoji emoji = emojis.get(j);
						emoji.setPathofThumb(FilePathUtils.getEmojiPath(
								context, emojiPackages.get(i).getGuid(),
								emoji.getGuid(), 1));
						emoji.setPathofImage(FilePathUtils.getEmojiPath(
								context, emojiPackages.get(i).getGuid(),
								emoji.getGuid(), 2));

						emojiStore.updateEmoji(emoji);
					}
					// The package's chat icon path uses kind 0 with an empty emoji guid.
					emojiPackages.get(i)
							.setPathofchatIcon(
									FilePathUtils.getEmojiPath(context,
											emojiPackages.get(i).getGuid(),
											"", 0));
					emojiStore.updateEmojiPackage(emojiPackages.get(i));
				} else { // redownload
					saveEmojiPackage(emojiPackages.get(i), emojis);
				}
			}
		}

	}

}
