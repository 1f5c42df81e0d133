/*
 * Exercises the safe-zone list and the map screen that sets one zone, against the fake server's sa
 * array for bracelet 8600000001. The static helpers are shared with SearchAddressTest: row reads a
 * list cell, map and circle reach the Baidu map and its zone circle, and nameAndSubmit walks OK,
 * the name dialog and the closing of the screen. Tests add a zone by tapping the map, edit and
 * delete existing zones whose ids differ from their positions, check the name dialog is dismissed
 * with its screen, and check a non-admin is blocked.
 */
package com.zensatix.shouhuan.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.view.DeleteConfirmDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SafeZoneActivityTest extends SetTestSupport {

    static String row(Activity list, int position, int id) {
        ListView view = (ListView) list.findViewById(R.id.safe_zone_list);
        return ((TextView) view.getAdapter().getView(position, null, view).findViewById(id)).getText().toString();
    }

    static BaiduMap map(Activity zoneSet) {
        return ((MapView) zoneSet.findViewById(R.id.safe_set_bmapView)).getMap();
    }

    static Circle circle(Activity zoneSet) {
        // Relies on the zone circle being the overlay at index 1 of the map.
        return (Circle) map(zoneSet).getOverlays().get(1);
    }

    /** Presses OK, names the zone in the dialog, confirms and waits for the reply to close the screen. */
    static void nameAndSubmit(final Activity zoneSet, String name) throws Exception {
        zoneSet.findViewById(R.id.safe_zone_set_ok).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is the name field itself, so it is cast straight to EditText.
        EditText input = (EditText) Shadows.shadowOf(dialog).getView();
        input.setText(name);
        // On this dialog the confirming action is the negative button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(zoneSet::isFinishing);
    }

    @Test
    public void adminAddsAZoneTappedOnTheMap() throws Exception {
        JSONArray sa = server.bracelets.get("8600000001").getJSONArray("sa");
        sa.getJSONObject(0).put("id", 1); // zone 0 was deleted: the list size is an id in use
        Activity list = open(openSettings("13800000001", "123456"), R.id.set_safe_zone);
        // Reads five cells of the first row into one string: name, radius with its unit,
        // longitude, latitude and admin phone.
        assertEquals("学校 500米 116.4 39.91 13800000001", row(list, 0, R.id.safe_zone_list_item_name) + " "
                + row(list, 0, R.id.safe_zone_list_item_radio) + " " + row(list, 0, R.id.safe_zone_list_item_lon) + " "
                + row(list, 0, R.id.safe_zone_list_item_lat) + " " + row(list, 0, R.id.safe_zone_list_item_admin));

        Activity zoneSet = open(list, R.id.safe_zone_add);
        // Calls the map's click listener with a coordinate, as a tap would, which sets the zone
        // centre there.
        map(zoneSet).getOnMapClickListener().onMapClick(new LatLng(39.93, 116.42));
        zoneSet.findViewById(R.id.cb1500).performClick();
        // Choosing the 1500 radio button redraws the circle at a 1500 m radius.
        assertEquals(1500, circle(zoneSet).getRadius());
        nameAndSubmit(zoneSet, "公园");
        Activity listed = start(Shadows.shadowOf(zoneSet).getNextStartedActivity());
        assertEquals("设置提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("公园 1500米", row(listed, 1, R.id.safe_zone_list_item_name) + " "
                + row(listed, 1, R.id.safe_zone_list_item_radio));
        JSONObject sent = sa.getJSONObject(1);
        // With one zone holding id 1, the new zone is sent with id 2 rather than the list size 1,
        // and its lat 39.93 and lon 116.42 match the tapped point.
        assertEquals("2 公园 1500 39.93 116.42", sent.getInt("id") + " " + sent.getString("name") + " "
                + sent.getInt("rad") + " " + sent.getDouble("lat") + " " + sent.getDouble("lon"));
        // drawn on the day track (the service's zone alerts read the same list)
        main.findViewById(R.id.look_ard_his).performClick();
        // Refreshing the main screen's track reloads the zones, so the new zone should appear
        // there as a circle.
        main.findViewById(R.id.lookArdRefresh).performClick();
        final BaiduMap track = ((MapView) main.findViewById(R.id.bmapView)).getMap();
        // Polls until some circle overlay has the 1500 m radius and a centre latitude within 1e-5
        // of 39.93; a tolerance is used because the latitude passes through doubles.
        waitFor(() -> {
            for (Object o : track.getOverlays()) {
                if (o instanceof Circle && ((Circle) o).getRadius() == 1500
                        && Math.abs(((Circle) o).getCenter().latitude - 39.93) < 1e-5) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void editingKeepsRadiusAndNameUnlessChangedAndALongPressDeletes() throws Exception {
        JSONArray sa = server.bracelets.get("8600000001").getJSONArray("sa");
        // Replaces zone 0 with one of id 3 and appends one of id 0, so ids and positions differ:
        // position 1 holds id 0.
        sa.put(0, new JSONObject().put("id", 3).put("name", "家").put("lat", 39.92).put("lon", 116.41).put("rad", 1000));
        sa.put(new JSONObject().put("id", 0).put("name", "学校").put("lat", 39.91).put("lon", 116.4).put("rad", 500));
        Activity menu = openSettings("13800000001", "123456");
        Activity list = open(menu, R.id.set_safe_zone);

        ListView view = (ListView) list.findViewById(R.id.safe_zone_list);
        // Clicking row 1 starts the set screen for that existing zone.
        view.performItemClick(null, 1, 1);
        Activity zoneSet = start(Shadows.shadowOf(list).getNextStartedActivity());
        // The editing screen restores the stored 500 m radius in both the radio button and the
        // circle.
        assertTrue(((RadioButton) zoneSet.findViewById(R.id.cb500)).isChecked());
        assertEquals(500, circle(zoneSet).getRadius());
        nameAndSubmit(zoneSet, "小学");
        Activity listed = open(menu, R.id.set_safe_zone);
        JSONObject sent = sa.getJSONObject(1);
        // The edit keeps id 0 and radius 500, changes only the name, and the zone stays at
        // position 1.
        assertEquals("0 小学 500", sent.getInt("id") + " " + sent.getString("name") + " " + sent.getInt("rad"));
        assertEquals("家 1000米", row(listed, 0, R.id.safe_zone_list_item_name) + " "
                + row(listed, 0, R.id.safe_zone_list_item_radio));
        assertEquals("小学 500米", row(listed, 1, R.id.safe_zone_list_item_name) + " "
                + row(listed, 1, R.id.safe_zone_list_item_radio));

        final ListView shown = (ListView) listed.findViewById(R.id.safe_zone_list);
        // Long-pressing position 0 deletes the id-3 zone, after which the remaining zone becomes
        // row 0.
        shown.getOnItemLongClickListener().onItemLongClick(shown, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_del_dialog_OK).performClick();
        waitFor(() -> shown.getAdapter().getCount() == 1);
        assertEquals("删除提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sa.length());
        assertEquals("小学", row(listed, 0, R.id.safe_zone_list_item_name));
    }

    @Test
    public void theNameDialogClosesWithTheScreen() throws Exception {
        Activity list = open(openSettings("13800000001", "123456"), R.id.set_safe_zone);
        list.findViewById(R.id.safe_zone_add).performClick();
        // Builds the set screen through an ActivityController so its lifecycle can be driven step
        // by step below.
        ActivityController<SafeZoneSetActivity> zoneSet = Robolectric.buildActivity(SafeZoneSetActivity.class,
                Shadows.shadowOf(list).getNextStartedActivity()).setup();
        zoneSet.get().findViewById(R.id.safe_zone_set_ok).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Pausing, stopping and destroying the screen is expected to dismiss the name dialog that
        // was showing.
        zoneSet.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nonAdminCanNeitherAddNorDelete() throws Exception {
        Activity list = open(openSettings("13800000002", "654321"), R.id.set_safe_zone);
        assertFalse(list.findViewById(R.id.safe_zone_add).isEnabled());
        ListView view = (ListView) list.findViewById(R.id.safe_zone_list);
        view.getOnItemLongClickListener().onItemLongClick(view, null, 0, 0);
        // The expected toast is read from the app's string resource instead of being written out.
        assertEquals(list.getString(R.string.admin_not), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DeleteConfirmDialog);
    }
}
