/*
 * Progress dialog that replaces the standard content with a custom layout holding an animated icon
 * and a message. The constructor keeps the icon resource and the message, and onCreate applies
 * them when the dialog is first shown. The two static helpers build, configure and show a dialog
 * in one call, and differ only in whether touching outside closes it.
 */
package com.zenvaren.albumapp.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaren.albumapp.R;

/**
 * 自定义加载进度条弹出框
 *
 */
public class LoadingDialog extends ProgressDialog {

	/**
	 * 加载图标资源id
	 */
	private int iconResId = 0;
	/**
	 * 加载提示内容
	 */
	private String message;

	/**
	 * 传入加载图标资源id和加载提示内容
	 */
    public LoadingDialog(Context context, int resId, String msg) {
		super(context, R.style.custom_progress_dialog);
		iconResId = resId;
		message = msg;
	}

	/**
	 * 设置加载进度框显示样式，点击外部区域可以关闭弹出框
	 */
    public static LoadingDialog show(Context context, int resId, String msg, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		LoadingDialog dialog = new LoadingDialog(context, resId, msg);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		// An outside touch counts as a cancel, so cancelListener runs for it as well.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	/**
	 * 设置加载进度框显示样式，点击外部区域不能关闭弹出框
	 */
    public static LoadingDialog showNotCancelable(Context context, int resId, String msg, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		LoadingDialog dialog = new LoadingDialog(context, resId, msg);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		// With outside touches ignored, only the back key can cancel, and only when cancelable is
		// true.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_custom_progress);
		ImageView loadingImg = (ImageView) findViewById(R.id.id_iv_processicon);
		if (loadingImg != null) {
			// The background must resolve to an AnimationDrawable for the cast below to succeed;
			// start then runs its frame animation.
			loadingImg.setBackgroundResource(iconResId);
			// 通过 AnimationDrawable 来进行帧动画
			AnimationDrawable animDraw = (AnimationDrawable) loadingImg
					.getBackground();
			animDraw.start();
		}
		
		// A layout without the message view simply shows no text.
		TextView propmtTxt = (TextView) findViewById(R.id.id_tv_processmsg);
		if (propmtTxt != null) {
			propmtTxt.setText(message);
		}
		getWindow().getAttributes().gravity = Gravity.CENTER;
	}

}
