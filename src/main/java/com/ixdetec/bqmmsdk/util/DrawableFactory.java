/*
 * Builds drawables from asset images and constructs StateListDrawable backgrounds in code for
 * buttons, list items and page indicators. In a StateListDrawable the first entry whose states
 * match the view wins, so each method adds pressed, focused or disabled entries before the plain
 * enabled entry, which acts as the fallback. The delete and reload backgrounds take their border
 * colour from a named colour resource when the host app defines one.
 */
package com.ixdetec.bqmmsdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import com.ixdetec.bqmmsdk.resource.ResourceLookup;

import java.io.IOException;
import java.io.InputStream;

public class DrawableFactory {
	/**
	 * Decodes an image from the assets folder by relative path. If opening fails the stack trace
	 * is printed and the returned BitmapDrawable wraps a null bitmap rather than throwing.
	 */
	public static Drawable loadDrawable(String path, Context context) {
		Drawable drawable = null;
		AssetManager assetManager = context.getResources().getAssets();
		InputStream inputStream = null;
		Bitmap bmp = null;
		try {
			inputStream = assetManager.open(path);
			bmp = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The single-argument BitmapDrawable constructor sets no resources, so no density scaling
		// is applied to the bitmap.
		drawable = new BitmapDrawable(bmp);
		return drawable;
	}

	/**
	 * The checked, focused, selected and pressed states share the same opaque fill, and enabled
	 * falls back to an opaque white fill, so any highlighted state looks alike.
	 */
	public static StateListDrawable createCheckedBackground( Context context) {
		
		GradientDrawable background1 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffefefef,
						0xffefefef });

		GradientDrawable background2 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffefefef,
						0xffefefef });

		GradientDrawable background3 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffefefef,
						0xffefefef });

		GradientDrawable background4 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffefefef,
						0xffefefef });

		GradientDrawable background5 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffffffff,
						0xffffffff });

		// Order matters here: a view that is both checked and enabled matches the checked entry
		// first and never reaches the enabled one.
		StateListDrawable backgroundStateListDrawable = new StateListDrawable();
		backgroundStateListDrawable.addState(
				new int[] { android.R.attr.state_checked }, background1);

		backgroundStateListDrawable.addState(
				new int[] { android.R.attr.state_focused }, background2);

		backgroundStateListDrawable.addState(
				new int[] { android.R.attr.state_selected }, background3);

		backgroundStateListDrawable.addState(
				new int[] { android.R.attr.state_pressed }, background4);

		backgroundStateListDrawable.addState(
				new int[] { android.R.attr.state_enabled }, background5);

		return backgroundStateListDrawable;
	}
	
	// 读取assets资产文件夹里的图片
	public static Drawable loadNinePatch(String path, Context context) {
		// Reads an asset image and wraps it as a nine-patch using the chunk stored in the decoded
		// bitmap. The stream is closed only when it was opened.
		AssetManager assetManager = context.getResources().getAssets();
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bmp = BitmapFactory.decodeStream(inputStream);
		try {
			if (inputStream != null) inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] chunk = bmp.getNinePatchChunk();
		NinePatch.isNinePatchChunk(chunk);
		// An empty Rect is passed as padding, so the drawable adds no padding of its own.
		return new NinePatchDrawable(bmp, chunk, new Rect(), null);
	}
	
	/**
	 * A pressed or focused view gets a semi-transparent fill with alpha 0x66, and any other
	 * enabled view gets a fully transparent fill.
	 */
	public static StateListDrawable createPressedBackground(
			Context context) {
		GradientDrawable background1 = new GradientDrawable();
		background1.setColor(0x6633B5E5);

		GradientDrawable background2 = new GradientDrawable();
		background2.setColor(0x00000000);

		StateListDrawable backgroundStateListDrawable = new StateListDrawable();
		backgroundStateListDrawable.addState(
				new int[] { android.R.attr.state_focused },background1);

		backgroundStateListDrawable.addState(
				new int[] { android.R.attr.state_pressed },background1);

		backgroundStateListDrawable.addState(
				new int[] { android.R.attr.state_enabled }, background2);

		return backgroundStateListDrawable;
	}
	/**
	 * The disabled entry comes first, so a disabled view stays transparent even while pressed or
	 * focused; enabled views get the alpha-0x66 fill when pressed or focused.
	 */
	public static StateListDrawable createDisabledBackground(
			Context context) {
		GradientDrawable background1 = new GradientDrawable();
		background1.setColor(0x00000000);

		GradientDrawable background2 = new GradientDrawable();
		background2.setColor(0x6633B5E5);

		GradientDrawable background3 = new GradientDrawable();
		background3.setColor(0x00000000);

		StateListDrawable backgroundStateListDrawable = new StateListDrawable();
		backgroundStateListDrawable.addState(
				new int[] { -android.R.attr.state_enabled }, background1);

		backgroundStateListDrawable.addState(
				new int[] { android.R.attr.state_focused },background2);

		backgroundStateListDrawable.addState(
				new int[] { android.R.attr.state_pressed },background2);

		backgroundStateListDrawable.addState(
				new int[] { android.R.attr.state_enabled }, background3);

		return backgroundStateListDrawable;
	}
	/**
	 * Corners are rounded by 5 px and a 1 px border is drawn for the disabled and normal states,
	 * while the pressed or focused state has a flat semi-transparent fill with no border.
	 */
	public static StateListDrawable createDeleteButtonBackground(
			Context context) {

		GradientDrawable background1 = new GradientDrawable();
		background1.setColor(0x00000000);
		background1.setCornerRadius(5);

		GradientDrawable background2 = new GradientDrawable();
		background2.setColor(0x6633B5E5);

		GradientDrawable background3 = new GradientDrawable();
		background3.setColor(0x00000000);
		background3.setCornerRadius(5);
		int id=ResourceLookup.getResourceId(context, "color", "bqmm_delete_button_border_color");
		// getResourceId returns 0 when the host app defines no such colour, and the code then
		// falls back to the hard-coded border colour 0xFFBCBCBC.
		if (id==0) {
			background1.setStroke(1, 0xFFBCBCBC);
			background3.setStroke(1, 0xFFBCBCBC);
		}else {
			background1.setStroke(1, context.getResources().getColor(id));
			background3.setStroke(1, context.getResources().getColor(id));

		}

		StateListDrawable backgroundStateListDrawable = new StateListDrawable();
		backgroundStateListDrawable.addState(
				new int[] { -android.R.attr.state_enabled }, background1);
		backgroundStateListDrawable.addState(
				new int[] { android.R.attr.state_focused },background2);

		backgroundStateListDrawable.addState(
				new int[] { android.R.attr.state_pressed },background2);

		backgroundStateListDrawable.addState(
				new int[] { android.R.attr.state_enabled }, background3);
		return backgroundStateListDrawable;
	}
	
	/**
	 * Built the same way as the delete-button background, but the border colour comes from the
	 * reload-button colour resource.
	 */
	public static StateListDrawable createReloadButtonBackground(
			Context context) {

		GradientDrawable background1 = new GradientDrawable();
		background1.setColor(0x00000000);
		background1.setCornerRadius(5);

		GradientDrawable background2 = new GradientDrawable();
		background2.setColor(0x6633B5E5);

		GradientDrawable background3 = new GradientDrawable();
		background3.setColor(0x00000000);
		background3.setCornerRadius(5);
		int id=ResourceLookup.getResourceId(context, "color", "bqmm_reload_button_border_color");
		if (id==0) {
			background1.setStroke(1, 0xFFBCBCBC);
			background3.setStroke(1, 0xFFBCBCBC);
		}else {
			background1.setStroke(1, context.getResources().getColor(id));
			background3.setStroke(1, context.getResources().getColor(id));

		}

		StateListDrawable backgroundStateListDrawable = new StateListDrawable();
		backgroundStateListDrawable.addState(
				new int[] { -android.R.attr.state_enabled }, background1);
		backgroundStateListDrawable.addState(
				new int[] { android.R.attr.state_focused },background2);

		backgroundStateListDrawable.addState(
				new int[] { android.R.attr.state_pressed },background2);

		backgroundStateListDrawable.addState(
				new int[] { android.R.attr.state_enabled }, background3);
		return backgroundStateListDrawable;
	}
	
	
	/**
	 * Only the highlighted states get an entry here, so a view in none of them matches nothing and
	 * draws no background.
	 */
	public static StateListDrawable createHighlightBackground(
			Context context) {

		GradientDrawable background1 = new GradientDrawable();
		background1.setColor(0x00000000);
		background1.setCornerRadius(5);

		GradientDrawable background2 = new GradientDrawable();
		background2.setColor(0x66BCBCBC);

		GradientDrawable background3 = new GradientDrawable();
		background3.setColor(0x00000000);
		background3.setCornerRadius(5);

		// background1 and background3 are built but never added, so only background2 is used.
		StateListDrawable backgroundStateListDrawable = new StateListDrawable();
		backgroundStateListDrawable.addState(new int[] { android.R.attr.state_focused }, background2);
		backgroundStateListDrawable.addState(new int[] { android.R.attr.state_pressed }, background2);
		backgroundStateListDrawable.addState(new int[] { android.R.attr.state_long_pressable }, background2);
		backgroundStateListDrawable.addState(new int[] { android.R.attr.state_selected }, background2);

		return backgroundStateListDrawable;
	}
	
	// 圆点指示器的选中/普通状态背景
	public static Drawable createPointBackground(Context context) {
		// The checked entry comes before the enabled one, so a checked dot shows the selected
		// image and every other enabled dot shows the normal image. Both images are decoded from
		// assets on every call.
		StateListDrawable backgroundStateListDrawable = new StateListDrawable();
		backgroundStateListDrawable.addState(new int[] { android.R.attr.state_checked }, loadNinePatch("bqmm_point_selected.9.png", context));
		backgroundStateListDrawable.addState(new int[] { android.R.attr.state_enabled },loadNinePatch("bqmm_point_normal.9.png", context));
		return backgroundStateListDrawable;
		
	}
	
}
