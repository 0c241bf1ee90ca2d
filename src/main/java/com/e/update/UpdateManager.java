/*
 * Coordinates the app's self-update: one shared instance starts foreground or silent checks
 * through the checker, shows the checking, new-version, traffic-warning, forced-update, progress
 * and download-finished dialogs, and opens the package installer. registerUpdateReceiver
 * subscribes the receiver, built with this manager, to the update service's broadcast actions, and
 * the listener classes in this package act back on its package-private state, context and dialog
 * fields. The state field is the shared flow marker: checks move it to CHECKING, a finished
 * download to DOWNLOAD, and cancels, no-update results and installs return it to UNSURE.
 * Preferences hold the manual-check flag, ignored versions and the pending forced-update record.
 */
package com.e.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.e.dialog.AlreadyDownloadedDialog;
import com.e.dialog.DownloadProgressDialog;
import com.e.dialog.NewVersionDialog;
import com.e.dialog.UpdateDialogs;
import com.qihoo.antivirus.update.UpdateCommand;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Set;

/**
 * 升级模块管理
 */
public class UpdateManager {

	private static boolean initialized = false;

	/**
	 * Eagerly created singleton; the private constructor leaves getInstance as the only way to
	 * reach it.
	 */
	private static UpdateManager instance = new UpdateManager();

	/**
	 * Every cancel path calls resetState on this alongside setting state back to UNSURE.
	 */
	UpdateChecker checker;
	/**
	 * Every use casts this to Activity, so callers must pass an Activity. startCheck,
	 * startBackgroundCheck and showForceUpdateDialog replace it.
	 */
	Context context;

	/**
	 * UNSURE means no check or download is under way.
	 */
	UpdateState state = UpdateState.UNSURE;

	private long lastCheckTime = 0;
	/**
	 * Set by startBackgroundCheck and cleared by startCheck. While it is true, onNoUpdate shows no
	 * "already latest" toast.
	 */
	private boolean backgroundCheck = false;
	/**
	 * Spinner shown during a foreground check; the update-found, download-done, no-update and
	 * start-download paths each dismiss it.
	 */
	ProgressDialog checkingDialog;
	/**
	 * Kept across calls so a hidden prompt can be re-shown; set to null when its version is
	 * ignored or when ResetCallback handles a cancel.
	 */
	NewVersionDialog updateDialog = null;
	/**
	 * DownloadRetryCallback nulls this, so the next showDownloadDialog builds a fresh dialog.
	 */
	AlreadyDownloadedDialog downloadDialog = null;
	/**
	 * Details of the last finished download, saved so startCheck can re-show that prompt while
	 * state is DOWNLOAD.
	 */
	private String downloadedVersion;
	private String downloadedApkPath;
	private String downloadedApkSize;
	private String downloadedForceUpdate;
	/**
	 * RestartCallback nulls this before ending the process.
	 */
	NewVersionDialog forceUpdateDialog = null;
	/**
	 * Created lazily on the first progress report and reused for later ones.
	 */
	DownloadProgressDialog downloadProgressDialog;
	private UpdateReceiver receiver;

	/**
	 * Returns the byte count FileInputStream.available reports, or 0 when the file is absent, in
	 * which case an empty file is created at that path; an IOException is printed and the size set
	 * before it, usually 0, is returned.
	 */
	public static long getFileSize(File f) {
		long size = 0;
		try {
			if(f.exists()) {
				FileInputStream in = new FileInputStream(f);
				try {
					size = in.available();
				} finally {
					// The finally block closes the stream even when available throws.
					in.close();
				}
			} else {
				f.createNewFile();
				LogUtil.info("获取文件大小","文件不存在!");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * DOWNLOAD marks a finished download awaiting install; startCheck stops a SILENT_CHECKING
	 * check before starting a foreground one.
	 */
	public enum UpdateState {
		SILENT_CHECKING, CHECKING, DOWNLOAD, UNSURE
	}

	public static UpdateManager getInstance() {
		return instance;
	}

	/**
	 * The receiver is built here but stays unregistered until registerUpdateReceiver runs.
	 */
	private UpdateManager() {
		checker = new UpdateChecker();
		receiver = new UpdateReceiver(this);
	}

	/**
	 * 更新下载进度条
	 * 
	 * @param cur
	 * @param max
	 */
	public void updateProgress(long cur, long max) {
		// Progress reports that arrive without a live Activity are dropped.
		if (context == null || ((Activity) context).isFinishing()) {
			return;
		}

		// The first report creates and shows the dialog; later reports only refresh its text and
		// bar.
		if (null == downloadProgressDialog) {
			downloadProgressDialog = UpdateDialogs.getInstance()
					.createProgressDialog(context);

			// Sizes become hundredths of a mebibyte before dividing: cur 5242880 and max 10485760
			// give tmpCur 500 and tmpMax 1000, so progress is 50, the size text reads 5.0MB/10.0MB
			// and the percent text 50%.
			int tmpCur = (int) (cur*100 / (1024 * 1024));
			int tmpMax = (int) (max*100 / (1024 * 1024));
			int progress = (int) ((tmpCur / (float) tmpMax) * 100);

			downloadProgressDialog.updateProgress(progress);
			String downloadSize = tmpCur/100.0f + "MB/"
					+ tmpMax/100.0f + "MB";
			downloadProgressDialog.updateSizeText(downloadSize);
			String progressStr = progress +"%";
			downloadProgressDialog.updatePercentText(progressStr);
			// Outside taps must not close the progress dialog while the download runs.
			downloadProgressDialog.setCanceledOnTouchOutside(false);
			downloadProgressDialog.show();
		} else {
			// Same arithmetic as the first-report branch, without showing the dialog again.
			int tmpCur = (int) (cur*100 / (1024 * 1024));
			int tmpMax = (int) (max*100 / (1024 * 1024));
			int progress = (int) ((tmpCur / (float) tmpMax) * 100);
			downloadProgressDialog.updateProgress(progress);
			String downloadSize = tmpCur/100.0f + "MB/"
					+ tmpMax/100.0f + "MB";
			downloadProgressDialog.updateSizeText(downloadSize);
			String progressStr = progress +"%";
			downloadProgressDialog.updatePercentText(progressStr);
		}
	}

	public void markCheckTime(Context context) {
		lastCheckTime = System.currentTimeMillis();
	}

	/*
	 * 搜索到新版本后出现的提示对话框
	 * @param strVersion , strFormatedApkSize, strDescription 更新信息
	 */
	public void showUpdateDialog(String strVersion, String strFormatedApkSize,
			String strDescription) {
		// The checking spinner is closed first; any exception from dismiss is printed and ignored.
		try {
			if (checkingDialog != null && checkingDialog.isShowing()) {
				checkingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing or finishing Activity stops here, after the spinner is closed, so no dialog is
		// attached to it.
		if (context == null || ((Activity) context).isFinishing()) {
			return;
		}
		// Handed to the dialog factory as its cancel and download listeners; the download listener
		// starts the download with the false flag.
		ResetCallback resetCallback = new ResetCallback(this);
		DownloadCallback onDownloadListener = new DownloadCallback(this);
		// Always 0 here; it is passed only to stopUpdate on the ignored-version path.
		int type = 0;
		// 如果当前未创建对话框，则创建并展示
		if (null == updateDialog) {
			// The final "0" marks this prompt as not forced; showForceUpdateDialog passes "1".
			updateDialog = UpdateDialogs.getInstance().createNewVersionDialog(
					context, resetCallback, onDownloadListener, strVersion,
					strFormatedApkSize, strDescription, "0");
			updateDialog
					.setOnKeyListener(new CancelOnBackKeyListenerSecond(this));
			// An outside tap cancels the dialog, which runs CancelOnDismissListener and resets the
			// check.
			updateDialog.setCanceledOnTouchOutside(true);
			updateDialog.setOnCancelListener(new CancelOnDismissListener(
					this));
			// A manual check shows the prompt even for an ignored version and then clears the
			// manual flag; otherwise an ignored version resets the check and discards the dialog
			// so the next call rebuilds it.
			if (isManualUpdate()) {
				updateDialog.show();
				saveManualFlag(false);
			} else if (!isVersionIgnored(strVersion)) {
				updateDialog.show();
			} else {
				LogUtil.info("ZPZPZP", "strVersion: " + strVersion
						+ " is ignored.");
				state = UpdateState.UNSURE;
				checker.resetState();
				UpdateCommand.stopUpdate(context, "YOUR_PRODUCT_ID", type);
				updateDialog = null;
			}
		} else {
			// 如果对话框正在展示，先关闭
			if (updateDialog.isShowing()) {
				// A showing prompt is replaced by one built from the new details; a hidden one
				// skips this and is re-shown as it is, keeping the details it was first built
				// with.
				updateDialog.dismiss();
				updateDialog = UpdateDialogs
						.getInstance()
						.createNewVersionDialog(context, resetCallback,
								onDownloadListener, strVersion,
								strFormatedApkSize, strDescription, "0");
				updateDialog
						.setOnKeyListener(new CancelOnBackKeyListenerSecond(this));
				updateDialog.setCanceledOnTouchOutside(true);
				updateDialog
						.setOnCancelListener(new UpdateCancelListener(
								this));
				if (isManualUpdate()) {
					updateDialog.show();
					saveManualFlag(false);
				} else if (!isVersionIgnored(strVersion)) {
					updateDialog.show();
				} else {
					LogUtil.info("ZPZPZP", "strVersion: " + strVersion
							+ " is ignored.");
					state = UpdateState.UNSURE;
					checker.resetState();
					UpdateCommand.stopUpdate(context, "YOUR_PRODUCT_ID", type);
					updateDialog = null;
				}
			} else {
				if (isManualUpdate()) {
					updateDialog.show();
					saveManualFlag(false);
				} else if (!isVersionIgnored(strVersion)) {
					updateDialog.show();
				} else {
					LogUtil.info("ZPZPZP", "strVersion: " + strVersion
							+ " is ignored.");
					state = UpdateState.UNSURE;
					checker.resetState();
					UpdateCommand.stopUpdate(context, "YOUR_PRODUCT_ID", type);
					updateDialog = null;
				}
			}
		}
	}

	/*
	 * 搜索到新版本后出现的提示对话框 使用带有流量提示窗口
	 * @param strVersion , strFormatedApkSize, strDescription 更新信息dialog
	 * strShortDescription流量问题dialog更新信息
	 */
	public void showUpdateDialogWithSize(String strVersion,
			String strFormatedApkSize, String strDescription,
			String strShortDescription) {
		// Same flow as showUpdateDialog, but through the traffic-warning dialog, whose confirm
		// listener starts the download with true.
		try {
			if (checkingDialog != null && checkingDialog.isShowing()) {
				checkingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (context == null || ((Activity) context).isFinishing()) {
			return;
		}
		CheckCancelListener checkCancelListener = new CheckCancelListener(this);
		DownloadConfirmListener downloadConfirmListener = new DownloadConfirmListener(
				this);
		// 如果当前未创建对话框，则创建并展示
		if (null == updateDialog) {
			// strShortDescription is the extra text this dialog takes, and "0" again marks it as
			// not forced.
			updateDialog = UpdateDialogs.getInstance()
					.createSaveTrafficDialog(context, checkCancelListener,
							downloadConfirmListener, strVersion,
							strFormatedApkSize, strDescription, "0",
							strShortDescription);
			updateDialog
					.setOnKeyListener(new CancelOnBackKeyListener(this));
			updateDialog.setCanceledOnTouchOutside(true);
			updateDialog.setOnCancelListener(new CancelOnDismissListener(
					this));
			if (isManualUpdate()) {
				updateDialog.show();
				saveManualFlag(false);
			} else if (!isVersionIgnored(strVersion)) {
				updateDialog.show();
			} else {
				LogUtil.info("ZPZPZP", "strVersion: " + strVersion
						+ " is ignored.");
				state = UpdateState.UNSURE;
				checker.resetState();
				UpdateCommand.stopUpdate(context, "YOUR_PRODUCT_ID", 0);
				updateDialog = null;
			}
		} else {
			// 如果对话框正在展示，先关闭
			if (updateDialog.isShowing()) {
				updateDialog.dismiss();
				updateDialog = UpdateDialogs
						.getInstance()
						.createSaveTrafficDialog(context, checkCancelListener,
								downloadConfirmListener, strVersion,
								strFormatedApkSize, strDescription, "0",
								strShortDescription);
				// The Alt listeners behave like the ones attached in the first-creation branch.
				updateDialog
						.setOnKeyListener(new CancelOnBackKeyListenerAlt(this));
				updateDialog.setCanceledOnTouchOutside(true);
				updateDialog
						.setOnCancelListener(new CancelOnDismissListenerAlt(this));
				if (isManualUpdate()) {
					updateDialog.show();
					saveManualFlag(false);
				} else if (!isVersionIgnored(strVersion)) {
					updateDialog.show();
				} else {
					LogUtil.info("ZPZPZP", "strVersion: " + strVersion
							+ " is ignored.");
					state = UpdateState.UNSURE;
					checker.resetState();
					UpdateCommand.stopUpdate(context, "YOUR_PRODUCT_ID", 0);
					updateDialog = null;
				}
			} else {
				if (isManualUpdate()) {
					updateDialog.show();
					saveManualFlag(false);
				} else if (!isVersionIgnored(strVersion)) {
					updateDialog.show();
				} else {
					LogUtil.info("ZPZPZP", "strVersion: " + strVersion
							+ " is ignored.");
					state = UpdateState.UNSURE;
					checker.resetState();
					UpdateCommand.stopUpdate(context, "YOUR_PRODUCT_ID", 0);
					updateDialog = null;
				}
			}
		}
	}

	/*
	 * 弹出强制更新对话框
	 * @param strVersion ,strFormatedApkSize,strDescription 更新信息 strApkPath安装包路径Context 
	 */
	public void showForceUpdateDialog(String strVersion,
			String strFormatedApkSize, String strDescription, String strApkPath,
			Context context) {
		// The context is stored before the Activity check, so later installs and dialogs use this
		// caller's Activity.
		this.context = context;
		// 关闭检查更新提示框
		try {
			if (checkingDialog != null && checkingDialog.isShowing()) {
				checkingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (context == null || ((Activity)context).isFinishing()) {
			return;
		}
		// The dialog's cancel path ends the app through RestartCallback, and its install path goes
		// through InstallApkCallback with strApkPath.
		RestartCallback restartListener = new RestartCallback(this);
		InstallApkCallback installListener = new InstallApkCallback(this,
				strApkPath);
		if (null == forceUpdateDialog) {
			forceUpdateDialog = UpdateDialogs.getInstance()
					.createNewVersionDialog(context, restartListener,
							installListener, strVersion, strFormatedApkSize,
							strDescription, "1");
			// The back key is consumed and outside taps do nothing, so only the dialog's own
			// buttons or a programmatic cancel close it; a cancel ends the process through
			// ExitOnCancelListener.
			forceUpdateDialog.setOnKeyListener(new BackKeyBlocker(this));
			forceUpdateDialog.setCanceledOnTouchOutside(false);
			forceUpdateDialog.setOnCancelListener(new ExitOnCancelListener(
					this));
			forceUpdateDialog.show();
		} else {
			// As with the optional prompt, only a showing dialog is rebuilt with the new details;
			// a hidden one is re-shown unchanged.
			if (forceUpdateDialog.isShowing()) {
				forceUpdateDialog.dismiss();
				forceUpdateDialog = UpdateDialogs
						.getInstance()
						.createNewVersionDialog(context, restartListener,
								installListener, strVersion,
								strFormatedApkSize, strDescription, "1");
				forceUpdateDialog
						.setOnKeyListener(new BackKeyBlockerAlt(this));
				forceUpdateDialog.setCanceledOnTouchOutside(false);
				forceUpdateDialog
						.setOnCancelListener(new ExitOnCancelListenerAlt(this));
				forceUpdateDialog.show();
			} else {
				forceUpdateDialog.show();
			}
		}
	}

	/**
	 * 保存手动检测标志
	 * 
	 * @param isManual
	 */
	public void saveManualFlag(boolean isManual) {
		// The flag lives in the ignore_versions file; each show path clears it after showing a
		// prompt, so it covers a single prompt.
		SharedPreferences sp = AlbumApplication.getInstance()
				.getSharedPreferences("ignore_versions", Context.MODE_PRIVATE);
		if (null != sp) {
			SharedPreferences.Editor editor = sp.edit();
			if (null != editor) {
				editor.putBoolean("bManualUpdate", isManual);
				editor.commit();
			}
		}
	}

	/*
	 * 检查手动更新或者后台更新是否有忽略版本号
	 * @param  strVersion 要升级的版本号
	 */
	boolean isVersionIgnored(String strVersion) {
		// An exact string match is required, so "1.0.2" in the set does not match "1.0.2 " passed
		// here.
		boolean ignored = false;
		SharedPreferences sp = AlbumApplication.getInstance()
				.getSharedPreferences("ignore_versions", Context.MODE_PRIVATE);

		// A missing set means no version is ignored.
		Set<String> versions = sp.getStringSet("version_num", null);
		if (versions != null) {
			ignored = versions.contains(strVersion);
		}
		return ignored;
	}

	/**
	 * Registers on the application context, so delivery is not tied to any single Activity.
	 */
	public void registerUpdateReceiver() {
		// 注册消息监听器
		IntentFilter filter = new IntentFilter();
		// 补丁更新失败
		filter.addAction("com.qihoo.antivirus.update.action.APK_PATCH_ERROR_E");
		// 更新文件完成通知
		filter.addAction("com.qihoo.antivirus.update.action.UPDATED_FILE_NOTIFY_E");
		// 补丁文件通知
		filter.addAction("com.qihoo.antivirus.update.action.PATCH_FILE_NOTIFY_E");
		// 通知数据文件下载初始化
		filter.addAction("com.qihoo.antivirus.update.action.DATA_FILE_DOWNLOAD_INI_E");
		// 通知数据文件下载开始
		filter.addAction("com.qihoo.antivirus.update.action.DATA_FILE_DOWNLOAD_BEGIN_E");
		// 通知数据文件下载结束
		filter.addAction("com.qihoo.antivirus.update.action.DATA_FILE_DOWNLOAD_END_E");
		// 异常信息
		filter.addAction("com.qihoo.antivirus.update.action.ERROR_E");
		// 通信重试信息
		filter.addAction("com.qihoo.antivirus.update.action.CONNECT_RETRY_E");
		// 通知检查更新结束
		filter.addAction("com.qihoo.antivirus.update.action.UPDATE_CHECK_OVER_E");
		// 通知数据文件下载进度
		filter.addAction("com.qihoo.antivirus.update.action.DATA_FILE_PROGRESS_E");
		// 通知新程序下载进度
		filter.addAction("com.qihoo.antivirus.update.action.APP_PROGRESS_E");
		// 通知下载/升级结束
		filter.addAction("com.qihoo.antivirus.update.action.UPDATE_OVER_E");
		// 补丁更新失败
		filter.addAction("com.qihoo.antivirus.update.action.APK_PATCH_ERROR_E");
		// 安装通知
		filter.addAction("com.qihoo.antivirus.update.action.INSTALL_NOTICE_E");
		// 更新通知
		filter.addAction("com.qihoo.antivirus.update.action.UPDATE_NOTICE_E");
		// 注册消息监听器
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// The RECEIVER_NOT_EXPORTED flag exists from TIRAMISU on; older releases use the
			// two-argument form.
			AlbumApplication.getInstance().registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			AlbumApplication.getInstance().registerReceiver(receiver, filter);
		}
	}

	/**
	 * 安装新版本
	 */
	public void installApk(String apkPath) {
		// State goes back to UNSURE even when no Activity is available and no installer opens.
		state = UpdateState.UNSURE;
		if (context != null && !((Activity) context).isFinishing()) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(apkPath)),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
			// The process is killed right after the installer starts, so the progress dialog is
			// dismissed below only when there was no live Activity.
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		try {
			if (downloadProgressDialog != null
					&& downloadProgressDialog.isShowing()) {
				downloadProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 升级包下载完成后弹框提示
	 * @param  strVersion ,strApkPath安装包路径,strApkSize安装包大小 forceUpdate是否强制更新
	 */
	public void showDownloadDialog(String strVersion, String strApkPath,
			String strApkSize, String forceUpdate) {
		// The details are saved before the Activity check so startCheck can show this prompt
		// later, even if it cannot be shown now.
		state = UpdateState.DOWNLOAD;
		downloadedVersion = strVersion;
		downloadedApkPath = strApkPath;
		downloadedApkSize = strApkSize;
		downloadedForceUpdate = forceUpdate;

		if (context != null && !((Activity) context).isFinishing()) {
			// The cancel path drops the dialog and exits the app when forceUpdate is "1"; the
			// install path marks binstalled and opens the installer for strApkPath.
			DownloadRetryCallback downloadRetryListener = new DownloadRetryCallback(this,forceUpdate);
			InstallApkCallbackAlt installApkListener = new InstallApkCallbackAlt(
					this, strApkPath);
			// A hidden existing dialog is reused with the details it was built with; only a
			// showing one is rebuilt.
			if (null == downloadDialog) {
				downloadDialog = UpdateDialogs.getInstance()
						.createAlreadyDownloadedDialog(context, downloadRetryListener, installApkListener,
								strVersion, strApkPath, strApkSize, forceUpdate);
			} else {
				if (downloadDialog.isShowing()) {
					downloadDialog.dismiss();
					downloadDialog = UpdateDialogs
							.getInstance()
							.createAlreadyDownloadedDialog(context,
									downloadRetryListener, installApkListener, strVersion,
									strApkPath, strApkSize, forceUpdate);
				}
			}
			// 对于强制更新对话框要重新定义返回监听事件
			if ("1".equalsIgnoreCase(forceUpdate)) {
				// For a forced update the back key is consumed and outside taps ignored; a cancel
				// resets the check but does not exit.
				downloadDialog.setOnKeyListener(new BackKeyBlockerSecond(this));
				downloadDialog.setCanceledOnTouchOutside(false);
				downloadDialog
						.setOnCancelListener(new DismissResetListener(this));
			}

			downloadDialog.show();
		}

		// The spinner is closed even when no dialog could be shown.
		try {
			if (checkingDialog != null && checkingDialog.isShowing()) {
				checkingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 请求升级
	 */
	public boolean startCheck(Context context) {
		this.context = context;
		backgroundCheck = false;
		// A finished download takes priority over starting a new check. The last downloaded
		// details are passed here, and a dialog that is not showing is reused as built.
		if (UpdateState.DOWNLOAD == state
				&& instance.checker.getState().equals(UpdateChecker.CheckState.CHECKING)) {
			showDownloadDialog(downloadedVersion, downloadedApkPath,
					downloadedApkSize, downloadedForceUpdate);
		} else {
			// A running silent check is stopped so the foreground check can take its place.
			boolean updateChecking = UpdateState.SILENT_CHECKING == state;
			if (updateChecking) {
				checker.stopChecking();
			}

			// 准备检查新版本
			if (!checker.checkUpdate(context, state)) {
				// When checkUpdate refuses, the state is left as it was.
				return false;
			}
			// Outcomes: from UNSURE the spinner shows, state becomes CHECKING, the time is marked
			// and true is returned; from CHECKING the spinner shows again and false is returned;
			// from SILENT_CHECKING or DOWNLOAD no spinner shows, state becomes CHECKING and true
			// is returned.
			if (UpdateState.UNSURE == state) {
				showCheckingDialog();
			}

			if (UpdateState.CHECKING == state) {
				showCheckingDialog();
				state = UpdateState.CHECKING;
			} else {
				state = UpdateState.CHECKING;
				markCheckTime(context);
				return true;
			}
		}

		// Also reached after re-showing the download-finished prompt, which returns false.
		return false;
	}

	/**
	 * 启动下载
	 */
	public void startDownload() {
		// 关闭检查更新提示框
		try {
			if (checkingDialog != null && checkingDialog.isShowing()) {
				checkingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The download then starts with the false flag, the same value DownloadCallback passes.
		if (context == null || ((Activity) context).isFinishing()) {
			return;
		}
		// 设置下载新的文件
		UpdateCommand.startDownLoadApk(context, false);
	}

	/**
	 * 强制更新检查
	 * 
	 * @param context
	 */
	public void checkForceUpdate(Context context) {
		// A missing "binstalled" defaults to true, so nothing shows until
		// a forced update has been recorded.
		SharedPreferences sharedPreferences = AlbumApplication.getInstance().getSharedPreferences("force_update_apk_info",
				Context.MODE_PRIVATE);
		Boolean binstall = sharedPreferences.getBoolean("binstalled", true);

		if (!binstall) {
			// Missing keys fall back to the literal defaults given here; InstallApkCallback and
			// InstallApkCallbackAlt set binstalled to true, which stops this prompt on later
			// calls.
			String strFormatedApkSize = sharedPreferences.getString(
					"strFormatedApkSize", "4MB");
			String strVersion = sharedPreferences.getString("strVersion",
					"1.0.1001");
			String strDescription = sharedPreferences.getString(
					"strDescription", "ForceUpdate");
			String strApkPath = sharedPreferences.getString("strApkPath",
					"/storage");
			showForceUpdateDialog(strVersion, strFormatedApkSize,
					strDescription, strApkPath, context);
		}
	}

	/*
	 * 请求升级(后台检查)，无更新时不提示
	 */
	public void startBackgroundCheck(Context context) {
		backgroundCheck = true;
		this.context = context;
		// If the silent check cannot start, the background flag is cleared and the flow is rolled
		// back the way the cancel listeners do it.
		if (!checker.checkSilently(context, state)) {
			backgroundCheck = false;
			state = UpdateState.UNSURE;
			checker.resetState();
			UpdateCommand.stopUpdate(context, "YOUR_PRODUCT_ID", 0);
		}
	}



	/**
	 * Defaults to false when bManualUpdate was never saved; the null branch only logs.
	 */
	boolean isManualUpdate() {
		Boolean isManual = false;
		SharedPreferences sp = AlbumApplication.getInstance()
				.getSharedPreferences("ignore_versions", Context.MODE_PRIVATE);
		if (null != sp) {
			isManual = sp.getBoolean("bManualUpdate", false);
		} else {
			LogUtil.info("ZPZPZP", "sharedPreferences == null");
		}
		return isManual;
	}

	/**
	 * 无更新的处理
	 */
	public void onNoUpdate() {
		// State goes idle first; the toast appears only for a foreground check with a live
		// Activity, and the spinner is closed either way.
		state = UpdateState.UNSURE;
		if (context != null && !((Activity) context).isFinishing() && !backgroundCheck) {
			AppUtil.showToast(context, "当前已经是最新版本", Toast.LENGTH_LONG);
		}
		
		try {
			if (checkingDialog != null && checkingDialog.isShowing()) {
				checkingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	/**
	 * 展示检查更新对话框
	 */
	public void showCheckingDialog() {
		if (context == null || ((Activity) context).isFinishing()) {
			return;
		}
		DismissResetListenerAlt dismissListener = new DismissResetListenerAlt(
				this);
		// Each call replaces checkingDialog with a new spinner; DismissResetListenerAlt resets the
		// check and stops the update service if the spinner is cancelled.
		checkingDialog = LoadingDialog.show(context,
				R.drawable.anim_update, "检查更新中，请稍等...",
				true, true, dismissListener);
	}
}
