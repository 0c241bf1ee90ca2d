/*
 * Checks that a camera preview frame reaches a Handler as a decode message whose bytes and sizes,
 * read back through CameraManager.buildLuminanceSource, decode with ZXing to the text drawn in the
 * frame. previewFrame builds that NV21 frame with a QR code in its luminance plane, and
 * qrImageFile writes a PNG of a code. The test calls CameraManager in order: init, getInstance,
 * openDriver on a new surface, startPreview and requestPreviewFrame. Only after these does it
 * invoke the shadow camera's preview callback.
 */
package com.zenvaren.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvaren.albumapp.R;
import com.zenvaren.scan.source.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A QR code read from a camera preview frame. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    private static final String LINK = "http://album.example/join?code=A1B2C3";

    private static String decode(LuminanceSource source) throws Exception {
        Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        return result.getText();
    }

    /** A 640 x 480 NV21 frame (the camera's preview size): the code in its middle, grey chroma. */
    public static byte[] previewFrame(String text) throws Exception {
        int width = 640, height = 480;
        // NV21 holds a full-size luminance plane followed by interleaved chroma at quarter
        // resolution: 640 × 480 = 307200 bytes plus half that again, 460800 in all.
        byte[] data = new byte[width * height * 3 / 2];
        // 128 is neutral chroma; the loop below overwrites every luminance byte, so only the
        // chroma half keeps this value.
        java.util.Arrays.fill(data, (byte) 128);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The offsets centre the code: (640 − 200) / 2 = 220 and (480 − 200) / 2 = 140, so
                // pixel (220, 140) reads the code's (0, 0).
                int cx = x - 220, cy = y - 140;
                boolean dark = cx >= 0 && cy >= 0 && cx < 200 && cy < 200 && code.get(cx, cy);
                // Dark modules become luminance 0 and everything else 255, so the frame around the
                // code is white.
                data[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return data;
    }

    /** A PNG file of the code of the text, or of a plain colour for null. */
    public static String qrImageFile(String text) throws Exception {
        Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // This colour survives only when text is null; otherwise every pixel is set to black or
        // white.
        image.eraseColor(Color.rgb(30, 120, 200));
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    image.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        FileOutputStream out = new FileOutputStream(file);
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void previewFrameWithQrCodeIsDecodedInsideTheViewfinder() throws Exception {
        CameraManager.init(RuntimeEnvironment.getApplication());
        CameraManager manager = CameraManager.getInstance();
        manager.openDriver(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        manager.startPreview();
        final Message[] frame = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The Looper recycles a message after handleMessage returns, so a copy is kept.
                frame[0] = Message.obtain(msg);
            }
        };
        manager.requestPreviewFrame(handler, R.id.decode);

        // The shadow camera passes these bytes to the preview callback that requestPreviewFrame
        // set, which must post the decode message to handler.
        shadowOf(manager.getCamera()).invokePreviewCallback(previewFrame(LINK));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(frame[0]);
        assertEquals(R.id.decode, frame[0].what);
        assertEquals(LINK, decode(manager.buildLuminanceSource((byte[]) frame[0].obj, frame[0].arg1, frame[0].arg2)));
        assertNotNull(manager.getFramingRect());
    }
}
