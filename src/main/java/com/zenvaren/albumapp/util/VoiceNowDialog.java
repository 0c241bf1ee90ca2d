/*
 * A centered dialog, 200 by 176 dp, that shows a level image and a line of text; setLevel picks
 * one of six drawables and setText replaces the text.
 */
package com.zenvaren.albumapp.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaren.albumapp.R;

public class VoiceNowDialog extends Dialog{

	private int level=0;
	
	private int[] timeImages;
	
	private ImageView timeImage;
	
	private TextView textView;
	
	public VoiceNowDialog(Context context){
		
		super(context,R.style.CustomDialog);
		
		View view= LayoutInflater.from(context).inflate(R.layout.voice_now_dialog, null);
		
		timeImage=(ImageView) view.findViewById(R.id.time_show);
		
		textView=(TextView) view.findViewById(R.id.textShow);
		
		setContentView(view);
		
		// Size and gravity are set on the window after setContentView, in pixels converted from
		// dp.
		WindowManager.LayoutParams params=getWindow().getAttributes();
		params.height=dpToPx(context,176);
		params.width=dpToPx(context,200);
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.CENTER);
		
		initTimeImages();
	}
	/**
	 * Adds 0.5 before truncating to round to the nearest pixel: 10 dp at density 1.75 is 17.5,
	 * which becomes 18.
	 */
	public static int dpToPx(Context context,float dp){
		
		final float scale=context.getResources().getDisplayMetrics().density;
		
		return (int) (dp * scale +0.5f);
	}
	
	private void initTimeImages(){
		
		timeImages=new int[]{
				
				R.drawable.voice_dialog_time1,
				R.drawable.voice_dialog_time2,
				R.drawable.voice_dialog_time3,
				R.drawable.voice_dialog_time4,
				R.drawable.voice_dialog_time5,
				R.drawable.voice_dialog_time6,
		};
	}
	
	public void setLevel(int level){
		
		// Negative levels leave the image unchanged, and anything from 6 up shows the sixth
		// drawable, so 0 to 5 map to time1 to time6.
		if (level>=0) {
			level=level>=6?5:level;
			
			timeImage.setImageResource(timeImages[level]);
			
		}
		
		
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	public void setText(String text){
		
		textView.setText(text);
		
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
