/*
 * Covers the settings menu itself: the child bar that shows each bracelet with its name or number
 * and portrait and switches the current one, the buttons that start each sub-screen, the remote
 * shutdown with its confirm and loading dialog, the admin check on shutdown, and the update check.
 * Each test enters through openSettings, and some first change the fake server's data or the
 * device state so the menu loads them.
 */
package com.zensatix.shouhuan.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.activity.addbrace.UnbindBaraceletActivity;
import com.zensatix.shouhuan.manager.BitmapHelper;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.view.LabeledImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SetAllActivityTest extends SetTestSupport {

    @Test
    public void menuOpensEachScreenAndTheChildBarSwitchesTheCurrentBracelet() throws Exception {
        JSONObject second = server.bracelets.get("8600000002");
        // Adds the first account as an admin watcher of the second bracelet, so this account sees
        // both bracelets.
        second.getJSONArray("watcher").put(new JSONObject().put("id", "13800000001").put("nn", "爸爸").put("admin", 1));
        // Mounts external storage so the portrait file can be written and read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String portrait = new BitmapHelper(MyApplication.instance).getPortraitPath("8600000001");
        // Writes a 24x24 PNG as the first bracelet's portrait; its width is checked below to show
        // this file was loaded.
        try (FileOutputStream out = new FileOutputStream(portrait)) {
            Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SetAllActivity set = openSettings("13800000001", "123456");
        final MyApplication app = MyApplication.instance;

        LabeledImageView first = (LabeledImageView) set.childViews.get(0), other = (LabeledImageView) set.childViews.get(1);
        assertEquals("小明", first.getTextView().getText().toString());
        assertEquals("8600000002", other.getTextView().getText().toString()); // no wearer's name
        // Reads the image view's private src field by reflection; a width of 24 matches the
        // portrait written above.
        assertEquals(24, ((Bitmap) ReflectionHelpers.getField(first.getImageView(), "src")).getWidth());
        // The second bracelet has no portrait file, yet an image is still set.
        assertNotNull(ReflectionHelpers.getField(other.getImageView(), "src"));

        other.performClick();
        // The switch happens asynchronously, so the test polls until the second bracelet is
        // current; the main screen's lookArdTime view then shows its number.
        waitFor(() -> app.getCurrentBracelet() == app.bracelets.get(1));
        assertEquals("8600000002", ((TextView) main.findViewById(R.id.lookArdTime)).getText().toString());

        int[] ids = {R.id.set_pho_num, R.id.set_alarm, R.id.set_info, R.id.set_sets, R.id.set_people,
                R.id.set_aboatwe, R.id.set_offline_map, R.id.set_unbind};
        Class<?>[] screens = {ChildNumberActivity.class, AlarmSetActivity.class, BaraceletInfoActivity.class,
                ChildSetActivity.class, GuardianNumActivity.class, CompanyChatActivity.class, OfflineMap.class,
                UnbindBaraceletActivity.class};
        // Each menu button is paired by index with the activity class it must start, so the two
        // arrays need the same length and order.
        for (int i = 0; i < ids.length; i++) {
            set.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), Shadows.shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void remoteShutdownIsSentAfterTheConfirmAndItsAnswerEndsTheLoading() throws Exception {
        final SetAllActivity set = openSettings("13800000001", "123456");
        confirmShutdown(set);
        waitFor(() -> "远程关机成功".equals(ShadowToast.getTextOfLatestToast()));
        // The fake server counted one shutdown for the bracelet, and the reply closed the loading
        // dialog.
        assertEquals(Integer.valueOf(1), server.shutdowns.get("8600000001"));
        assertFalse(set.loadingDialog.isShowing());

        // Drops the admin flag on the server only, so the client still offers the shutdown and the
        // server's refusal must also close the loading dialog.
        server.bracelets.get("8600000001").getJSONArray("watcher").getJSONObject(0).put("admin", 0);
        confirmShutdown(set);
        waitFor(() -> "您不是管理员".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(set.loadingDialog.isShowing());
    }

    private static void confirmShutdown(SetAllActivity set) {
        set.findViewById(R.id.set_close_shouhuan).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // On this dialog the confirming action is the negative button.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the confirm the loading dialog is the newest dialog, showing the request has
        // started.
        assertSame(set.loadingDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void nonAdminIsNotOfferedTheShutdown() throws Exception {
        SetAllActivity set = openSettings("13800000002", "654321");
        // Remembers the newest dialog so the check can show the click opened none.
        Dialog before = ShadowDialog.getLatestDialog();
        set.findViewById(R.id.set_close_shouhuan).performClick();
        assertEquals("您不是宝贝的管理员", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateCheckSaysNewestOrOffersTheUpdate() throws Exception {
        SetAllActivity set = openSettings("13800000001", "123456");
        set.findViewById(R.id.set_update).performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // When the installed version matches the server's, the check only toasts and the newest
        // dialog stays the same.
        assertSame(before, ShadowDialog.getLatestDialog());

        // versions compare part by part as numbers: 1.10 is newer than 1.9
        Shadows.shadowOf(set.getPackageManager())
                .getInternalMutablePackageInfo(set.getPackageName()).versionName = "1.9";
        // With the installed version at 1.9, a server version of 1.10 should count as newer.
        server.version.put("ver", "1.10");
        set.findViewById(R.id.set_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        ArrayList<View> offer = new ArrayList<View>();
        // Searches the new dialog's view tree for the offer text naming the server version;
        // exactly one match is expected.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(offer, "新版本:1.10", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, offer.size());
    }
}
