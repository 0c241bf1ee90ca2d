/*
 * Builds a photo context menu with share, delete and save entries and drives the share flow behind
 * it. showMenu records the photo and album and decides which entries are visible, and the entry
 * listeners then read those fields. For sharing, ShareImageTask works off the UI thread: it copies
 * a disk-cache file into cacheDir as a .jpg when the path points into a .cache folder, asks the
 * media scanner for a content Uri and polls until it arrives. Back on the UI thread a valid Uri
 * goes to shareUri, which opens a reusable ShareDialog2, while a failure empties cacheDir. Either
 * way the shared progress dialog is dismissed.
 */
package com.zenvaren.albumapp.activity.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.CrashHandler;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.extendui.ShareDialog2;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.util.ContentDialog;
import com.zenvaren.albumapp.util.LoadingDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoActionHelper {
	ContentDialog menuDialog;
	Photo photo;
	private PhotoInfoCatalog.PhotoInfo albumInfo;
	Uri photoUri = null;
	private ViewGroup tempParent;
	private ImageView tempImage;
	Activity activity;

	/**
	 * Static, so one preparing dialog is shared by every helper instance and by the static
	 * dismissProgress; showPreparing reuses it while it is non-null.
	 */
	public static ProgressDialog progressDialog;

	private ShareDialog2 shareDialog;

	private ShareDialog2.ShareCallback shareListener = new AlbumStateListener(this);

	/**
	 * Resolved once when the class loads. Share copies are named by appending the cache file name
	 * and .jpg directly to this string, and clearCache deletes this directory.
	 */
	private static String cacheDir = CrashHandler.createCrashDir(AlbumApplication.getInstance(),"PicturesFromCache");

	public PhotoActionHelper(Activity activity) {
		this.activity = activity;
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		View contentView = inflater.inflate(R.layout.context_menu_photo, null);

		tempParent = (ViewGroup) contentView.findViewById(R.id.img_temp_parent);
		tempImage = (ImageView) contentView.findViewById(R.id.img_temp);

		TextView v = (TextView) contentView.findViewById(R.id.item_album_photo_share);
		if (v != null)
			v.setOnClickListener(new SharePhotoClickListener(this));
		v = (TextView) contentView.findViewById(R.id.item_album_photo_del);
		if (v != null)
			v.setOnClickListener(new DeletePhotoClickListener(this));
		v = (TextView) contentView.findViewById(R.id.item_album_photo_save);
		if (v != null)
			v.setOnClickListener(new SaveClickListener(this));
		menuDialog = new ContentDialog(this.activity, contentView);



	}

	/**
	 * 复制文件
	 * 
	 * @param oldPath
	 *            String 原文件路径
	 * @param newPath
	 *            String 复制后路径
	 * @return int 原文件不存在时为 -1，关闭流失败时为 -2，读写失败时为 -3，否则为 0
	 */
	public static int copyFile(String oldPath, String newPath) {
		File oldFile = new File(oldPath);
		File newFile = new File(newPath);
		// When the source does not exist, its parent folders and an empty file are created at
		// oldPath and -1 is returned without touching newPath.
		if (!oldFile.exists()) {
			if (!oldFile.getParentFile().exists()) {
				oldFile.getParentFile().mkdirs();
			}
			try {
				oldFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// The destination is created if absent; if it still does not exist afterwards, the
			// method returns 0 without copying.
			if (!newFile.exists()) {
				if (!newFile.getParentFile().exists()) {
					newFile.getParentFile().mkdirs();
				}
				try {
					newFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (newFile.exists()) {
				BufferedInputStream inBuff = null;
				BufferedOutputStream outBuff = null;
				try {
					// 新建文件输入流并对它进行缓冲
					inBuff = new BufferedInputStream(new FileInputStream(oldFile));

					// 新建文件输出流并对它进行缓冲
					outBuff = new BufferedOutputStream(new FileOutputStream(newFile));

					// 缓冲数组
					byte[] b = new byte[1024 * 2];
					int len;
					// Copies in 2 KB chunks until read reports end of stream with -1.
					while ((len = inBuff.read(b)) != -1) {
						outBuff.write(b, 0, len);
					}
					return 0;
				} catch (Exception e) {
					e.printStackTrace();
					return -3;
				} finally {
					// A close or flush failure returns -2 from the finally block, which overrides
					// the 0 or -3 already being returned; outBuff is flushed before it is closed.
					try {
						// 关闭流
						if (inBuff != null)
							inBuff.close();
						if (outBuff != null)
							outBuff.flush();
						if (outBuff != null)
							outBuff.close();
					} catch (IOException e) {
						e.printStackTrace();
						return -2;
					}
				}
			}
			return 0;
		}
		return -1;
	}

	/**
	 * A Uri counts as valid only when it is non-null and its string form does not end in media/0;
	 * both the polling loop and onPostExecute use this test.
	 */
	private boolean isValidUri(Uri uri) {
		if (uri != null) {
			if (!uri.toString().endsWith("media/0"))
				return true;
		}
		return false;
	}

	class ShareImageTask extends AsyncTask<String, Integer, Uri> {
		/**
		 * Nothing in this class assigns this field, so a Uri can only arrive through the
		 * ScanResultListener handed this task in scanAndWait.
		 */
		Uri result = null;
		private String filePath;
		private String sourcePath;

		public ShareImageTask(String path) {
			// A path containing ".cache/" before its first ".0" is treated as a cache entry that
			// needs copying; any other path is scanned as is.
			int cacheIndex = path.indexOf(".cache/");
			if (cacheIndex == -1 || path.indexOf(".0") < cacheIndex) {
				filePath = path;
			} else {
				sourcePath = path;
			}

		}

		@Override
		protected Uri doInBackground(String... params) {
			Uri uri = null;
			if (sourcePath != null) {
				if (sourcePath.indexOf(".0") != -1) {
					// Example: /sdcard/app/.cache/abc123.0 gives .cache/abc123, and cutting the
					// .cache/ prefix leaves abc123, so filePath becomes cacheDir followed by
					// abc123.jpg.
					String filename = sourcePath.substring(sourcePath.indexOf(".cache"), sourcePath.indexOf(".0"))
							.substring(".cache/".length());

					filePath = cacheDir + filename + ".jpg";

					// Waits for the source file to appear, checking before each 10 ms sleep; count
					// runs from 0 to 500, so it gives up after 501 sleeps, about five seconds, and
					// the task returns null.
					int count = 0;
					File loadFile = new File(sourcePath);
					boolean fileFound = false;
					do {
						if (loadFile.exists()) {
							fileFound = true;
							break;
						}
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						count++;
					} while (count <= 500 && !fileFound);
					if (!fileFound)
						return null;
					// Scanning happens only when copyFile returns 0; any other code leaves uri
					// null.
					if (copyFile(sourcePath, filePath) == 0) {
						if (scanAndWait()) {
							uri = result;
						}
					}
				} else {
					if (scanAndWait()) {
						uri = result;
					}
				}
			} else {
				if (scanAndWait()) {
					uri = result;
				}
			}
			return uri;
		}

		@Override
		protected void onPostExecute(Uri uri) {
			super.onPostExecute(uri);
			// Runs on the UI thread: a valid Uri opens the share dialog, anything else deletes the
			// whole cacheDir, and the progress dialog is dismissed in both cases.
			if (isValidUri(uri)) {



				shareUri(uri);
			} else {
				clearCache();
			}
			dismissProgress();
		}

		/**
		 * Requests a media scan of filePath and then waits on the calling background thread,
		 * polling result every 10 ms for at most 501 rounds (about five seconds); it returns
		 * whether result is valid at the end.
		 */
		protected boolean scanAndWait() {
			int i = 0;
			boolean scanSuccess = false;
			synchronized (this) {
				MediaScannerConnection.scanFile(AlbumApplication.getInstance(), new String[] {
						filePath }, null, new ScanResultListener(this));
			}
			do {
				if (isValidUri(result)) {
					scanSuccess = true;
					break;
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				i++;
			} while (i <= 500 && !scanSuccess);

			return isValidUri(result);
		}

	}

	/**
	 * Exceptions are caught and printed, so a failed cleanup does not reach the caller.
	 */
	public static void clearCache() {
		try {
			deleteCachedPath(cacheDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the directory through deleteRecursive, then deletes the directory itself;
	 * File.delete removes a directory only when it is empty, so anything left keeps it in place.
	 */
	public static void deleteCachedPath(String dir) {
		try {
			deleteRecursive(dir);
			String filepath = dir.toString();
			File file = new File(filepath);
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Static synchronized, so it holds the class lock, which recursive calls on the same thread
	 * re-enter. It returns true only if at least one subdirectory was found, so a folder holding
	 * only files yields false. A path that does not exist or is a plain file returns false with
	 * nothing deleted.
	 */
	public static synchronized boolean deleteRecursive(String path) {

		File dir = new File(path);
		boolean result = false;
		if (dir.exists() && dir.isDirectory()) {

			String[] names = dir.list();

			if (names != null) {
				for (int index = 0; index < names.length; index++) {
					File child;
					if (path.endsWith(File.separator)) {
						child = new File(path + names[index]);
					} else {
						child = new File(path + File.separator + names[index]);
					}
					// Each deleted file's path is passed to the media scanner with a listener that
					// ignores the result; scan errors are printed and skipped.
					if (child.isFile()) {
						child.delete();
						try {
							MediaScannerConnection.scanFile(AlbumApplication.getInstance(), new String[] {
									child.getAbsolutePath() }, null, new MediaScanNoOpListener());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Subdirectories are emptied by deleteRecursive here and again inside
					// deleteCachedPath, which then removes the emptied folder; these child paths
					// are joined with / rather than File.separator.
					if (child.isDirectory()) {
						deleteRecursive(path + "/" + names[index]);
						deleteCachedPath(path + "/" + names[index]);
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Clears the shared dialog only while it is showing; a dialog that exists but is hidden stays
	 * stored, and showPreparing shows it again.
	 */
	public static void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Creates the shared loading dialog on first use, with a DialogCancelListener for this helper;
	 * otherwise it shows the existing one again.
	 */
	final void showPreparing() {
		if (progressDialog == null) {
			progressDialog = LoadingDialog.show(activity, R.drawable.anim_update, "正在准备分享，请稍候...", true, true,
					new DialogCancelListener(this));
		} else {
			progressDialog.show();
		}

	}

	public void shareUri(Uri uri) {
		if (uri != null) {

			// The share dialog is built once per helper and reused, and each call only sets a new
			// intent and callback on it.
			if (shareDialog == null) {

				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				shareDialog = new ShareDialog2(activity, inflater.inflate(R.layout.share_album_layout, null),
						true);
			}
			ShareDialog2 dialog = shareDialog;
			ArrayList<Uri> uris = new ArrayList<Uri>();
			uris.add(uri);
			Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			shareIntent.setType("image/*");
			dialog.setCallback(shareListener);
			dialog.setupShareDialog(activity, shareIntent, 0L);
			dialog.show();
		}
	}

	public void showMenu(Photo photo, PhotoInfoCatalog.PhotoInfo info) {
		// Does nothing unless the menu, photo and info are all non-null; otherwise the stored
		// photo and album are replaced before visibility is decided.
		if (menuDialog != null && photo != null && info != null) {
			this.photo = photo;
			this.albumInfo = info;
			// Delete is shown when logged out, for normal photos, or when the logged-in user can
			// edit the photo or administers the album; it is hidden only for a logged-in user with
			// neither right on a photo that is not normal.
			boolean showDelete = false;
			if (LoginManager.getInstance().isLoggedIn()) {
				if (photo.isNormal()) {
					showDelete = true;
				} else {
					if (LoginManager.getInstance().canEditPhoto(photo)
							|| LoginManager.getInstance().isAlbumAdmin(info)) {
						showDelete = true;
					}
				}
			} else {
				showDelete = true;
			}
			// Save is offered only for videos, and share is always made visible. Each entry's
			// visibility is set again on every call, so settings from a previous photo do not
			// carry over.
			boolean showSave = photo.isVideo() ? true : false;
			if (menuDialog != null) {
				TextView v = (TextView) menuDialog.findContentViewById(R.id.item_album_photo_share);
				if (v != null)
					v.setVisibility(View.VISIBLE);
				v = (TextView) menuDialog.findContentViewById(R.id.item_album_photo_del);
				if (v != null)
					v.setVisibility(showDelete ? View.VISIBLE : View.GONE);
				v = (TextView) menuDialog.findContentViewById(R.id.item_album_photo_save);
				if (v != null)
					v.setVisibility(showSave ? View.VISIBLE : View.GONE);
			}
			menuDialog.show();
		}

	}

	public boolean isMenuShowing() {
		return menuDialog == null ? false : menuDialog.isShowing();
	}

	public void hideMenu() {
		if (menuDialog != null) {
			menuDialog.dismiss();
		}
	}

}
