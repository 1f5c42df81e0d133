/*
 * Drives the QR scan path end to end: the add screen's scan button finishes that screen and opens
 * the capture screen, which asks the camera for a picture. The test hands a Bitmap back as the
 * camera's result. A readable code reopens the add screen with the number filled in, while a blank
 * picture only gives a toast and closes the capture screen.
 */
package com.zensatix.shouhuan.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.ServerTestSupport;
import com.zensatix.shouhuan.activity.addbrace.AddBaraceletActivity;
import com.zensatix.shouhuan.activity.addbrace.AddBaraceletActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest extends ServerTestSupport {

    /** Settings' "+", then the scan button: the capture screen, which asks the camera for a picture. */
    private static MipcaActivityCapture openScanner() throws Exception {
        Activity add = AddBaraceletActivityTest.openAdd(AddBaraceletActivityTest.openSettings("13800000001", "123456").get());
        add.findViewById(R.id.addBarScan).performClick();
        // The add screen closes itself on the scan, which is why a successful scan must start a
        // new add screen to hand back the number.
        assertTrue(add.isFinishing());
        // start builds and runs the activity the intent names; the cast fails if the scan button
        // opened anything other than the capture screen.
        return (MipcaActivityCapture) start(shadowOf(add).getNextStartedActivity());
    }

    /** The camera's answer: the picture as the "data" Bitmap extra. */
    private static void takePicture(MipcaActivityCapture capture, Bitmap picture) {
        // Takes the capture screen's first request for a result; it must be the camera's
        // image-capture action, or the picture would answer the wrong request.
        ShadowActivity.IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // receiveResult feeds RESULT_OK and the Bitmap to the capture screen's result handling, as
        // the camera app would, so no real camera is needed.
        shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
    }

    @Test
    public void aPictureOfTheBraceletsQrCodeFillsInItsNumber() throws Exception {
        // The encoder's matrix is asked for the same 200 by 200 size as the Bitmap, so each matrix
        // cell maps to exactly one pixel in the loop below.
        BitMatrix matrix = new QRCodeWriter().encode("8600000002", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        MipcaActivityCapture capture = openScanner();
        takePicture(capture, picture);
        assertTrue(capture.isFinishing());
        Intent back = shadowOf(capture).getNextStartedActivity();
        assertEquals(AddBaraceletActivity.class.getName(), back.getComponent().getClassName());
        Activity add = start(back);
        assertEquals("8600000002", ((EditText) add.findViewById(R.id.addBraceletNum)).getText().toString());
    }

    @Test
    public void aPictureWithoutACodeSaysSo() throws Exception {
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // An all-white picture holds no code for the decoder to find.
        picture.eraseColor(Color.WHITE);
        MipcaActivityCapture capture = openScanner();
        takePicture(capture, picture);
        assertEquals("照片中没有识别到二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(capture.isFinishing());
        // only the camera was started: the add screen isn't opened again
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(capture).getNextStartedActivity().getAction());
        assertNull(shadowOf(capture).getNextStartedActivity());
    }
}
