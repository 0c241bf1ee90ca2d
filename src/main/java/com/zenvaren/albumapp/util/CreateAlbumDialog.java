/*
 * Full-screen dialog in which the user names a new album. The constructor inflates the layout, and
 * initViews wires three views. The back title dismisses the dialog, the confirm view stays
 * disabled and greyed until AlbumNameTextWatcher sees text, and the name field gets an
 * EditTextDialog.ChineseLengthFilter with maximum 24. show fits the window below the status bar
 * and stores the dialog in a static field that dismiss clears, so getInstance returns it only
 * between show and dismiss.
 */
package com.zenvaren.albumapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BaseActivity;

/**
 * 创建相册弹出框
 *
 */
public class CreateAlbumDialog extends Dialog {
    
    /**
     * Holds a strong reference to the showing dialog, and through its context to the activity,
     * until dismiss clears it.
     */
    private static CreateAlbumDialog instance = null;
    /**
     * 返回按钮
     */
    private TextView titleView = null;
    /**
     * 确定按钮
     */
    TextView nextStepView = null;
    /**
     * 上下文
     */
    Context context = null;
    /**
     * 输入框
     */
    EditText nameEdit = null;
    /**
     * 返回事件监听器
     */
    private View.OnClickListener titleClickListener = null;
    /**
     * 确定事件监听器
     */
    private View.OnClickListener nextClickListener = null;
    
    public CreateAlbumDialog(Context context) {
        super(context, R.style.CustomDialog);
        // The cast requires an Activity context; any other Context fails here with
        // ClassCastException.
        setOwnerActivity((Activity)context);
        setContentView(R.layout.give_album_name_dialog);
        this.context = context;
        // initViews runs inside the constructor, before any setter can run, so the listener fields
        // are still null there; setNextClickListener later attaches its listener directly to the
        // view.
        initViews();
    }
    
    public static CreateAlbumDialog getInstance() {
        return instance;
    }
    
    /**
     * 设置输入内容长度限制
     */
    public void setNameMaxLength(int maxLen) {
        // A non-positive length or a missing field leaves the current filters alone; otherwise
        // this single filter replaces every filter on the field.
        if (maxLen > 0 && nameEdit != null) {
            InputFilter []filters = new InputFilter[1];
            filters[0] = new EditTextDialog.ChineseLengthFilter(maxLen);
            nameEdit.setFilters(filters);
        }
    }
    
    public void setNextClickListener(View.OnClickListener listener) {
        nextClickListener = listener;
        if (nextStepView != null) {
            nextStepView.setOnClickListener(nextClickListener);
        }
    }
    
    public void initViews() {
        if (context == null) {
            return ;
        }
        // 返回按钮监听事件
        titleView = (TextView) findViewById(R.id.create_album_title);
        if (titleView != null) {
            if (titleClickListener != null) {
                titleView.setOnClickListener(titleClickListener);
            } else {
                // Without a title listener, tapping the back title dismisses the dialog.
                titleView.setOnClickListener(new CreateAlbumDismissListener(this));
            }
        }
        
        // 确定按钮事件监听
        nextStepView = (TextView) findViewById(R.id.next_step);
        if (nextStepView != null) {
            
            if (nextClickListener != null) {
                nextStepView.setOnClickListener(nextClickListener);
            }
            // setOnClickListener makes a view clickable, so clickability is reset after it; the
            // watcher later toggles only the enabled state and the color.
            nextStepView.setClickable(false);
            nextStepView.setEnabled(false);
            nextStepView.setTextColor(context.getResources().getColor(R.color.btn_background_color));
        }
        // 设置输入范围
        nameEdit = (EditText) findViewById(R.id.name_album_et);
        if (nameEdit != null) {
            setNameMaxLength(24);
            nameEdit.addTextChangedListener(new AlbumNameTextWatcher(this));
        }
    }
    
    public String getAlbumName() {
        if (nameEdit != null) {
            return nameEdit.getText().toString();
        }
        
        // Without a name field the caller gets an empty string, never null.
        return "";
    }
    
    /**
     * 延迟100毫秒执行ShowNameKeyboardTask中的run方法，
     */
    public void focusNameInput() {
        if (nameEdit != null) {
            // ShowNameKeyboardTask runs 100 ms later on the field's UI thread and asks
            // KeyboardUtil to show the keyboard for nameEdit.
            nameEdit.postDelayed(new ShowNameKeyboardTask(this), 100);
        }
    }
    
    /**
     * 去除instance
     */
    @Override
    public void dismiss() {
        // Clearing first makes getInstance return null as soon as dismissal starts, including when
        // the back title is tapped.
        instance = null;
        super.dismiss();
    }
    
    /**
     * 设置弹出框窗口样式并显示
     */
    public void show() {
        Window window = getWindow();
        BaseActivity.applyTranslucentStatusBar(window, (Activity)context);
        // The top padding equals the status bar height, so with the translucent status bar the
        // content starts just below it.
        window.getDecorView().setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0);
        WindowManager.LayoutParams lay = window.getAttributes();
        lay.width = WindowManager.LayoutParams.MATCH_PARENT;
        lay.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lay);
        // ADJUST_PAN moves the window rather than resizing it when the keyboard opens, keeping the
        // full-screen layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        
        window.setWindowAnimations(R.style.AnimationNameAlbumDialogStyle);
        // Set just before super.show, so getInstance sees the dialog from the moment it appears.
        instance = this;
        super.show();
    }
    
}
