/*
 * Runs the unbind flow from Settings for the two guardians of bracelet 8600000001, one of whom is
 * the admin. openUnbind logs in, runs the service until both guardians are known, and opens
 * Settings and then the unbind screen for a result. It stores the main controller, the service,
 * the Settings screen and the unbind intent in fields that unbind relies on, so openUnbind must
 * run first. unbind confirms, hands the result back to Settings and returns to the main screen;
 * each test then reads the stub server's watcher list.
 */
package com.zensatix.shouhuan.activity.addbrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.ServerTestSupport;
import com.zensatix.shouhuan.activity.set.SetAllActivity;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.service.DataService;
import com.zensatix.shouhuan.view.HorizontalItemBar;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UnbindBaraceletActivityTest extends ServerTestSupport {

    /**
     * Kept so the main screen can be restarted and resumed after Settings closes.
     */
    private ActivityController<LookAroundActivity> main;
    /**
     * Destroyed in unbind once the unbind screen has finished.
     */
    private ServiceController<DataService> service;
    private SetAllActivity set;
    /**
     * The intent Settings started for a result; it is passed back together with the unbind
     * screen's result code.
     */
    private Intent unbindIntent;

    /** Logs in, runs the service the main screen starts until it has the bracelet's guardians, opens Settings' unbind. */
    private UnbindBaraceletActivity openUnbind(String uid, String password) throws Exception {
        main = Robolectric.buildActivity(LookAroundActivity.class, login(uid, password)).setup();
        service = Robolectric.buildService(DataService.class, shadowOf(main.get()).getNextStartedService()).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both guardians must be loaded before the unbind screen opens, because the
                // admin's picker lists the other guardian.
                return MyApplication.instance.bracelets.get(0).getGuardians().size() == 2;
            }
        });
        main.get().findViewById(R.id.lookArdSet_bt).performClick();
        set = (SetAllActivity) start(shadowOf(main.get()).getNextStartedActivity());
        // Pausing and stopping the main screen mirrors it going behind Settings, which makes the
        // later restart and resume valid lifecycle steps.
        main.pause().stop();
        set.findViewById(R.id.set_unbind).performClick();
        ShadowActivity.IntentForResult started = shadowOf(set).getNextStartedActivityForResult();
        // Settings opens the unbind screen with request code 13.
        assertEquals(13, started.requestCode);
        unbindIntent = started.intent;
        return (UnbindBaraceletActivity) start(unbindIntent);
    }

    /** OK, then the result handed back to Settings; the bracelet is gone from the app and the child bar. */
    private void unbind(final UnbindBaraceletActivity unbind) throws Exception {
        unbind.findViewById(R.id.unbind_OK).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return unbind.isFinishing();
            }
        });
        service.destroy();
        // Once unbinding ends, the app holds no bracelet.
        assertTrue(MyApplication.instance.bracelets.isEmpty());
        // Delivering the result lets Settings rebuild its child bar, which then holds no items.
        shadowOf(set).receiveResult(unbindIntent, shadowOf(unbind).getResultCode(), null);
        HorizontalItemBar bar = (HorizontalItemBar) ((ViewGroup) set.findViewById(R.id.set_frame_select_child)).getChildAt(0);
        assertEquals(0, bar.getItemsLayout().getChildCount());
        // back on the main screen: its title no longer names the bracelet
        set.finish();
        main.restart().resume();
        // With no bracelet left, the title falls back to the location_map string.
        assertEquals(main.get().getString(R.string.location_map),
                ((TextView) main.get().findViewById(R.id.lookArdTime)).getText().toString());
    }

    @Test
    public void anAdminHandsAdminToThePickedGuardianAndTheBraceletLeaves() throws Exception {
        UnbindBaraceletActivity unbind = openUnbind("13800000001", "123456");
        // The admin sees a visible picker; its first entry pairs the other guardian's nickname and
        // id.
        NumberPicker picker = (NumberPicker) unbind.findViewById(R.id.np_admin);
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals("妈妈    13800000002", picker.getDisplayedValues()[0]);
        // the picker leaves the user out, the bracelet's own guardian list keeps them
        assertEquals(2, MyApplication.instance.getCurrentBracelet().getGuardians().size());
        unbind(unbind);
        // On the stub only the picked guardian remains, and it is now admin.
        JSONArray watchers = server.bracelets.get("8600000001").getJSONArray("watcher");
        assertEquals(1, watchers.length());
        assertEquals("13800000002", watchers.getJSONObject(0).getString("id"));
        assertEquals(1, watchers.getJSONObject(0).getInt("admin"));
    }

    @Test
    public void aGuardianWhoIsNotAdminJustLeaves() throws Exception {
        // The non-admin leaves, and the remaining guardian stays admin on the stub.
        unbind(openUnbind("13800000002", "654321"));
        JSONArray watchers = server.bracelets.get("8600000001").getJSONArray("watcher");
        assertEquals(1, watchers.length());
        assertEquals("13800000001", watchers.getJSONObject(0).getString("id"));
        assertEquals(1, watchers.getJSONObject(0).getInt("admin"));
    }
}
