/*
 * Checks the child profile screen against the test server. It covers editing fields through their
 * dialogs and submitting, taking a portrait from the album or camera through a crop, and failures
 * on both paths. Native graphics mode lets the portrait bitmaps be drawn and read pixel by pixel.
 * Before each test, external storage is mounted and MediaScanner is registered for the media
 * authority. The third test adds DeviceMedia, so that reading an album uri goes through the
 * platform's own decoder and an unreadable file fails.
 */
package com.zensatix.shouhuan.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.bean.BodyInfo;
import com.zensatix.shouhuan.model.MyApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChildSetActivityTest extends SetTestSupport {

    @Before
    public void mountStorage() {
        // Without a mounted state the portrait file under external storage could not be written,
        // and both portrait tests rely on it existing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registering under MediaStore.AUTHORITY makes calls aimed at the media provider land in
        // MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** The device's media provider, as far as the camera intent needs it: a scanned file keeps its file uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * The remaining provider methods answer with null or zero; only call is given behaviour.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The device's own album decoding (the default stand-in returns a bitmap for any uri, even one nothing can read). */
    @Implements(MediaStore.Images.Media.class)
    public static class DeviceMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The reflector's @Direct call runs the framework method itself instead of
            // Robolectric's default shadow, so a uri that cannot be opened makes getBitmap throw.
            return reflector(Real.class).getBitmap(resolver, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Real {
            @Static @Direct Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException;
        }
    }

    @Test
    public void anAdminEditsTheProfileWith202AndItIsKept() throws Exception {
        final ChildSetActivity child = (ChildSetActivity) open(openSettings("13800000001", "123456"), R.id.set_sets);
        // Fields are read in the order name, sex, birthday, grade, height, weight and step length,
        // joined with |.
        assertEquals("小明|男|2015年06月01日|幼儿园中班|120|25|50", fields(child));

        ((TextView) child.findViewById(R.id.child_set_name_tx)).setText("小刚");
        child.findViewById(R.id.child_set_sex).performClick();
        // Choosing girl in the sex dialog shows 女 in the field.
        ShadowDialog.getLatestDialog().findViewById(R.id.girl).performClick();
        child.findViewById(R.id.child_set_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so 10 is November and the field shows 2014年11月9日.
        // After a change the day is not zero-padded, unlike the initial value.
        date.updateDate(2014, 10, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work queued by the positive button run before the fields are read.
        ShadowLooper.idleMainLooper();
        child.findViewById(R.id.child_set_grade).performClick();
        ListView grades = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.child_set_grade_listview);
        // Item 4 is 小学一年级 and is sent as grade 4.
        grades.performItemClick(null, 4, 4);
        ((TextView) child.findViewById(R.id.child_set_hight_tx)).setText("128");
        ((TextView) child.findViewById(R.id.child_set_weight_tx)).setText("27");
        ((TextView) child.findViewById(R.id.child_set_buchang_tx)).setText("55");
        assertEquals("小刚|女|2014年11月9日|小学一年级|128|27|55", fields(child));

        child.findViewById(R.id.child_set_ok).performClick();
        // The success toast marks the end of the request; the screen is finishing after it.
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(child.isFinishing());
        JSONObject sent = server.bracelets.get("8600000001").getJSONObject("wearer");
        // The server receives birth as yyyyMMdd (20141109), sex 0 for the girl choice, and the
        // numbers as typed.
        assertEquals("[小刚, 20141109, 0, 4, 128, 27, 55]", Arrays.toString(new Object[] {sent.get("uname"),
                sent.get("birth"), sent.get("sex"), sent.get("grade"), sent.get("h"), sent.get("w"), sent.get("step")}));
        BodyInfo kept = MyApplication.instance.getCurrentBracelet().getWearer(); // what the main screen's steps read
        // The same seven values must also be held by the app's current bracelet.
        assertEquals("[小刚, 20141109, 0, 4, 128, 27, 55]", Arrays.toString(new Object[] {kept.getName(),
                kept.getBirthday(), kept.getSex(), kept.getGrade(), kept.getHeight(), kept.getWeight(), kept.getStep()}));
    }

    @Test
    public void thePortraitFromCameraOrAlbumIsCroppedRoundAndKept() throws Exception {
        ChildSetActivity child = (ChildSetActivity) open(openSettings("13800000001", "123456"), R.id.set_sets);
        ShadowActivity shadow = Shadows.shadowOf(child);
        // The portrait path is fixed by the device number, and both the album and camera paths
        // write to it.
        File portrait = new File(Environment.getExternalStorageDirectory(), "baracelet_portrait_8600000001.jpg");

        child.findViewById(R.id.child_set_info_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_image).performClick();
        // Taking the started intent removes it from the queue, so the next get sees the crop.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album result is a content uri. After it, the screen has copied the image to the
        // portrait file and started a crop of that file.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertTrue(portrait.exists());
        assertCrop(shadow, portrait);

        child.findViewById(R.id.child_set_info_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is told to write straight to the portrait file, which is why its result below
        // carries no data.
        assertEquals(Uri.fromFile(portrait), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = assertCrop(shadow, portrait);

        Bitmap square = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        // The crop result's data extra is a 160x160 red square.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));
        // src is read by reflection from the image view's own field.
        Bitmap shown = ReflectionHelpers.getField(child.findViewById(R.id.child_set_info_img), "src");
        // A transparent corner and a red centre show the portrait was cut to a circle; the saved
        // file keeps the 160-pixel width.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(Color.RED, shown.getPixel(80, 80));
        assertEquals(160, BitmapFactory.decodeStream(new FileInputStream(portrait)).getWidth());
    }

    @Test
    @Config(shadows = DeviceMedia.class)
    public void anUnreadableAlbumImageOrAnUnwritablePortraitIsReportedAndNotUsed() throws Exception {
        ChildSetActivity child = (ChildSetActivity) open(openSettings("13800000001", "123456"), R.id.set_sets);
        ShadowActivity shadow = Shadows.shadowOf(child);
        File storage = Environment.getExternalStorageDirectory();
        File portrait = new File(storage, "baracelet_portrait_8600000001.jpg");
        child.findViewById(R.id.child_set_info_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_image).performClick();
        // peek, unlike get, leaves the pick intent queued, so the assertSame below can tell
        // whether anything was started after it.
        Intent pick = shadow.peekNextStartedActivityForResult().intent;
        // gone.jpg does not exist, so reading it through DeviceMedia fails.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(storage, "gone.jpg"))));
        assertSame(pick, shadow.getNextStartedActivityForResult().intent); // no crop started after it
        assertEquals("照片保存失败", ShadowToast.getTextOfLatestToast());

        child.findViewById(R.id.child_set_info_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Intent crop = assertCrop(shadow, portrait);
        // The current image is kept so the test can show that a failed save leaves it untouched.
        Object shown = ReflectionHelpers.getField(child.findViewById(R.id.child_set_info_img), "src");
        // Clears the earlier, identical failure toast so the next assertion needs a new one.
        ShadowToast.reset();
        assertTrue(portrait.delete() && storage.delete()); // the card is taken out before the crop returns
        // With the portrait file and its directory deleted, writing the cropped bitmap fails.
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888)));
        assertEquals("照片保存失败", ShadowToast.getTextOfLatestToast());
        // The view still holds the same bitmap object, so a portrait that could not be saved is
        // never shown.
        assertSame(shown, ReflectionHelpers.getField(child.findViewById(R.id.child_set_info_img), "src"));
    }

    @Test
    public void aNonAdminCannotEdit() throws Exception {
        ChildSetActivity child = (ChildSetActivity) open(openSettings("13800000002", "654321"), R.id.set_sets);
        assertEquals("您不是宝贝的管理员", ((TextView) child.findViewById(R.id.tv_is_admin)).getText().toString());
        // For a non-admin, both the name field and the OK button are disabled.
        assertFalse(child.findViewById(R.id.child_set_name_tx).isEnabled());
        assertFalse(child.findViewById(R.id.child_set_ok).isEnabled());
    }

    /**
     * Takes the next started-for-result intent and checks that it is the crop action on the
     * portrait file with request code 2. The returned intent is what receiveResult needs to answer
     * that request.
     */
    private static Intent assertCrop(ShadowActivity shadow, File portrait) {
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(portrait), crop.intent.getData());
        assertEquals(2, crop.requestCode);
        return crop.intent;
    }

    private static String fields(ChildSetActivity child) {
        int[] ids = {R.id.child_set_name_tx, R.id.child_set_sex_tx, R.id.child_set_birthday_tx, R.id.child_set_grade_tx,
                R.id.child_set_hight_tx, R.id.child_set_weight_tx, R.id.child_set_buchang_tx};
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // The separator is added only from the second field on, so the string has no leading
            // |.
            sb.append(sb.length() > 0 ? "|" : "").append(((TextView) child.findViewById(id)).getText());
        }
        return sb.toString();
    }
}
