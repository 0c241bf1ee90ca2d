/*
 * A fragment that inflates a custom action bar layout with return and more buttons, a title, a
 * progress bar and a row for extra buttons. The views are found once in onCreateView. Before that
 * the fields are null, so the add methods must be called after the view exists. Callers add image,
 * text or icon buttons to the row, where each new button goes after the ones already there. The
 * title and visibility setters skip missing views quietly, but the add methods do not check the
 * row.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.extendui.TextProgressBar;

public class XActionBar extends Fragment {
    private ImageButton moreButton;
    private ImageButton returnButton;
    private TextView titleTextView;
    private LinearLayout functionButtonContainer;
    private TextProgressBar uploadProgressBar;
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 36 dp at density
     * 2.0 gives 72.5, which becomes 72, and at density 1.5 gives 54.5, which becomes 54.
     */
    public static int dpToPx(Context context, float dp)
    {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(density * dp + 0.5F);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.actionbar_fragment,container,false);
        moreButton = (ImageButton)rootview.findViewById(R.id.more_button);
        returnButton = (ImageButton)rootview.findViewById(R.id.return_button);
        titleTextView = (TextView) rootview.findViewById(R.id.title_textview);
        functionButtonContainer = (LinearLayout)rootview.findViewById(R.id.function_button_container);
        uploadProgressBar=(TextProgressBar) rootview.findViewById(R.id.upload_progressbar);
        return rootview;
    }

    public ImageButton getMoreButton()
    {
        return moreButton;
    }

    public ImageButton addImageButton(int resId,int drawableId,View.OnClickListener onClickListener)
    {
        ImageButton imageButton = new ImageButton(getActivity());
        imageButton.setClickable(true);
        imageButton.setOnClickListener(onClickListener);
        imageButton.setImageResource(drawableId);
        imageButton.setBackgroundResource(R.drawable.button_background);
        imageButton.setId(resId);
        // The button is 36 dp square. The margins are raw pixels: left 0, top 10, right 11, bottom
        // 0.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(dpToPx(getContext(),36F),dpToPx(getContext(),36F));
        layoutparams.gravity = Gravity.CENTER_VERTICAL;
        layoutparams.setMargins(0,10,11,0);
        functionButtonContainer.addView(imageButton,layoutparams);
        return imageButton;
    }

    /**
     * Returns the title view, which is null before onCreateView.
     */
    public TextView setTitle(final String text)
    {
        if(titleTextView != null)
            titleTextView.setText(text);
        return titleTextView;
    }
    public TextView addTextButton(String text,View.OnClickListener onClickListener)
    {
        TextView textView = new TextView(getActivity());
        textView.setClickable(true);
        textView.setOnClickListener(onClickListener);
        textView.setText(text);
        textView.setBackgroundResource(R.drawable.button_background);

        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        layoutparams.gravity = Gravity.CENTER_VERTICAL;
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xffffffff);
        // The side padding is 10 dp from the app's density, and the text size of 17 uses
        // TextView's default unit, scaled pixels.
        int paddingLeftRight = (int) (10 * AlbumApplication.getInstance().getDensity());
        textView.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
        textView.setTextSize(17);
        functionButtonContainer.addView(textView,layoutparams);
        return textView;
    }

    /**
     * Returns the bar itself so calls can be chained; width and height are in pixels or are layout
     * constants.
     */
    public XActionBar addImageButtonWithSize(int drawableId, int width, int height, View.OnClickListener onClickListener) {
        ImageButton imageButton = new ImageButton(getActivity());
        imageButton.setClickable(true);
        imageButton.setOnClickListener(onClickListener);
        imageButton.setImageResource(drawableId);
        imageButton.setBackgroundResource(R.drawable.button_background);

        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                width, height
        );
        layoutparams.gravity = Gravity.CENTER_VERTICAL;
        functionButtonContainer.addView(imageButton, layoutparams);
        return this;
    }

    public XActionBar addIconButton(int drawableId, View.OnClickListener onClickListener) {
        // The 48 dp value in pixels is passed as the width, and the height fills the bar.
        final int designHeight = 48;
        int height = (int) (designHeight * AlbumApplication.getInstance().getDensity());

        addImageButtonWithSize(drawableId, height, LinearLayout.LayoutParams.MATCH_PARENT, onClickListener);
        return this;
    }

    public void setTitleResource(int resId)
    {
        setTitle(getResources().getString(resId));
    }

    public void setTitleClickListener(View.OnClickListener onClickListener)
    {
        if(titleTextView != null)
            titleTextView.setOnClickListener(onClickListener);
    }

    /**
     * Adds a view supplied by the caller, with its own layout params, to the end of the button
     * row.
     */
    public void addFunctionView(View view, LinearLayout.LayoutParams layoutparams)
    {
        functionButtonContainer.addView(view,layoutparams);
    }

    public void setMoreButtonVisible(boolean visible)
    {
        if(moreButton != null)
        {
            moreButton.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    public TextView getTitleView() {
        return titleTextView;
    }

    public void setReturnButtonVisible(boolean visible)
    {
        if(returnButton != null)
        {
            returnButton.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Returns the same button as getMoreButton.
     */
    public ImageButton getMoreButtonView() {
        return moreButton;
    }

    public TextProgressBar getUploadProgressBar() {
        return uploadProgressBar;
    }
}
