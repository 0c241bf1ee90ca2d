package com.zenvaren.albumapp.activity.ScanPhoto;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J16: a QR code in a picked photo is read through the photo's luminance, in colour or grey. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class BitmapLuminanceSourceTest {

    @Test
    public void readsTheQrCodeOfAColourPhoto() throws Exception {
        String link = "http://album.example/join?code=4711";
        BitMatrix code = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // dark blue modules on a pale yellow ground: only the luminance tells them apart
                photo.setPixel(x, y, code.get(x, y) ? Color.rgb(20, 30, 120) : Color.rgb(250, 240, 180));
            }
        }
        BitmapLuminanceSource source = new BitmapLuminanceSource(photo);
        assertEquals((250 + 240 + 240 + 180) >> 2, source.getRow(0, null)[0] & 0xff);

        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();

        assertEquals(link, read);
    }
}
