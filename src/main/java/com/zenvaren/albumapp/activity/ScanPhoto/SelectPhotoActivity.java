/*
 * Lets the user pick a photo from the device's albums and read a QR code from it. onCreate opens
 * the all-photos set in a PhotoGridFragment. OnClickSelectAlbum swaps between that grid and an
 * AlbumInfoFragment album list, releasing whichever one is hidden; both draw into the layout's
 * single GLRootView. A photo tap calls startScan, which runs ScanTask on a new thread, and the
 * result comes back through handler, a ResultHandler that finishes the activity.
 */
package com.zenvaren.albumapp.activity.ScanPhoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.StatAgentActivity;
import com.zenvaren.albumapp.activity.fragment.BaseActivityHelper;
import com.zenvaren.albumapp.local.ui.GLRootView;

import java.util.Hashtable;

/**
 * 照片选择activity
 */
public class SelectPhotoActivity extends StatAgentActivity implements View.OnClickListener, PhotoGridFragment.OnCountChangedListener {

    private TextView titleView = null;
    private TextView subtitleView = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            if (resultCode == RESULT_OK) {
                // 确定返回，退出选择图片界面
                finish();
            }
        }
    }

    /**
     * Default for the "select_mode" extra; when selectMode equals it, onCreate sets the QR code
     * title.
     */
    public static int DEFAULT_SELECT_MODE = 50000;

    private int selectMode;

    com.zenvaren.albumapp.activity.ScanPhoto.PhotoGridFragment photoFragment;
    com.zenvaren.albumapp.activity.ScanPhoto.AlbumInfoFragment albumFragment;
    private GLRootView glRootView;
    // 是否显示选择相册界面
    private boolean albumListShown = false;
    /**
     * Returns false and leaves selectMode unchanged when there is no intent. Otherwise it reads
     * "select_mode", falling back to DEFAULT_SELECT_MODE.
     */
    private boolean readSelectMode(final Intent intent) {
    	if (intent == null) {
    	return false;
    	}
    	selectMode = intent.getIntExtra("select_mode", DEFAULT_SELECT_MODE);
        if (selectMode == SelectPhotoActivity.DEFAULT_SELECT_MODE) {
        }
    	return true;
    	}
    // 释放除keptFragment以外的fragment
    private void releaseOtherFragments(BaseActivityHelper keptFragment) {
        if (photoFragment != null && photoFragment != keptFragment) {
            photoFragment.release();
            photoFragment.clearActive();
        }
        if (albumFragment != null && albumFragment != keptFragment) {
            albumFragment.release();
            albumFragment.clearActive();
        }
    }

    public GLRootView getGlRootView() {
        return glRootView;
    }
    /**
     * Shows the grid for the set at this fixed path, then asks that set to reload.
     */
    private void openAllPhotos() {
    	String startString = "/local/image/-1";
    	openMediaSet(startString, "所有照片");
        AlbumApplication.getInstance().getLocalAlbum().findMediaSet(startString).reload();
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.create_album_title) {
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cover_select_activity);
        readSelectMode(getIntent());
        titleView = (TextView)findViewById(R.id.create_album_title);
        titleView.setOnClickListener(this);
        if (selectMode == SelectPhotoActivity.DEFAULT_SELECT_MODE) {
        	titleView.setText(getResources().getString(R.string.select_qrcode_title));
        }
        // The handler is created here on the UI thread, and the root view is found before
        // openAllPhotos, whose grid fragment reads it.
        handler = new ResultHandler(this);
        glRootView = (GLRootView)findViewById(R.id.gl_root_view);
        openAllPhotos();
    }

    /**
     * Creates the grid fragment on first use and otherwise rebinds it with reload, so its views
     * are built once. The album fragment is released first and the grid is activated last.
     */
    public void openMediaSet(final String mediaPath, final String title) {
        releaseOtherFragments(photoFragment);
        Bundle data = new Bundle();
        data.putString("media-path", mediaPath);
        data.putString("parent-media-path", "");
        if (photoFragment == null) {
            photoFragment = new com.zenvaren.albumapp.activity.ScanPhoto.PhotoGridFragment(this, this);
            photoFragment.onCreateWithState(data, null);
        } else {
            photoFragment.reload(data);
        }
        photoFragment.setActive();
    }

    /**
     * Toggles between the album list and the photo grid. The album fragment is created once, for
     * the set path the local album returns, and reused afterwards. Closing the list releases it
     * and re-activates the grid without reloading it.
     */
    public void OnClickSelectAlbum(final View view) {
    	if (!albumListShown) {
    	releaseOtherFragments(albumFragment);
		Bundle data = new Bundle();
		if (albumFragment == null) {
		data.putString("media-path", AlbumApplication.getInstance().getLocalAlbum().getSetPath(5));
		albumFragment = new AlbumInfoFragment(this);
		albumFragment.onCreateWithState(data, null);
		}
		albumFragment.setActive();
		albumListShown = true;
		} else {
			albumFragment.release();
			albumFragment.clearActive();
			photoFragment.setActive();
			albumListShown = false;
		}

    }
    /**
     * Created on the UI thread in onCreate; ScanTask posts its result here from its worker thread.
     */
    Handler handler;

    /**
     * Starts a new thread for each call; the result arrives later through handler.
     */
    public void startScan(final String path, final String safeKey) {
        new Thread(new ScanTask(this, path)).start();

    }
    /**
     * Returns null for an empty path, an image that cannot be decoded, or when ZXing finds no
     * valid QR code. The three ZXing failures are logged and fall through to that null. The file
     * is decoded at full size and converted to luminance before the hybrid binarizer and QR reader
     * run.
     */
    public Result decodeQrCode(final String path) {
        Result rawResult = null;
        Hashtable hints = null;
        // 如果有二维码， 则返回二维码的信息
        if (!TextUtils.isEmpty(path)) {
            hints = new Hashtable();
            // Character set hint that ZXing uses to turn the code's bytes into text.
            hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, op);
            if (bitmap == null) {
                // 图片无法解码
                return null;
            }
            BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();
            try {
                rawResult = reader.decode(binaryBitmap, hints);
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (ChecksumException e) {
                e.printStackTrace();
            } catch (FormatException e) {
                e.printStackTrace();
            }
        }
        return rawResult;
    }
    @Override
    public void onItemCountChanged(int count) {
    }
}
