/*
 * A RelativeLayout that measures itself as a square whose side equals the width it is offered.
 */
package com.zenvaren.albumapp.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
	 public SquareRelativeLayout(Context context) {  
	        super(context);  
	 }  
	  
    public SquareRelativeLayout(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }  
    /**
     * getDefaultSize with a zero minimum takes the offered size for AT_MOST and EXACTLY specs, and
     * zero for UNSPECIFIED.
     */
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // 测量出适合的宽和高  
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0,  heightMeasureSpec));  
          
        // 宽度或者高度选一个测量就行  
        int childWidthSize = getMeasuredWidth();  
        int childHeightSize = getMeasuredHeight();  
          
        // 高度和宽度一样  
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);  
        // Using the width spec for both dimensions makes them exact and equal; for example, a
        // 300px-wide offer measures 300x300 whatever height the parent allowed.
        heightMeasureSpec = widthMeasureSpec;  
        // The superclass then measures the children against the forced square and sets the final
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
    } 
}
