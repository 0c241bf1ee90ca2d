/*
 * A single shared factory for the update dialogs; each method returns null when the context is
 * null. The two new-version factories wire the buttons to listeners that dismiss the dialog and
 * then call the caller's result or cancel callback. They fill in version, size and description,
 * and treat a forceUpdate of "1", in any letter case, as a required update; the save-traffic
 * variant also passes the patch label and size. The already-downloaded factory wires install and
 * decline the same way, while the progress factory only constructs the dialog.
 */
package com.e.dialog;

import android.content.Context;

import com.e.callback.CancelListener;
import com.e.callback.ResultListener;

public class UpdateDialogs {
    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private static UpdateDialogs instance = new UpdateDialogs();

    private UpdateDialogs() {
    }

    public static UpdateDialogs getInstance() {
        return instance;
    }

    public NewVersionDialog createNewVersionDialog(Context context, CancelListener cancelCallBack, ResultListener resultListener,String versionNumContent,String apkLengthContent,String contentContent,String forceUpdate) {
        NewVersionDialog dialog = null;
        if (context == null) {
            return dialog;
        }
        NewVersionDialog.Builder builder = new NewVersionDialog.Builder(context);
        builder.setPositiveListener(new NewVersionPositiveListener(this, resultListener)); //为确定按钮设置监听
        builder.setNegativeListener(new NewVersionNegativeListener(this, cancelCallBack)); //为取消按钮监听
        builder.setVersionNum(versionNumContent); // 版本信息


        builder.setApkSize(apkLengthContent);
        builder.setUpdateDescription(contentContent); // 更新描述
        // forceUpdate must not be null, since equalsIgnoreCase is called on it. A value of "1"
        // sets a fixed title and hides the ignore checkbox; any other value keeps the layout's
        // title and the checkbox.
        if(forceUpdate.equalsIgnoreCase("1")){
            builder.setTitle("发现重要升级"); // set标题
            builder.setShowIgnoreCheckbox(false);
        }
        dialog = builder.build();
        return dialog;

    }

    // 带省流量（增量）更新信息的升级对话框
    public NewVersionDialog createSaveTrafficDialog(Context context, CancelListener cancelCallBack, ResultListener resultListener,String versionNumContent,String apkLengthContent,String contentContent,String forceUpdate, String patchSize) {
        NewVersionDialog dialog = null;
        if (context == null) {
            return dialog;
        }
        NewVersionDialog.Builder builder = new NewVersionDialog.Builder(context);
        builder.setPositiveListener(new SaveTrafficPositiveListener(this, resultListener)); //为确定按钮设置监听
        builder.setNegativeListener(new SaveTrafficNegativeListener(this, cancelCallBack)); //为取消按钮监听
        builder.setVersionNum(versionNumContent); // 版本信息

        builder.setApkSize(apkLengthContent); // 完整安装包大小
        builder.setUpdateDescription(contentContent); // 更新描述
        if(forceUpdate.equalsIgnoreCase("1")){
            builder.setTitle("发现重要升级"); // set标题
            builder.setShowIgnoreCheckbox(false); // 强制升级时去除忽略去勾选框
        }
        // This label is the exact text NewVersionDialog.build checks for before it shows the patch
        // size.
        builder.setSaveTrafficSizes("【省流量更新】", patchSize);
        dialog = builder.build();
        return dialog;

    }

    public DownloadProgressDialog createProgressDialog(Context context) {
        DownloadProgressDialog dialog = null;
        if (context == null) {
            return dialog;
        }

        dialog = new DownloadProgressDialog(context);

        return dialog;
    }

    public  AlreadyDownloadedDialog createAlreadyDownloadedDialog(Context context,CancelListener cancelCallBack, ResultListener resultListener, String versionNumContent, String apkLengthContent, String contentContent, String forceUpdate) {
        AlreadyDownloadedDialog dialog = null;
        if (context == null) {
            return dialog;
        }
        AlreadyDownloadedDialog.Builder builder = new AlreadyDownloadedDialog.Builder(context);
        builder.setPositiveListener(new DownloadedPositiveListener(this, resultListener)); //为立即安装按钮设置监听
        builder.setNegativeListener(new DownloadedNegativeListener(this, cancelCallBack)); //为暂不安装按钮监听
        builder.setVersionNum(versionNumContent); // 版本信息
        // The fifth argument fills the package location field of this dialog.
        builder.setApkPosition(apkLengthContent); // 更新包位置
        builder.setUpdateDescription(contentContent); // 更新描述
        // Here a forced update only changes the title; this dialog has no ignore checkbox.
        if(forceUpdate.equalsIgnoreCase("1")){
            builder.setDownloadTitle("发现重要升级"); // set标题
        }
        dialog = builder.build();

        return dialog;
    }


}
