package com.zenvaren.scan.source;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Holds the one camera of the scan screen: opens it on the preview surface, hands single preview
 * frames and auto-focus results to a handler, and maps the viewfinder frame onto the preview.
 */
public final class CameraManager {

    /** Delay before the next auto-focus is asked for after one has finished. */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Point screenResolution;
    private Point cameraResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;

    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    /**
     * Each frame goes to the handler once, as a message whose arg1 and arg2 are the preview width
     * and height and whose obj is the frame data.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (previewHandler != null) {
                previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y,
                        data).sendToTarget();
                previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (autoFocusHandler != null) {
                autoFocusHandler.sendMessageDelayed(
                        autoFocusHandler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
                autoFocusHandler = null;
            }
        }
    };

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the manager once; later calls keep the first one.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager getInstance() {
        return cameraManager;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Opens the back camera, if not open yet, and shows its preview on the holder's surface. A
     * device without a back camera gives an IOException.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No back-facing camera");
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            cameraResolution = new Point(size.width, size.height);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
            // A landscape sensor on a portrait screen is shown turned a quarter.
            if (isRotated()) {
                camera.setDisplayOrientation(90);
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Stops the preview, releases the camera and forgets the handlers waiting for a frame or a
     * focus. The next openDriver opens the camera again.
     */
    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Asks for the next preview frame, which is sent to the handler as the given message.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Starts one auto-focus; when it ends, the message goes to the handler 1.5 seconds later.
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * The viewfinder square on the screen: three quarters of the screen's shorter side, centred.
     * Null until the camera is open.
     */
    public Rect getFramingRect() {
        if (framingRect == null && screenResolution != null) {
            int side = Math.min(screenResolution.x, screenResolution.y) * 3 / 4;
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The viewfinder square in preview-frame coordinates, turned with the preview when the screen
     * and the sensor differ in orientation.
     */
    private Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            boolean rotated = isRotated();
            Rect rect = rotated ? new Rect(frame.top, frame.left, frame.bottom, frame.right) : new Rect(frame);
            int screenWidth = rotated ? screenResolution.y : screenResolution.x;
            int screenHeight = rotated ? screenResolution.x : screenResolution.y;
            rect.left = rect.left * cameraResolution.x / screenWidth;
            rect.right = rect.right * cameraResolution.x / screenWidth;
            rect.top = rect.top * cameraResolution.y / screenHeight;
            rect.bottom = rect.bottom * cameraResolution.y / screenHeight;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    private boolean isRotated() {
        return (screenResolution.x < screenResolution.y) != (cameraResolution.x < cameraResolution.y);
    }

    /**
     * The part of a YUV preview frame inside the viewfinder; its first width * height bytes are
     * the luminance that decoding reads.
     */
    public CroppedLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        return new CroppedLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height());
    }
}
