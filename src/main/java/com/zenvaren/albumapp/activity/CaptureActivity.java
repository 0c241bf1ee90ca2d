/*
 * Runs a QR scanning screen that reads codes from the live camera preview or from an image picked
 * in the local album, then looks the decoded text up on a background task. The camera is opened
 * only once a preview surface exists. initCamera then creates the QrCodeDecoder, which other code
 * reaches through getHandler. onPause quits and drops that decoder, so onResume must rebuild it
 * through initCamera. A decoded text goes to handleDecodeResult, which starts QueryAlbumTask; its
 * result code either returns the text and album info to the caller, starts login, offers a web
 * login through LoginTask, or re-arms scanning with a delayed restart_preview message.
 */
package com.zenvaren.albumapp.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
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
import com.zenvaren.albumapp.activity.ScanPhoto.BitmapLuminanceSource;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.extendui.ViewfinderView;
import com.zenvaren.albumapp.local.data.MediaItem;
import com.zenvaren.albumapp.local.local_album.ui.AlbumUtils;
import com.zenvaren.albumapp.local.local_album.ui.LocalImageSelectActivity;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.LoadingDialog;
import com.zenvaren.albumapp.util.WebLoginDialog;
import com.zenvaren.scan.decode.InactivityTimer;
import com.zenvaren.scan.decode.QrCodeDecoder;
import com.zenvaren.scan.source.CameraManager;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫描二维码界面
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Holds the loading dialog last shown; showProgressDialog overwrites it and
     * dismissProgressDialog dismisses it and sets it back to null.
     */
    ProgressDialog progressDialog = null;
    /**
     * True while the preview surface exists; onResume uses it to open the camera at once instead
     * of waiting for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Passed to the decoder as they stand; this class only ever assigns null to them.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Flash mode values that setTorchEnabled writes and isTorchOn compares against.
     */
    private final String torchType = Camera.Parameters.FLASH_MODE_TORCH;
    private final String offType = Camera.Parameters.FLASH_MODE_OFF;
    
    /**
     * Texts for the loading dialog during the album lookup and during web login.
     */
    private final String scanningMessage = "二维码查询中...";
    private final String loginMessage = "网页版登录中...";

    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private Camera camera;
    /**
     * Cached camera parameters, loaded lazily by the torch methods and refreshed in
     * surfaceChanged; setTorchEnabled changes this copy and writes it back to the camera.
     */
    private Camera.Parameters cameraParameters;
    /**
     * Created by initCamera and set to null in onPause; each restart_preview send checks it for
     * null, so nothing is posted to it while the screen is paused.
     */
    QrCodeDecoder decoder;
    /**
     * Receives decode outcomes on the main thread; unlike decoder it is created once in onCreate
     * and kept for the whole activity.
     */
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);
        XActionBar actionBar = getTitleBar();
        if (actionBar != null) {
            actionBar.setReturnButtonVisible(true);
            actionBar.setMoreButtonVisible(false);
            actionBar.setTitle(getResources().getString(R.string.scan_qr_code));
            View view = actionBar.getView();
            if (view != null) {
                view.setBackgroundColor(getResources().getColor(R.color.capture_activity_bar));
            }
            actionBar.setTitleClickListener(new CaptureFinishListener(this));
        }
        // Must run before initCamera or onPause use CameraManager.getInstance().
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        TextView btnPick = (TextView) findViewById(R.id.textView_ScanPhoto);
        if (btnPick != null) {
            // Opens the picker for one image, with request code 20000, which onActivityResult
            // matches to scan the selected image.
            btnPick.setOnClickListener(new CapturePickListener(this));
        }

        TextView btnLight = (TextView) findViewById(R.id.textView_Light);
        if (btnLight != null) {
            btnLight.setOnClickListener(new CaptureToggleListener(this));
        }
        // A successful decode carries a zxing Result in msg.obj; a failed one only clears the
        // viewfinder's result bitmap, so the preview keeps scanning. The picked image's results
        // (1000, 1001 from DecodeResultRunnable) go on to CaptureDecodeHandler.
        handler = new CaptureDecodeHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case R.id.decode_succeeded:
                        handleDecodeResult((Result) msg.obj, null);
                        break;
                    case R.id.decode_failed:
                        drawViewfinder();
                        break;
                    case R.id.quit:
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };
    }

    public void OnBtnFlashlight(View v) {
    }

    public void OnBtnAlbum(View v) {
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and releases the beep player; clearing the field lets initBeepSound
        // build a new player if one is needed again.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Quitting the decoder stops its scanning before the preview stops; nulling it makes
        // initCamera build a fresh one on resume and makes the result tasks skip their restart
        // messages.
        if (decoder != null) {
            decoder.quit();
            decoder = null;
        }
        CameraManager.getInstance().stopPreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder holder = surfaceView.getHolder();
        // If the surface survived the pause, the camera opens right away; otherwise the callback
        // added below opens it from surfaceCreated.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
            // Push buffers are required for camera preview on older Android versions; newer
            // versions ignore this setting.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        // The beep is allowed only in normal ringer mode, so silent and vibrate modes stay quiet;
        // vibration is always switched on.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            // Re-reading the parameters after a surface change keeps the torch methods working on
            // the camera's current settings.
            cameraParameters = camera.getParameters();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops a repeated surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume then registers for surfaceCreated instead of opening the camera at
        // once.
        hasSurface = false;
    }

    /**
     * Opens the camera and sizes the preview to a 300 dp square, e.g. density 2.0 gives 600 x 600
     * px. On IOException it shows the camera-failure dialog and returns without creating a
     * decoder. Any other exception shows a dialog, which one depending on whether camera
     * permission is granted.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
            this.camera = CameraManager.getInstance().getCamera();
            int previewSize = (int) (300.0F * AlbumApplication.getInstance().getDensity());
            surfaceHolder.setFixedSize(previewSize, previewSize);
        } catch (IOException ioe) {
            AppUtil.showDialog(CaptureActivity.this, getString(R.string.camera_fail_title), getString(R.string.camera_fail_reason),
                    getString(R.string.camera_fail_btn), null, null, new CaptureDialogExitListener(this));
            return;
        } catch (Exception e) {
            if (!checkCameraPermission()) {
                AppUtil.showDialog(CaptureActivity.this, getString(R.string.camera_permission_fail_title), getString(R.string.camera_permission_fail_reason),
                        getString(R.string.camera_permission_fail_btn), null, null, new CaptureDialogFinishListener(this));
            } else {
                AppUtil.showDialog(CaptureActivity.this, getString(R.string.camera_fail_title), getString(R.string.camera_fail_reason),
                        getString(R.string.camera_fail_btn), null, null, new CaptureDialogExitListener(this));
            }
            return;
        }
        // An existing decoder is kept; after onPause it is null, and a new one is built here.
        if (decoder == null) {
            decoder = new QrCodeDecoder(CaptureActivity.this, decodeFormats, characterSet);
        }
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public void handleDecodeResult(Result rawResult, Bitmap barcode) {
        // The loading dialog and the beep or vibration come before the network query; the query
        // itself starts only when the decoded text is non-empty.
        showProgressDialog(scanningMessage);
        playBeepAndVibrate();
        String result = rawResult.getText();
        QueryAlbumTask queryAlbumTask = new QueryAlbumTask();
        if (queryAlbumTask != null && !TextUtils.isEmpty(result)) {
            queryAlbumTask.execute(result);
        }
    }

    public void showProgressDialog(String contentStr) {
        if (this == null || isFinishing()) {
            return;
        }
        // The cancel listener finishes the whole activity, so cancelling the loading dialog leaves
        // the scanner.
        progressDialog = LoadingDialog.show(CaptureActivity.this, R.drawable.anim_update, contentStr, true, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
    }

    public void finishWithResult(String result, PhotoInfoCatalog.PhotoInfo albumInfo) {
        inactivityTimer.onActivity();
        // The caller reads the decoded text under "result" and the album info under
        // "result_albuminfo", with RESULT_OK as the result code.
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putSerializable("result_albuminfo", albumInfo);
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    public void startImageDecodeThread(String imagePath, String contentStr) {
        // Decoding runs on a new thread so reading a large image file does not block the UI
        // thread.
        Thread decodeThread = new Thread(new DecodeResultRunnable(this, imagePath));
        decodeThread.start();

    }

    /**
     * 初始化声音
     */
    private void initBeepSound() {
        // Builds the player once and only while beeping is allowed; on IOException the field stays
        // null and playBeepAndVibrate plays no sound.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);
            // The beep is read from a raw resource by its offset and length inside the package
            // file, so the descriptor can be closed after setDataSource has taken it.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // Volume 0.10 on both channels, on a scale that tops out at 1.0.
                mediaPlayer.setVolume(0.10f, 0.10f);
                // prepare() is synchronous here, so the first start() can play at once.
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Vibration length in milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;

    /**
     * 播放声音震动
     */
    private void playBeepAndVibrate() {
        // Sound needs both the ringer check from onResume and a loaded player.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Returns the decoder rather than the handler field, so callers post to the scanning decoder;
     * the value is null between onPause and the next initCamera.
     */
    public Handler getHandler() {
        return decoder;
    }

    /**
     * Decodes a QR code from an image file on the calling thread and returns null for an empty
     * path or when zxing finds no valid code.
     */
    public Result decodeQrCode(String path) {
        Result ret = null;
        // The do-while(false) lets break jump straight to the return with ret still null.
        do {
            if (TextUtils.isEmpty(path)) {
                break;
            }
            Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
            hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 先获取原大小
            // With inJustDecodeBounds set, this first decode reads only the image size and loads
            // no pixels.
            Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false; // 获取新的大小
            // Scales by height alone: a 1200-pixel-tall image gives 1200 / 300 = 4, so about a
            // quarter of each side is loaded; an image under 300 pixels tall gives 0, which is
            // raised to 1 for full size.
            int sampleSize = options.outHeight / 300;
            if (sampleSize <= 0) {
                sampleSize = 1;
            }
            options.inSampleSize = sampleSize;
            scanBitmap = BitmapFactory.decodeFile(path, options);
            
            // The bitmap's pixels are wrapped as luminance, binarized by HybridBinarizer and
            // passed to the zxing QR reader with the UTF8 hint.
            BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();
            try {

                // Each zxing failure (no code found, bad checksum, bad format) is only logged,
                // which leaves ret null.
                ret = reader.decode(binaryBitmap, hints);
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (ChecksumException e) {
                e.printStackTrace();
            } catch (FormatException e) {
                e.printStackTrace();
            }
        } while (false);
        return ret;
    }

    public boolean isTorchOn() {
        boolean on = false;
        // Reports off when no camera is open; otherwise it loads the parameters once and compares
        // the flash mode with torch mode, ignoring case.
        if (camera != null) {
            if (cameraParameters == null) {
                cameraParameters = camera.getParameters();
            }
            if (cameraParameters != null) {
                String flashMode = cameraParameters.getFlashMode();
                if ((null != flashMode) && (flashMode.compareToIgnoreCase(torchType) == 0)) {
                    on = true;
                }
            }
        }
        return on;
    }

    public void setTorchEnabled(boolean torchOn) {
        // Does nothing when no camera is open; otherwise the cached copy is changed and then
        // applied with setParameters.
        if (camera != null) {
            if (cameraParameters == null) {
                cameraParameters = camera.getParameters();
            }
            if (torchOn) {
                cameraParameters.setFlashMode(torchType);
            } else {
                cameraParameters.setFlashMode(offType);
            }
            camera.setParameters(cameraParameters);
        }
    }

    public void drawViewfinder() {
        // Clearing the result bitmap lets the viewfinder show the live preview again.
        viewfinderView.clearResultBitmap();
    }

    public void dismissProgressDialog() {
        // Works when no dialog is showing; the field is cleared either way.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
    
    /**
     * Sends the scanned text through getQrCode after the user confirms in showConfirmDialog.
     * resultCode starts at -1, becomes -2 when there is no network, takes any number the API
     * writes into its buffer, and becomes 0 when the call reports success.
     */
    class LoginTask extends AsyncTask<String, Void, String> {
        private String content = "";
        private int resultCode = -1;
        private String lastText = "";
        
        /**
         * 子线程
         */
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            content = params[0];
            if (!AlbumApplication.getInstance().isNetworkAvailable()) {
                resultCode = -2;
                return result;
            }
            AlbumApi albumApi = UserCenterHelper.defaultRequest();
            if (albumApi != null) {
                StringBuilder rawResult = new StringBuilder();
                // For example, a false return with "4002" written to the buffer leaves resultCode
                // at 4002; text that does not parse keeps the earlier value, because the parse
                // exception is ignored.
                boolean success = albumApi.getQrCode(content, rawResult);
                String resultText = rawResult.toString();
                if (!TextUtils.isEmpty(resultText)) {
                    try {
                        resultCode = Integer.parseInt(resultText);
                    } catch (Exception e) {
                    }
                }
                if (success) {
                    resultCode = 0;
                }
            }
            // onPostExecute decides only from resultCode, not from this returned string.
            return content;
        }
        
        /**
         * UI线程
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Returns before touching dialogs or toasts once the activity is marked destroyed.
            if(isMarkedDestroyed()){
                return;
            }
            dismissProgressDialog();
            // Any non-zero code, including -2 for no network, counts as failure and re-arms the
            // scanner after 2000 ms if a decoder still exists.
            if (resultCode == 0) {
                AppUtil.showToast(CaptureActivity.this, "登录web版成功");
                CaptureActivity.this.finish();
            } else {
                AppUtil.showToast(CaptureActivity.this, "登录web版失败");
                if (decoder != null) {
                    decoder.sendEmptyMessageDelayed(R.id.restart_preview, 2000);//继续扫描
                }
            }
        };
    }

    /**
     * Looks the scanned text up with searchAlbum, using the logged-in request when a user is
     * logged in and the empty request otherwise. Any non-null album info forces resultCode to 0,
     * whatever number was written; for example, "1" together with an album gives 0. With no album,
     * the parsed number picks the branch, or -1 when nothing parses or no API object exists.
     */
    class QueryAlbumTask extends AsyncTask<String, Void, String> {
        private String content = "";
        private int resultCode = -1;
        private String lastText = "";
        private PhotoInfoCatalog.PhotoInfo albumInfo = null;
        
        /**
         * 子线程
         */
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            content = params[0];
            if (!AlbumApplication.getInstance().isNetworkAvailable()) {
                resultCode = -2;
                return result;
            }
            AlbumApi albumApi = null;
            if (LoginManager.getInstance().isLoggedIn()) {
                albumApi = UserCenterHelper.defaultRequest();
            } else {
                albumApi = UserCenterHelper.emptyRequest();
            }
            if (albumApi != null) {
                StringBuilder rawResult = new StringBuilder();
                albumInfo = albumApi.searchAlbum(content, rawResult);
                String resultText = rawResult.toString();
                if (!TextUtils.isEmpty(resultText)) {
                    try {
                        resultCode = Integer.parseInt(resultText);
                    } catch (Exception e) {
                    }
                }
                if (albumInfo != null) {
                    resultCode = 0;
                }
            }
            return content;
        }
        
        /**
         * UI线程
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(isMarkedDestroyed()){
                return;
            }
            dismissProgressDialog();
            // Code 0 returns the text and album info to the caller and closes the screen.
            if (resultCode == 0) {
                finishWithResult(content, albumInfo);
            } else {
                // Most failures show a toast and post restart_preview after 2000 ms so scanning
                // resumes; for -2 the toast appears only when a decoder exists.
                if (resultCode == -2) {
                    if (decoder != null) {
                        AppUtil.showToast(CaptureActivity.this, "查询信息失败，请稍后重试");
                        decoder.sendEmptyMessageDelayed(R.id.restart_preview, 2000);//继续扫描
                    }
                } else if (resultCode == 1) {
                    AppUtil.showToast(CaptureActivity.this, "未识别该相册，请稍后重试");
                    if (decoder != null) {
                        decoder.sendEmptyMessageDelayed(R.id.restart_preview, 2000);//继续扫描
                    }
                } else if (resultCode == 702) {
                    // 702 starts the login flow and posts no restart, so scanning stays stopped.
                    Toast.makeText(CaptureActivity.this, "当前用未登录！", Toast.LENGTH_SHORT).show();
                    LoginManager.getInstance().startLogin(CaptureActivity.this);
                } else if (resultCode == 703) {
                    // 703 hands over to the web-login confirmation, whose two buttons decide
                    // whether scanning restarts or LoginTask runs.
                    showConfirmDialog(content);
                } else if (resultCode == 704) {
                    // 用户输入了一个无效的二维码
                    AppUtil.showToast(CaptureActivity.this, "无效二维码，请稍后重试");
                    if (decoder != null) {
                        decoder.sendEmptyMessageDelayed(R.id.restart_preview, 2000);//继续扫描
                    }
                } else if (resultCode == 705) {
                    // 705 closes the screen without setting a result.
                    CaptureActivity.this.finish();
                    AppUtil.showToast(CaptureActivity.this, "已经领取成功", 5000);
                } else if (resultCode == 4001) {
                 // 无效的请求
                    AppUtil.showToast(CaptureActivity.this, "无效请求，请稍后重试");
                    if (decoder != null) {
                        decoder.sendEmptyMessageDelayed(R.id.restart_preview, 2000);//继续扫描
                    }
                } else if (resultCode == 4002) {
                 // 二维码已过期
                    AppUtil.showToast(CaptureActivity.this, "二维码失效，请稍后重试");
                    if (decoder != null) {
                        decoder.sendEmptyMessageDelayed(R.id.restart_preview, 2000);//继续扫描
                    }
                } else if (resultCode == 4003) {
                 // 网页版已经登录
                    AppUtil.showToast(CaptureActivity.this, "网页版已经登陆");
                    if (decoder != null) {
                        decoder.sendEmptyMessageDelayed(R.id.restart_preview, 2000);//继续扫描
                    }
                } else {
                    // Any other code, for example -1 when no API object was available, is shown by
                    // its number in the toast.
                    AppUtil.showToast(CaptureActivity.this, "未知错误：" + resultCode + "，请稍后重试");
                    if (decoder != null) {
                        decoder.sendEmptyMessageDelayed(R.id.restart_preview, 2000);//继续扫描
                    }
                }
            }
        };
    }
    
    /** 
     * 检查摄像头权限
     * @return
     */
    public boolean checkCameraPermission() {
        boolean ret = false;
        try {
            PackageManager pm = this.getPackageManager();
            // Checks the permission for the package named by this literal; if an exception is
            // thrown, its message is shown as a toast and the method returns false, which
            // initCamera treats as a missing permission.
            int result = pm.checkPermission(Manifest.permission.CAMERA, "com.zenvaren.albumapp");  
            if (result == PackageManager.PERMISSION_GRANTED) {  
                ret = true;  
            } else {  
                ret = false;  
            }  
        } catch (Exception e) {
            AppUtil.showToast(this, e.getMessage());
        }

         return ret;    
    }
    
    /**
     * 显示登录确认Dialog
     */
    private void showConfirmDialog(final String content) {
        final WebLoginDialog confirmDialog = new WebLoginDialog(CaptureActivity.this);
        confirmDialog.setSureClickListener(new WebLoginDialog.LoginClickListener() {
            @Override
            public void onClick(View v) {
                // The background is dimmed to alpha 50 out of 255 and the confirm text is disabled
                // before the login starts under the loading dialog.
                RelativeLayout dialogLayout = (RelativeLayout) v.findViewById(R.id.relative_layout);
                if (dialogLayout != null) {
                    dialogLayout.getBackground().setAlpha(50);
                }
                TextView textView = (TextView) v.findViewById(R.id.sure_title);
                if (textView != null) {
                    textView.setEnabled(false);
                }
                // LoginTask dismisses this loading dialog when it completes.
                showProgressDialog(loginMessage);
                LoginTask loginTask = new CaptureActivity.LoginTask();
                if (loginTask != null && !TextUtils.isEmpty(content)) {
                    loginTask.execute(content);
                }
            }

        });
        confirmDialog.setCancelClickListener(new WebLoginDialog.LoginClickListener() {
            @Override
            public void onClick(View v) {
                if (decoder != null) {
                    // Cancelling resumes scanning at once (delay 0) rather than after the 2000 ms
                    // that failures use.
                    decoder.sendEmptyMessageDelayed(R.id.restart_preview, 0);
                }
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return carrying request code 20000 from the image picker is handled.
        if (RESULT_OK == resultCode) {
            // 扫描所选图片中的二维码
            if (20000 == requestCode && data != null) {
                if (data == null) {
                    return;
                }

                // A negative index means no image was selected.
                int firstImage = LocalImageSelectActivity.getFirstSelectedImage(data);
                if (firstImage < 0) {
                    return;
                }
                // 直接获取文件路径
                MediaItem mediaItem = AlbumUtils.createMediaFromId(firstImage);
                if (null == mediaItem) {
                    return;
                }
                String path = mediaItem.getFilePath();
                if (!TextUtils.isEmpty(path)) {
                    // The decode thread starts before the loading dialog is shown over the screen.
                    startImageDecodeThread(path, "");
                    showProgressDialog(scanningMessage);
                }
            }
            
            if (20000 == requestCode && data != null) {
            	data.getStringExtra(ActivityScanAlbumInfo.JOIN_URL_KEY);
            }
        }
    }
}
