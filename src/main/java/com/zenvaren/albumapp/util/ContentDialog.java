/*
 * A title-less dialog that shows a view handed in by the caller and finds widgets inside that view
 * by id. The view is attached in onCreate, so it is in place once the dialog is first shown. show
 * always makes a touch outside the window cancel the dialog.
 */
package com.zenvaren.albumapp.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenvaren.albumapp.R;

/**
 * 基类，可获取当前弹出框的内容视图
 *
 */
public class ContentDialog extends Dialog {
    
    /**
     * 当前弹出框的内容视图
     */
    private View contentView = null;
    /**
     * 内容视图的布局ID
     */
    private int contentLayoutId = 0;
    
    /**
     * 传入内容视图
     */
    public ContentDialog(Context context, View view) {
        super(context, R.style.CustomDialog);
        this.contentView = view;
    }
    
    /**
     * 传入内容视图和弹出框显示样式id
     */
    public ContentDialog(Context context, View view, int themeId) {
        super(context, themeId);
        this.contentView = view;
    }
    
    /**
     * 获取当前弹出框的内容视图
     */
    public View getContentView() {
        return contentView;
    }
    
    /**
     * 传入视图id，获取对应的控件
     */
    public View findContentViewById(int id) {
        // Searches the supplied view first; without one it falls back to the dialog window's own
        // hierarchy.
        if (contentView != null) {
            return contentView.findViewById(id);
        } else {
            return findViewById(id);
        }
    }
    
    /**
     * 传入视图id，设置对应的文本信息
     */
    public void setContentText(int id, String txt) {
        if (contentView == null) {
            return ;
        }
        TextView tv = (TextView)contentView.findViewById(id);
        // An id that is not found in the view is ignored.
        if (tv != null) {
            tv.setText(txt);
        }
    }
    
    /**
     * 创建弹出框
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, so the title is removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (contentView != null) {
            setContentView(contentView);
        } else if (contentLayoutId != 0) {
            setContentView(contentLayoutId);
        }
    }
    
    /**
     * 设置点击外部区域可关闭弹出框
     */
    @Override
    public void show() {
        // Applied on every show, so an earlier setCanceledOnTouchOutside(false) is overridden.
        setCanceledOnTouchOutside(true);
        super.show();
    }
    
}
