/*
 * Tests the account screen: nickname and phone are submitted and shown again after returning and
 * after a fresh login, an album image is cropped and saved as a round portrait, and failures to
 * read the picked image or write the portrait show a toast and leave the portrait as it was.
 * Native graphics mode lets bitmaps be encoded, decoded and drawn with real pixels. The image
 * tests drive the pick and crop flow by delivering each result through the shadow activity, and
 * drawn renders a view into a bitmap to read the portrait it shows.
 */
package com.zensatix.shouhuan.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.zensatix.shouhuan.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoSettingActivityTest extends SetTestSupport {

    @Test
    public void nicknameAndPhoneAreSentAndKeptOnReturnAndAfterTheNextLogin() throws Exception {
        Activity menu = openSettings("13800000002", "654321");
        final Activity screen = open(menu, R.id.set_user_info);
        // The fields start with the nickname and phone the fake server holds for this account.
        assertEquals("妈妈 13800000002", text(screen, R.id.user_info_setting_et_user_name) + " "
                + text(screen, R.id.user_info_setting_et_user_phone));
        ((EditText) screen.findViewById(R.id.user_info_setting_et_user_name)).setText("小明妈妈");
        ((EditText) screen.findViewById(R.id.user_info_setting_et_user_phone)).setText("13822223333");
        screen.findViewById(R.id.user_info_setting_btn_ok).performClick();
        waitFor(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The server's account record now holds both new values.
        assertEquals("小明妈妈 13822223333", server.accounts.get("13800000002").getString("nickname") + " "
                + server.accounts.get("13800000002").getString("mobile"));

        // Reopening from the same menu shows the submitted values rather than the ones loaded at
        // login.
        Activity again = open(menu, R.id.set_user_info);
        assertEquals("小明妈妈 13822223333", text(again, R.id.user_info_setting_et_user_name) + " "
                + text(again, R.id.user_info_setting_et_user_phone));

        // A fresh login loads the account again, and the new values survive it.
        Activity main = start(login("13800000002", "654321"));
        Activity next = open(open(main, R.id.lookArdSet_bt), R.id.set_user_info);
        assertEquals("小明妈妈 13822223333", text(next, R.id.user_info_setting_et_user_name) + " "
                + text(next, R.id.user_info_setting_et_user_phone));
    }

    @Test
    public void anAlbumPortraitIsCroppedRoundAndKept() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 200x160 red image; its short side, 160, is the size of the saved square portrait
        // checked below.
        Bitmap photo = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Activity menu = openSettings("13800000001", "123456");
        Activity screen = open(menu, R.id.set_user_info);
        screen.findViewById(R.id.user_info_setting_potrait).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_image).performClick();
        ShadowActivity shadow = Shadows.shadowOf(screen);
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());

        // Returns the picked file as the album result, after which the screen starts a crop.
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop target is a file named for the account, read back below.
        File kept = new File(crop.intent.getData().getPath());
        assertEquals("head_image_13800000001.jpg", kept.getName());
        // The crop result carries the bitmap in the data extra.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        Bitmap saved;
        try (FileInputStream in = new FileInputStream(kept)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The saved portrait is 160 by 160, the short side of the 200x160 photo.
        assertEquals("160x160", saved.getWidth() + "x" + saved.getHeight());
        // The centre pixel stays red while the corner pixel at (2, 2) does not, showing the image
        // was cut round.
        assertTrue(Color.red(saved.getPixel(80, 80)) > 200 && Color.red(saved.getPixel(2, 2)) < 60);

        // Opening the screen again draws the saved portrait; the pixel at (40, 40), the centre of
        // the 80 px drawing, turns red once it loads.
        final View portrait = open(menu, R.id.set_user_info).findViewById(R.id.user_info_setting_potrait);
        waitFor(() -> Color.red(drawn(portrait).getPixel(40, 40)) > 200);
    }

    @Test
    @Config(shadows = ChildSetActivityTest.DeviceMedia.class)
    public void anUnreadableAlbumImageOrAnUnwritablePortraitIsReportedAndNotUsed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the media scanner provider from ChildSetActivityTest under the MediaStore
        // authority for this test.
        Robolectric.setupContentProvider(ChildSetActivityTest.MediaScanner.class, MediaStore.AUTHORITY);
        File storage = Environment.getExternalStorageDirectory();
        Activity screen = open(openSettings("13800000001", "123456"), R.id.set_user_info);
        View portrait = screen.findViewById(R.id.user_info_setting_potrait);
        ShadowActivity shadow = Shadows.shadowOf(screen);
        portrait.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_image).performClick();
        Intent album = shadow.peekNextStartedActivityForResult().intent;
        // Returns a file that does not exist as the picked album image.
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(storage, "gone.jpg"))));
        assertSame(album, shadow.getNextStartedActivityForResult().intent); // no crop started after it
        assertEquals("照片保存失败", ShadowToast.getTextOfLatestToast());

        portrait.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        // The camera result carries no data intent, and the screen still goes on to start a crop.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Keeps the portrait's current image to show below that the failed save does not replace
        // it.
        Object shown = ReflectionHelpers.getField(portrait, "src");
        // Clears earlier toasts so the next check sees only the one from this save.
        ShadowToast.reset();
        // Deletes the crop target first, so the storage directory below can be deleted and the
        // portrait cannot be written.
        new File(crop.getData().getPath()).delete();
        assertTrue(storage.delete()); // the card is taken out before the crop returns
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888)));
        assertEquals("照片保存失败", ShadowToast.getTextOfLatestToast());
        assertSame(shown, ReflectionHelpers.getField(portrait, "src"));
    }

    /**
     * Lays the view out at exactly 80 by 80 and draws it into a bitmap of that size, so its pixels
     * can be read without a window.
     */
    private static Bitmap drawn(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 80, 80);
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
