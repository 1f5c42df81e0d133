package com.zensatix.shouhuan.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.ServerTestSupport;
import com.zensatix.shouhuan.activity.loginregister.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest extends ServerTestSupport {

    @Test
    public void newerVersionShowsTheDialogAndAForeignDownloadIsDeleted() throws Exception {
        // versions compare part by part as numbers: 1.10 is newer than 1.9
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.zensatix.shouhuan").versionName = "1.9";
        server.version.put("ver", "1.10");
        final Login login = Robolectric.buildActivity(Login.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // "update": the download runs behind a progress dialog that closes once the file is in
        final File saved = new File(Environment.getExternalStorageDirectory(), login.getString(R.string.app_name));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper(); // the button's listener runs from the dialog's handler
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitFor(() -> !progress.isShowing());
        // the stub's file is not signed like the app: deleted, no installer started
        assertFalse(saved.exists());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }
}
