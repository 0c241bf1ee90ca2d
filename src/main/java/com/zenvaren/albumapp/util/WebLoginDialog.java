/*
 * Full-screen dialog with cancel and confirm buttons taken from its layout. The constructor sets
 * the content view and wires the buttons through initViews: cancel dismisses the dialog by
 * default, and confirm has no action until setSureClickListener supplies one. The setters replace
 * a button's listener at any time. show stretches the window over the whole screen with no padding
 * before displaying it.
 */
package com.zenvaren.albumapp.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zenvaren.albumapp.R;

/**
 * 登录网页弹出框
 */
public class WebLoginDialog extends Dialog {

    /**
     * 取消按钮
     */
    private Button cancelButton = null;
    /**
     * 确定按钮
     */
    private Button sureButton = null;
    /**
     * 上下文
     */
    private Context context = null;
    /**
     * 取消按钮监听事件
     */
    private View.OnClickListener cancelClickListener = null;
    /**
     * 确定按钮监听事件
     */
    private View.OnClickListener sureClickListener = null;

    /**
     * A button listener of this dialog; it gets the clicked button.
     */
    public interface LoginClickListener extends View.OnClickListener {
    }
    
    public WebLoginDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dlg_login_website);
        this.context = context;
        // initViews runs before any setter, so both listener fields are still null and only the
        // default cancel listener gets attached.
        initViews();
    }
    
    
    public void initViews() {
        if (context == null) {
            return ;
        }
        //取消按钮添加监听事件
        cancelButton = (Button) findViewById(R.id.web_login_cancel_btn);
        if (cancelButton != null) {
            if (cancelClickListener != null) {
                cancelButton.setOnClickListener(cancelClickListener);
            } else {
                cancelButton.setOnClickListener(new WebLoginCancelListener(this));
            }
        }
        
        //确定按钮添加监听事件
        sureButton = (Button) findViewById(R.id.web_login_sure_btn);
        if (sureButton != null) {
            if (sureClickListener != null) {
                sureButton.setOnClickListener(sureClickListener);
            } 
        }
        
    }
    
    /**
     * The listener is stored and applied at once, and passing null clears the button's listener.
     */
    public void setSureClickListener(View.OnClickListener listener) {
        sureClickListener = listener;
        if (sureButton != null) {
            sureButton.setOnClickListener(sureClickListener);
        }
    }
    
    /**
     * This replaces the default dismiss action, so a listener that should also close the dialog
     * must call dismiss itself.
     */
    public void setCancelClickListener(View.OnClickListener listener) {
        cancelClickListener = listener;
        if (cancelButton != null) {
            cancelButton.setOnClickListener(cancelClickListener);
        }
    }
    
    /**
     * 设置弹出框大小和样式
     */
    @Override
    public void show() {
        Window window = getWindow();
        // Zero padding lets the content reach the window edges, whereas CreateAlbumDialog pads for
        // the status bar.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lay = window.getAttributes();
        lay.width = WindowManager.LayoutParams.MATCH_PARENT;
        lay.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lay);
        // ADJUST_PAN moves the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        
        window.setWindowAnimations(R.style.AnimationNameAlbumDialogStyle);
        super.show();
    }
}
