/*
 * Full-screen dialog for entering a photo description, pre-filled from the photo's address field.
 * The constructor inflates the layout and wires the title, which dismisses by default, and a next
 * button that starts disabled. It also caps the edit box at 300 units with
 * EditTextDialog.ChineseLengthFilter and attaches ButtonTextWatcher. bindData must supply a
 * non-null photo before show. show reads the photo's address, turns the window full-screen under a
 * translucent status bar and refills the text.
 */
package com.zenvaren.albumapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BaseActivity;
import com.zenvaren.albumapp.model.Photo;

public class PhotoDescDialog extends Dialog
{
    private TextView titleView = null;
    TextView nextButton = null;
    Context context = null;
    EditText contentEditText = null;
    
    private View.OnClickListener titleClickListener = null;
    private View.OnClickListener nextClickListener = null;
    
    private int maxLength = 300;
    private TextView sourceView = null;
    private Photo photoItem = null;
    
    public PhotoDescDialog(Context context)
    {
        super(context, R.style.CustomDialog);
        this.context = context;
        setContentView(R.layout.add_photo_des_dlg);
        initViews();
    }
    
    /**
     * When run from the constructor, titleClickListener and nextClickListener are still null. So
     * the title falls back to OwnerDismissListener and the next button gets no handler.
     */
    public void initViews()
    {
        if (null == context)
        {
            return;
        }
        
        titleView = (TextView)findViewById(R.id.create_photodes_title);
        if (null != titleView)
        {
            if (null != titleClickListener)
            {
                titleView.setOnClickListener(titleClickListener);
            }
            else
            {
                titleView.setOnClickListener(new OwnerDismissListener(this));
            }
        }
        
        nextButton = (TextView)findViewById(R.id.next_step);
        if (null != nextButton)
        {
            if (null != nextClickListener)
            {
                nextButton.setOnClickListener(nextClickListener);
            }
            
            // Disabled views do not deliver clicks, so the next button stays inert until something
            // enables it.
            nextButton.setEnabled(false);
            nextButton.setTextColor(context.getResources()
                .getColor(R.color.btn_background_color));
        }
        
        contentEditText = (EditText)findViewById(R.id.name_album_et);
        if (contentEditText != null)
        {
            setMaxLength(300);
            contentEditText.addTextChangedListener(new ButtonTextWatcher(this));
        }
    }
    
    public void setMaxLength(int maxLength)
    {
        if (maxLength > 0)
        {
            this.maxLength = maxLength;
            if (contentEditText != null)
            {
                contentEditText.setFilters(new InputFilter[] {new EditTextDialog.ChineseLengthFilter(this.maxLength)} );
            }
        }
    }
    
    /**
     * Marks the button clickable but leaves its enabled state alone, so a button still disabled
     * from initViews stays inert.
     */
    public void setNextClickListener(View.OnClickListener clickListener)
    {
        this.nextClickListener = clickListener;
        if (null != nextButton)
        {
            nextButton.setOnClickListener(nextClickListener);
            nextButton.setClickable(true);
        }
    }
    
    /**
     * Keeps the TextView and photo for callers to read back through the getters; the address is
     * copied into the edit box only when it is non-empty.
     */
    public void bindData(final TextView tv, Photo photo)
    {
        sourceView = tv;
        photoItem = photo;
        if (contentEditText != null)
        {
            if ((photoItem != null) && !TextUtils.isEmpty(photoItem.address))
            {
                contentEditText.setText(photoItem.address);
            }
        }
    }
    
    public String getText()
    {
        return contentEditText != null ? contentEditText.getText().toString() : "";
    }
    
    public void showKeyboard()
    {
        if (contentEditText != null)
        {
            contentEditText.postDelayed(new DelayedRunnable(this), 100);
        }
    }
    
    public TextView getSourceView()
    {
        return sourceView;
    }
    
    public Photo getPhotoItem()
    {
        return photoItem;
    }
    
    @Override
    public void show()
    {
        Window window = getWindow();
        // context is cast to Activity, so the dialog must be built with an Activity.
        BaseActivity.applyTranslucentStatusBar(window, (Activity)context);
        // Top padding equal to the status bar height keeps the content below the translucent bar.
        window.getDecorView().setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.setWindowAnimations(R.style.AnimationNameAlbumDialogStyle);
        // photoItem is dereferenced here, so calling show without a prior bindData with a photo
        // throws a NullPointerException. The cursor is then moved to the end of the refilled
        // address.
        if (!TextUtils.isEmpty(photoItem.address))
        {
            contentEditText.setText(photoItem.address);
            contentEditText.setSelection(contentEditText.getText().length());
        }
        super.show();
    }
}
