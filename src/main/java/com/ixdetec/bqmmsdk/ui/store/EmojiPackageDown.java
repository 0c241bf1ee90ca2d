/*
 * Activity whose screen is built in code rather than from a layout file. It is a full-screen
 * vertical LinearLayout holding a horizontally centred text line above an image that
 * DrawableFactory loads from the name "bqmm_setting2x.png". The initData, initWidget and
 * widgetClick overrides only call the KJActivity versions.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.KJActivity;
import com.ixdetec.bqmmsdk.util.DrawableFactory;

public class EmojiPackageDown extends KJActivity{

	@Override
	public void initData() {
		super.initData();
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
	}
	
	@Override
	@SuppressLint("NewApi")
	public void setRootView() {
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll.setLayoutParams(llLayoutParams);
		
		
		TextView tv = new TextView(activity);
		tv.setText("hello,你好");
		LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		tv.setLayoutParams(tvLayoutParams);
		
		ImageView imgV = new ImageView(activity);
		imgV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		// With WRAP_CONTENT, the image view takes its size from this background drawable, since it
		// has no content image.
		imgV.setBackgroundDrawable(DrawableFactory.loadDrawable("bqmm_setting2x.png", activity));
		
		ll.addView(tv);
		ll.addView(imgV);
		
		setContentView(ll);
		
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
	}
	
}
