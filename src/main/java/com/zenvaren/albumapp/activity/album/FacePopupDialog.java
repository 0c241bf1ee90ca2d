/*
 * Shows a dialog of up to eight face bitmaps for an album entry, optionally offering to invite
 * friends. showFaces stores the activity, album info and bitmaps, then builds the views, fills the
 * faces and shows the dialog, so a fresh layout is inflated on each call. With album info the
 * two-button layout is used and OK opens InviteFriendsActivity. Without it a one-button layout is
 * used, OK is hidden and the cancel button gets a replacement label.
 */
package com.zenvaren.albumapp.activity.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.InviteFriendsActivity;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;

import java.util.ArrayList;

public class FacePopupDialog extends Dialog {
    private ArrayList<Bitmap> bitmaps;
    private PhotoInfoCatalog.PhotoInfo albumInfo;
    private Context context = null;
    private Activity activity;
    private ImageView faceViews[];
    private View faceListView;

    public FacePopupDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    /**
     * Does nothing unless showFaces supplied both an activity and album info; the album info
     * travels as the album_info serializable extra.
     */
    final void openInviteFriends() {
        if (activity == null || albumInfo == null) {
            return;
        }
        Intent intent = new Intent(activity, InviteFriendsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("album_info", albumInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);

        View contentView;
        if (albumInfo == null) {
            contentView = inflater.inflate(R.layout.album_face_popwindow_onebutton, null);
        } else {
            contentView = inflater.inflate(R.layout.album_face_popwindow, null);
        }
        // Eight slots are looked up; an id absent from the chosen layout leaves a null slot, which
        // fillFaces skips.
        faceViews = new ImageView[8];
        faceViews[0] = (ImageView) contentView.findViewById(R.id.face1);
        faceViews[1] = (ImageView) contentView.findViewById(R.id.face2);
        faceViews[2] = (ImageView) contentView.findViewById(R.id.face3);
        faceViews[3] = (ImageView) contentView.findViewById(R.id.face4);
        faceListView = contentView.findViewById(R.id.face_list_2);
        faceViews[4] = (ImageView) contentView.findViewById(R.id.face5);
        faceViews[5] = (ImageView) contentView.findViewById(R.id.face6);
        faceViews[6] = (ImageView) contentView.findViewById(R.id.face7);
        faceViews[7] = (ImageView) contentView.findViewById(R.id.face8);
        Button btnCancel = (Button) contentView.findViewById(R.id.button_cancel);
        // Buttons are optional in the layout, and each is wired only if found.
        if (btnCancel != null) {
            if (albumInfo == null) {
                btnCancel.setText("我知道了");
            }
            btnCancel.setOnClickListener(new FacePopupCancelClickListener(this));
        }
        View btnOk = contentView.findViewById(R.id.button_ok);
        if (btnOk != null) {
            // OK is made invisible rather than gone when there is no album info, so it still takes
            // up its space in the layout.
            if (albumInfo == null) {
                btnOk.setVisibility(View.INVISIBLE);
            } else {
                btnOk.setVisibility(View.VISIBLE);
            }
            btnOk.setOnClickListener(new FacePopupOkClickListener(this));
        }
        setContentView(contentView);


    }

    public boolean showFaces(Activity activity, PhotoInfoCatalog.PhotoInfo albumInfo, ArrayList<Bitmap> faceBitmaps) {
        bitmaps = faceBitmaps;
        this.albumInfo = albumInfo;
        this.activity = activity;
        initView();
        fillFaces();
        setCanceledOnTouchOutside(true);
        show();
        // Returns false whatever was shown.
        return false;
    }

    protected void fillFaces() {
        // A null bitmap list leaves every face view as the layout defines it.
        if (bitmaps != null) {
            for (int i = 0; i < 8; i++) {
                ImageView img = faceViews[i];
                if (img != null) {
                    // Example: with three bitmaps, slots 0 to 2 get images and slots 3 to 7 become
                    // invisible, and the face_list_2 view is gone because the count is not above
                    // four. With six, that view is visible and only slots 6 and 7 are invisible.
                    // Bitmaps past the eighth are ignored.
                    if (i >= bitmaps.size()) {
                        img.setVisibility(View.INVISIBLE);
                    } else {
                        img.setImageBitmap(bitmaps.get(i));
                    }
                }
            }
            if (faceListView != null) {
                if (bitmaps.size() > 4) {
                    faceListView.setVisibility(View.VISIBLE);
                } else {
                    faceListView.setVisibility(View.GONE);
                }
            }
        }
    }
}
