/*
 * Shows a text entry dialog with a caption, a hint, a cancel view and a confirm view. Each
 * constructor inflates the layout and wires the views at once. The confirm view starts unclickable
 * and greyed, and a text watcher is attached to the edit box. Input length is capped by
 * ChineseLengthFilter, which counts each character in the common CJK range as two units. The
 * keyboard is requested after a short delay once the edit box has focus.
 */
package com.zenvaren.albumapp.util;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvaren.albumapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextDialog extends Dialog
{
    private String caption;
    private TextView cancelView = null;
    TextView confirmView = null;
    Context context = null;
    EditText editText = null;
    private String hint;
    private String confirmText;
    
    private View.OnClickListener cancelClickListener = null;
    private View.OnClickListener confirmClickListener = null;
    
    /**
     * Length budget in filter units; both init methods reset it to 24 on their last line.
     */
    private int maxLength = 24;
    
    /**
     * Variant without confirm text: the layout's own confirm label is kept, and initViews attaches
     * CreateButtonTextWatcherAlt.
     */
    public EditTextDialog(Context context, String caption, String hint)
    {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.common_edit_dialog);
        this.context = context;
        this.caption = caption;
        this.hint = hint;
        initViews();
    }

    /**
     * Variant that relabels the confirm view and wires the dialog through initViewsWithConfirmText
     * with CreateButtonTextWatcher.
     */
    public EditTextDialog(Context context, String caption, String hint, String confirmText)
    {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.common_edit_dialog);
        this.context = context;
        this.caption = caption;
        this.hint = hint;
        this.confirmText = confirmText;
        initViewsWithConfirmText(this.confirmText);
    }
    
    /**
     * Returns without wiring anything when context is null. When run from a constructor, the
     * listener fields are still null. So cancel gets DialogDismissListener2, and confirm gets no
     * click handler until setConfirmClickListener is called.
     */
    public void initViews()
    {
        if (null == context)
        {
            return;
        }
        
        TextView captionView = (TextView)findViewById(R.id.dialog_caption);
        if (null != captionView)
        {
            captionView.setText(this.caption);
        }
        
        cancelView = (TextView)findViewById(R.id.dialog_cancel);
        if (null != cancelView)
        {
            if (null != cancelClickListener)
            {
                cancelView.setOnClickListener(cancelClickListener);
            }
            else
            {
                cancelView.setOnClickListener(new DialogDismissListener2(this));
            }
        }
        
        confirmView = (TextView)findViewById(R.id.dialog_confirm);
        if (null != confirmView)
        {
            if (null != confirmClickListener)
            {
                confirmView.setOnClickListener(confirmClickListener);
            }
            
            // Confirm starts unclickable with the disabled colour; nothing in this method
            // re-enables it.
            confirmView.setClickable(false);
            confirmView.setTextColor(context.getResources()
                .getColor(R.color.btn_ok_disable_color));
        }
        
        editText = (EditText)findViewById(R.id.common_edit_text);
        
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        if (editText != null)
        {
            editText.setHint(hint);
            showKeyboard();
            editText.addTextChangedListener(new CreateButtonTextWatcherAlt(this));
        }
        setMaxLength(24);
    }
    
    /**
     * Lengths of zero or less are ignored. setFilters replaces any filters already on the edit
     * box, so the weighted filter is the only one after this call.
     */
    public void setMaxLength(int length)
    {
        if (length > 0)
        {
            this.maxLength = length;
            if (editText != null)
            {
                editText.setFilters(new InputFilter[] {new ChineseLengthFilter(
                    this.maxLength)});
            }
        }
    }
    
    public void setConfirmClickListener(View.OnClickListener clickListener)
    {
        this.confirmClickListener = clickListener;
        if (null != confirmView)
        {
            // setOnClickListener makes a view clickable, so the previous clickable state is read
            // first and put back; this keeps a greyed confirm view inert.
            boolean clickable = confirmView.isClickable();
            confirmView.setOnClickListener(confirmClickListener);
            confirmView.setClickable(clickable);
        }
    }
    
    /**
     * Same wiring as initViews, except the confirm label is set from confirmText and cancel falls
     * back to EditDialogCancelListener.
     */
    public void initViewsWithConfirmText(String confirmText)
    {
        if (null == context)
        {
            return;
        }
        
        TextView captionView = (TextView)findViewById(R.id.dialog_caption);
        if (null != captionView)
        {
            captionView.setText(this.caption);
        }
        
        cancelView = (TextView)findViewById(R.id.dialog_cancel);
        if (null != cancelView)
        {
            if (null != cancelClickListener)
            {
                cancelView.setOnClickListener(cancelClickListener);
            }
            else
            {
                cancelView.setOnClickListener(new EditDialogCancelListener(this));
            }
        }
        
        confirmView = (TextView)findViewById(R.id.dialog_confirm);
        confirmView.setText(confirmText);
        if (null != confirmView)
        {
            if (null != confirmClickListener)
            {
                confirmView.setOnClickListener(confirmClickListener);
            }
            
            confirmView.setClickable(false);
            confirmView.setTextColor(context.getResources()
                .getColor(R.color.btn_ok_disable_color));
        }
        
        editText = (EditText)findViewById(R.id.common_edit_text);
        
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        if (editText != null)
        {
            editText.setHint(hint);
            showKeyboard();
            editText.addTextChangedListener(new CreateButtonTextWatcher(this));
        }
        setMaxLength(24);
    }
    
    public String getText()
    {
        // Returns the empty string when there is no edit box.
        return editText != null ? editText.getText().toString() : "";
    }
    
    public void showKeyboard()
    {
        if (editText != null)
        {
            // The keyboard request is posted to run 100 ms later through ShowKeyboardTask rather
            // than at once.
            editText.postDelayed(new ShowKeyboardTask(this), 100);
        }
    }
    
    public EditText getEditText()
    {
        return editText;
    }
    
    public void adjustInputMode()
    {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    
    /**
     * InputFilter that weighs text as its length plus the number of characters in the range U+4E00
     * to U+9FA5. Such a character costs two units and every other character one; for example, ab中文
     * weighs 4 + 2 = 6.
     */
    public static class ChineseLengthFilter implements InputFilter
    {
        String chineseRegex = "[\\u4e00-\\u9fa5]";
        
        private int maxLength;
        
        public ChineseLengthFilter(int len)
        {
            this.maxLength = len;
        }
        
        /**
         * The pattern has no groups, so groupCount() is 0 and the inner loop adds one per match;
         * the result is the number of matching characters.
         */
        private int countChineseChars(String text)
        {
            Pattern p = Pattern.compile(this.chineseRegex);
            Matcher m = p.matcher(text);
            int chnCount = 0;
            while (m.find())
            {
                for (int i = 0; i <= m.groupCount(); i++)
                {
                    chnCount++;
                }
            }
            return chnCount;
        }
        
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            int replaceLength = dend - dstart;
            // The remaining budget is maxLength minus the weight of dest without the span being
            // replaced, that is weight(dest) minus weight(dest[dstart, dend)).
            int remainLength = this.maxLength -
                    (countChineseChars(dest.toString()) + dest.length() - (replaceLength + countChineseChars(dest.subSequence(dstart,
                            dend).toString())));
            // A full field rejects the whole insertion by returning an empty string.
            if (remainLength <= 0)
            {
                return "";
            }
            replaceLength = end - start;
            // When the inserted text is too heavy, the loop finds the first prefix of source that
            // goes over budget. remainLength then becomes that prefix's end index less one, which
            // is i, so source[start, i) is the longest prefix that fits. Example: with a budget of
            // 2 and input x中y, x weighs 1 and x中 weighs 3, so only x is kept.
            if (replaceLength + countChineseChars(source.subSequence(start, end).toString()) > remainLength)
            {
                for (int i = start; i < end; i++)
                {
                    String s = source.subSequence(start, i + 1).toString();
                    if (s.length() + countChineseChars(s) > remainLength)
                    {
                        remainLength = s.length() + start - 1;
                        break;
                    }
                }
                if (remainLength <= start)
                {
                    return "";
                }
                return source.subSequence(start, remainLength);
            }
            // Null tells the framework to accept the source unchanged.
            return null;
        }
    }
}
