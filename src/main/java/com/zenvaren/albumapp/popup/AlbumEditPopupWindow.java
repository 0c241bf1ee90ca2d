/*
 * Builds a full-screen prompt about unpublished edits on a content view supplied by the caller.
 * The constructor wires three buttons: cancel and edit both just dismiss the popup, while upload
 * goes through StartUploadListener, which reads info and activity from this popup to either start
 * a login or broadcast an upload request.
 */
package com.zenvaren.albumapp.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.album.AlbumCallback;
import com.zenvaren.albumapp.activity.album.PictureListFragment;
import com.zenvaren.albumapp.activity.fragment.AlbumFragment;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;

public class AlbumEditPopupWindow extends PopupWindow {
    private View anchorView;
    private AlbumFragment fragment = null;
    private PictureListFragment pictureFragment = null;
    /**
     * Read by StartUploadListener, which sends its url as the album uuid.
     */
    PhotoInfoCatalog.PhotoInfo info;
    /**
     * Passed to the login flow when the user is not logged in.
     */
    Activity activity;
    private AlbumCallback listener = null;

    public AlbumEditPopupWindow(Activity context, PhotoInfoCatalog.PhotoInfo info,
                                int count, View contentView, AlbumFragment fragment, PictureListFragment pictureFragment) {
        // The content view fills both width and height.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Either fragment may be null; when both are, anchorView stays null.
        this.fragment = fragment;
        this.pictureFragment = pictureFragment;

        // This field takes the fragment's view, with AlbumFragment checked first. The lookups
        // below use the contentView parameter instead.
        if (this.fragment != null) {
            this.anchorView = this.fragment.getView();
        } else if (this.pictureFragment != null) {
            this.anchorView = this.pictureFragment.getView();
        }

        this.info = info;
        activity = context;
        ImageButton cancel = (ImageButton) contentView
                .findViewById(R.id.imageButtonCancel);

        TextView textTitle = (TextView) contentView
                .findViewById(R.id.textView_title);

        TextView textViewTip = (TextView) contentView
                .findViewById(R.id.textView_tip);

        Button upload = (Button) contentView
                .findViewById(R.id.button_start_upload);

        Button edit = (Button) contentView
                .findViewById(R.id.button_edit_photo);

        if (cancel != null) {
            cancel.setOnClickListener(new EditCancelListener(this));
        }
        // Unlike the other views, the edit button is used without a null check, so the layout must
        // contain it.
        edit.setOnClickListener(new EditPhotoDismissListener(this));

        // A count of 3 shows "有 3 处改动未发布".
        if (textTitle != null) {
            textTitle.setText("有 " + count + " 处改动未发布");
        }

        if (upload != null) {
            upload.setOnClickListener(new StartUploadListener(this));
        }
    }

    public void setListener(AlbumCallback listener) {
        this.listener = listener;
    }
}
