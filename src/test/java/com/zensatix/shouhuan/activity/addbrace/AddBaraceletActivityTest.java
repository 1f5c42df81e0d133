/*
 * Robolectric tests of adding a band from Settings, run against the stub server. openSettings logs
 * in, clicks the main screen's settings button and builds SetAllActivity from the intent it
 * started. openAdd presses the child bar's add button and starts the add screen from the started
 * intent. The first test follows a number through the bind check screen, drives its resend
 * countdown by hand, confirms, and then checks the app's band list, the server's watcher list and
 * Settings' bar. The second test checks that numbers of the wrong length are refused.
 */
package com.zensatix.shouhuan.activity.addbrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.ServerTestSupport;
import com.zensatix.shouhuan.activity.set.SetAllActivity;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.view.HorizontalItemBar;
import com.zensatix.shouhuan.view.LabeledImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AddBaraceletActivityTest extends ServerTestSupport {

    /** Logs in and opens Settings from the main screen. */
    public static ActivityController<SetAllActivity> openSettings(String uid, String password) throws Exception {
        Activity main = start(login(uid, password));
        main.findViewById(R.id.lookArdSet_bt).performClick();
        Intent set = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SetAllActivity.class, set).setup();
    }

    /** Settings' "+" → the add screen. */
    public static AddBaraceletActivity openAdd(SetAllActivity set) throws Exception {
        // The child bar is the first child of set_frame_select_child. Its add button reaches
        // AddBaraceletActivity through ChildSelectBar.onAddClick.
        HorizontalItemBar bar = (HorizontalItemBar) ((ViewGroup) set.findViewById(R.id.set_frame_select_child)).getChildAt(0);
        bar.getAddButton().performClick();
        return (AddBaraceletActivity) start(shadowOf(set).getNextStartedActivity());
    }

    @Test
    public void addByNumberAsksTheAdminConfirmsWithTheCodeAndShowsTheBraceletInSettings() throws Exception {
        // A new account with no bands, so after binding the app's list holds exactly one entry and
        // the account's nickname 奶奶 reaches the server.
        server.accounts.put("13800000003", new JSONObject().put("password", "111111").put("nickname", "奶奶"));
        ActivityController<SetAllActivity> setController = openSettings("13800000003", "111111");
        final AddBaraceletActivity add = openAdd(setController.get());
        // Settings is paused and stopped while the add chain runs. The later restart and resume
        // bring it back with the new band.
        setController.pause().stop();

        ((EditText) add.findViewById(R.id.addBraceletNum)).setText("8600000001");
        add.findViewById(R.id.addBraceletOK).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The add screen starts the check screen for result with request code 0. peek
                // leaves that entry in place for the get below.
                return shadowOf(add).peekNextStartedActivityForResult().requestCode == 0;
            }
        });
        Intent checkIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        final BindCheckActivity check = (BindCheckActivity) start(checkIntent);
        // The server keys bind codes as requester|device. The check screen must show the admin's
        // number, 13800000001, with that code already filled in.
        String code = server.bindCodes.get("13800000003|8600000001");
        assertEquals("13800000001", ((TextView) check.findViewById(R.id.bindCheckText)).getText().toString());
        assertEquals(code, ((EditText) check.findViewById(R.id.bindCheckCode)).getText().toString());
        // The admin's notice list holds one entry, whose bid is the requesting account.
        assertEquals("13800000003", server.bindNotices.get("13800000001").getJSONObject(0).getString("bid"));

        // the code was just asked: resending waits for the countdown, run here by the test
        TextView time = (TextView) check.findViewById(R.id.bindCheckTime);
        assertFalse(time.isClickable());
        // The screen's own countdown Timer is cancelled, and BindCheckTimeoutTask is run by hand
        // so every tick happens without real waiting.
        Field timer = BindCheckActivity.class.getDeclaredField("countdownTimer");
        timer.setAccessible(true);
        ((Timer) timer.get(check)).cancel();
        BindCheckTimeoutTask countdown = new BindCheckTimeoutTask(check);
        countdown.run();
        ShadowLooper.idleMainLooper();
        // After the first tick the text reads 120. After 120 more ticks it reads 重新获取 and is
        // clickable again.
        assertEquals("120", time.getText().toString());
        for (int i = 0; i < 120; i++) {
            countdown.run();
        }
        ShadowLooper.idleMainLooper();
        assertEquals("重新获取", time.getText().toString());
        assertTrue(time.isClickable());
        time.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each code request adds one notice for the admin, so the resend makes two.
                return server.bindNotices.get("13800000001").length() == 2;
            }
        });
        awaitRequests(); // the resend's reply is handled before the confirmation's
        ShadowLooper.idleMainLooper();

        // Confirming sends the code. The check screen finishes once the reply has been handled.
        check.findViewById(R.id.bindCheckComlement).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return check.isFinishing();
            }
        });
        MyApplication app = MyApplication.instance;
        // The bound band is the only one, so getCurrentBracelet returns it at index 0, with eid
        // 8600000001 and type 0.
        assertEquals(1, app.bracelets.size());
        assertEquals("8600000001", app.getCurrentBracelet().getEid());
        assertEquals(0, app.getCurrentBracelet().getType());
        // The new account's nickname is stored as nn of the third watcher in the server's copy of
        // the band.
        assertEquals("奶奶", server.bracelets.get("8600000001").getJSONArray("watcher").getJSONObject(2).getString("nn"));
        // The last broadcast the app sent is request307, carrying index 0 of the band list.
        Intent ask = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("request307", ask.getAction());
        assertEquals(0, ask.getIntExtra("index", -1));

        // the chain closes back to Settings, whose child bar shows the bracelet
        shadowOf(add).receiveResult(checkIntent, shadowOf(check).getResultCode(), null);
        assertTrue(add.isFinishing());
        SetAllActivity set = setController.restart().resume().get();
        HorizontalItemBar bar = (HorizontalItemBar) ((ViewGroup) set.findViewById(R.id.set_frame_select_child)).getChildAt(0);
        // After restart and resume, the bar holds one item labelled with the band number.
        assertEquals(1, bar.getItemsLayout().getChildCount());
        assertEquals("8600000001", ((LabeledImageView) bar.getItemsLayout().getChildAt(0)).getTextView().getText().toString());
    }

    @Test
    public void aNumberOfWrongLengthIsRefusedBeforeAnyRequest() throws Exception {
        AddBaraceletActivity add = openAdd(openSettings("13800000001", "123456").get());
        // An empty number and a 21-digit one both get the same toast.
        for (String number : new String[] {"", "123456789012345678901"}) {
            ((EditText) add.findViewById(R.id.addBraceletNum)).setText(number);
            add.findViewById(R.id.addBraceletOK).performClick();
            assertEquals("请输入正确的设备号码", ShadowToast.getTextOfLatestToast());
        }
        // With no loading dialog and no bind code on the server, neither press sent a request.
        assertNull(add.loadingDialog);
        assertTrue(server.bindCodes.isEmpty());
    }
}
