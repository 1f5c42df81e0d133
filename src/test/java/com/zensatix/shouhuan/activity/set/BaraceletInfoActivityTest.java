/*
 * Checks the bracelet info screen of device 8600000001, reached two ways for the same account:
 * from the main screen's button and through openSettings. The first route shows the SIM-not-set
 * message and the second shows SIM 13900000001. The QR image is then read back to confirm it
 * encodes the device number.
 */
package com.zensatix.shouhuan.activity.set;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zensatix.shouhuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaraceletInfoActivityTest extends SetTestSupport {

    @Test
    public void showsTheNumberTheSimNumberOrNotSetAndTheNumberAsQrCode() throws Exception {
        Activity main = start(login("13800000001", "123456"));
        BaraceletInfoActivity info = (BaraceletInfoActivity) open(open(main, R.id.lookArdSet_bt), R.id.set_info);
        assertEquals("设备号：8600000001", text(info, R.id.bara_info_eid));
        assertEquals("设备未设置SIM卡号", text(info, R.id.bara_info_sim));

        info = (BaraceletInfoActivity) open(openSettings("13800000001", "123456"), R.id.set_info);
        assertEquals("设备内SIM卡号：13900000001", text(info, R.id.bara_info_sim));
        // The ImageView's bitmap is copied into an ARGB int array and passed through ZXing's
        // HybridBinarizer and QRCodeReader, so the check is on the decoded text rather than on
        // pixels.
        Bitmap qr = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.bara_info_img)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("8600000001", new QRCodeReader().decode(image).getText());
    }
}
