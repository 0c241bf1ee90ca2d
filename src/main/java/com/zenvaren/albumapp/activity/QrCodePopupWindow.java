/*
 * Shows an album's invite QR code in a popup. The constructor shows the cached album's cover and
 * starts a worker thread. The worker asks the server for an invite URL and encodes it into a
 * bitmap, which it stores in qrBitmap. It then signals QrCodeResultHandler with 0 on success or 1
 * on failure, and the handler puts the bitmap into the image view. An empty url skips both the
 * cover and the QR work, so only the back button is wired.
 */
package com.zenvaren.albumapp.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.qrcode.QrCodeEncoder;

public class QrCodePopupWindow extends PopupWindow {

    private Handler handler;
    AlbumInfoActivity activity;
    /**
     * Written by the worker thread before it sends message 0, and read by QrCodeResultHandler when
     * that message arrives.
     */
    Bitmap qrBitmap;
    View contentView;

    /**
     * 第一参数为当前的上下文，第二个参数为要创建popwindow的布局或者组件，第三个为二维码内容，第四个为创建的pop的宽，第五个为pop的高
     *
     * @param context
     * @param view
     * @param url
     * @param width
     * @param height
     */
    public QrCodePopupWindow(AlbumInfoActivity context, View view, String url, int width, int height) {
        super(view, width, height);
        this.activity = context;
        this.contentView = view;
        // The handler is created here, so it is bound to the looper of the thread running the
        // constructor. That thread is where the image view is later updated.
        handler = new QrCodeResultHandler(this);
        if (!url.isEmpty()) {
            PhotoInfo photoInfo = AlbumCache.getInstance().findAlbum(AlbumCache.getInstance().getAlbumId(url));

            ImageView imageViewCover = (ImageView) view.findViewById(R.id.imageViewCover);
            if (photoInfo != null && imageViewCover != null) {
                ImageLoader.getInstance().displayImage(photoInfo.getPreviewUrl(), imageViewCover);
            }
            new QrCodeGenerateThread(url).start();
        }
        ImageButton buttonBack = (ImageButton) view.findViewById(R.id.button1);
        if (buttonBack != null) {
            buttonBack.setOnClickListener(new QrCodeDismissListener(this));
        }
    }

    /**
     * Requests the invite link and builds the bitmap off the calling thread. It reports back through
     * handler.
     */
    private class QrCodeGenerateThread extends Thread {
        private String qrContent = null;

        QrCodeGenerateThread(String content) {
            qrContent = content;
        }


        @Override
        public void run() {
            String id = UserCenterHelper.createRequest(activity).createInviteUrl(qrContent);
            try {
                ImageView imageView = (ImageView) contentView.findViewById(R.id.imageView_qr_code);
                // The QR side length is the image view's height in pixels at the moment the worker
                // runs.
                int xcode = imageView.getHeight();
                try {
                    qrBitmap = QrCodeEncoder.encodeToBitmap(qrContent, id, xcode);
                } catch (IllegalArgumentException iae) {
                    handler.sendEmptyMessage(1);
                    return;
                }

                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                handler.sendEmptyMessage(1);
            }
        }
    }

}
