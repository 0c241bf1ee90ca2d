/*
 * Shows a full-screen popup with an item's cover, labels and an invite QR code. The constructor
 * inflates the layout, then starts a worker thread that asks UserCenterHelper for an invite url,
 * encodes it into a bitmap sized to the QR view's height and stores it in qrBitmap. QrCodeHandler2
 * then puts that bitmap into the view on the handler's thread. onInviteResult is a second path
 * that encodes a url delivered through the invite callback straight into the same view. With a
 * null item only the bare layout is shown and no thread starts.
 */
package com.zenvaren.albumapp.invite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.config.InviteApi.InviteCallback;
import com.zenvaren.albumapp.qrcode.QrCodeEncoder;

public class InviteQrCodePopupWindow extends PopupWindow implements InviteCallback {

    private Activity activity = null;
    View contentView;
    /**
     * Written by the worker thread and read by QrCodeHandler2 after message 0 arrives.
     */
    Bitmap qrBitmap;
    /**
     * Created in initViews only for a non-null item, which is also the only case where the worker
     * thread starts.
     */
    private Handler handler;
    private PhotoInfoCatalog.PhotoInfo info;

    public InviteQrCodePopupWindow(Activity context, PhotoInfoCatalog.PhotoInfo item) {
        // The null content view is replaced by setContentView in initViews; -1 is MATCH_PARENT for
        // both width and height.
        super(null, -1, -1);
        activity = context;
        info = item;
        initViews();
        startQrCodeThread();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.qr_code_activity, null);
        setContentView(contentView);

        if (info == null) {
            LogUtil.debug("InviteRCodePopupWindow", "info=null");
            return;
        }

        // A Handler made here binds to the looper of the thread that constructs the popup, so the
        // bitmap is applied there rather than on the worker thread.
        handler = new QrCodeHandler2(this);

        ImageView imageViewCover = (ImageView) contentView
                .findViewById(R.id.imageViewCover);
        // Each view below is filled only when the layout contains it, so a layout without one of
        // these ids just skips that part.
        if (imageViewCover != null) {
            ImageLoader.getInstance().displayImage(info.getPreviewUrl(),
                    imageViewCover);
        }

        ImageButton buttonClose = (ImageButton) contentView
                .findViewById(R.id.button1);
        if (buttonClose != null) {
            buttonClose.setOnClickListener(new QrDismissListener(this));
        }

        TextView textAlbumName = (TextView) contentView
                .findViewById(R.id.text_name);
        if (textAlbumName != null) {
            textAlbumName.setText(info.thumbnailUrl);
            textAlbumName.setVisibility(View.VISIBLE);
        }

        TextView textViewMemberCount = (TextView) contentView
                .findViewById(R.id.text_member_count);
        if (textViewMemberCount != null) {
            textViewMemberCount.setText("成员" + info.height);
            textViewMemberCount.setVisibility(View.VISIBLE);
        }

        TextView textViewPhoneCount = (TextView) contentView
                .findViewById(R.id.text_phone_count);
        if (textViewPhoneCount != null) {
            textViewPhoneCount.setText("照片" + info.size);
            textViewPhoneCount.setVisibility(View.VISIBLE);
        }
    }

    protected void startQrCodeThread() {
        if (info == null) {
            return;
        }
        // The thread gets the item's id, used both to request the invite url and as the first
        // argument to the encoder.
        QrCodeThread thread = new QrCodeThread(info.id);
        thread.start();
    }

    // Fetches the invite content in the background and renders it as a QR code bitmap.
    private class QrCodeThread extends Thread {
        private String albumId = null;

        QrCodeThread(String id) {
            albumId = id;
        }

        @Override
        public void run() {
            String url = UserCenterHelper.createRequest(activity).createInviteUrl(albumId);
            try {
                ImageView imageView = (ImageView) contentView
                        .findViewById(R.id.imageView_qr_code);

                // Message 0 is sent only after encoding succeeds; on a WriterException no message
                // goes out and the QR view keeps its current image.
                qrBitmap = QrCodeEncoder.encodeToBitmap(albumId, url, imageView.getHeight());
                handler.sendEmptyMessage(0);
            } catch (WriterException e) {

            }
        }
    }

    @Override
    public void onInviteResult(String id, int code) {

        String url = id;
        // A null or empty id is forced to code 900001, so it never reaches the encoder; for id
        // "abc" with code 0, the QR view shows "abc" encoded at the view's current height.
        if (id == null || id.isEmpty()) {
            code = 900001;
            url = "获取失败";
        }

        if (code == 0) {
            try {
                ImageView imageView = (ImageView) getContentView()
                        .findViewById(R.id.imageView_qr_code);

                if (imageView != null) {
                    int size = imageView.getHeight();
                    imageView.setImageBitmap(QrCodeEncoder.encodeToBitmap(info.id, url, size));
                }
            } catch (WriterException e) {

            }
        }
    }
}
