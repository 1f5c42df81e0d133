/*
 * Tests the history tab of the main screen. openHistory runs one service cycle, which stores the
 * day's points and zones, stops the service, opens the tab and waits until the track is drawn. The
 * tests then check the drawn polyline, point markers, start and end markers and zone circle;
 * refreshing from the server; picking another day from storage; leaving out points without a fix;
 * and the playback dialog's options. overlays() and waitForTrack() read the map's overlays in
 * drawing order, and each test polls with waitFor because drawing and fetching finish
 * asynchronously.
 */
package com.zensatix.shouhuan.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.MainScreenTestSupport;
import com.zensatix.shouhuan.activity.addbrace.LookAroundActivity;
import com.zensatix.shouhuan.model.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryMapControllerTest extends MainScreenTestSupport {

    /** Main screen after the service's first cycle (points, zones), stopped then; history tab open. */
    private LookAroundActivity openHistory() throws Exception {
        LookAroundActivity main = openMain("13800000001", "123456");
        runService(main);
        // The service is stopped after its first cycle, so no later cycle changes the stored
        // points during the test.
        service.destroy();
        service = null;
        main.findViewById(R.id.look_ard_his).performClick();
        waitForTrack(main, 12);
        return main;
    }

    /**
     * The map's overlay order is kept, so index 0 and the last index refer to the first and last
     * overlay drawn.
     */
    static <T> List<T> overlays(LookAroundActivity main, Class<T> type) {
        List<T> out = new ArrayList<T>();
        for (Overlay o : main.mapView.getMap().getOverlays()) {
            if (type.isInstance(o)) {
                out.add(type.cast(o));
            }
        }
        return out;
    }

    /**
     * Waits for a single polyline with the given number of distinct points.
     */
    private static void waitForTrack(final LookAroundActivity main, final int points) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<Polyline> lines = overlays(main, Polyline.class);
                // the merge step draws the first point twice
                return lines.size() == 1 && new HashSet<LatLng>(lines.get(0).getPoints()).size() == points;
            }
        });
    }

    private static void pickDay(LookAroundActivity main, int daysFromToday) {
        main.findViewById(R.id.lookArdTime).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        // The date is set on the picker and confirmed; idling the looper lets the chosen day be
        // drawn before the caller asserts.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void refreshFetchesStoresAndDrawsTheDayAndTheDatePickerShowsAStoredDay() throws Exception {
        final LookAroundActivity main = openHistory();
        // Deleting every row for the bracelet between 0 and 9999999999 seconds empties its
        // storage, so the refresh must fetch the points again.
        MyApplication.instance.db.deleteBaraDatas("8600000001", "0", "9999999999"); // stored by the service
        main.findViewById(R.id.lookArdRefresh).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Cursor stored = MyApplication.instance.db.queryBaraDatas("8600000001", "0", "9999999999");
                int n = stored.getCount();
                stored.close();
                return n == 12;
            }
        });
        waitForTrack(main, 12);
        JSONObject first = server.bracelets.get("8600000001").getJSONArray("points").getJSONObject(0);
        // The server holds WGS points and the map draws converted ones; wgsToBd returns longitude
        // at index 0 and latitude at index 1, and both are compared as floats.
        double[] bd = StubServer.wgsToBd(first.getDouble("lon"), first.getDouble("lat"));
        assertEquals(new LatLng((float) bd[1], (float) bd[0]), overlays(main, Polyline.class).get(0).getPoints().get(0));
        List<Marker> markers = overlays(main, Marker.class);
        // Marker order: index 1 carries the LBS icon, the second-to-last is the start marker and
        // the last is the end marker.
        assertEquals(R.drawable.lbs, markers.get(1).getIcon().getResourceId());
        assertEquals(R.drawable.icon_nav_start, markers.get(markers.size() - 2).getIcon().getResourceId());
        Marker end = markers.get(markers.size() - 1);
        assertEquals(R.drawable.icon_nav_end, end.getIcon().getResourceId());
        assertEquals(new LatLng(39.91f, 116.4f), overlays(main, Circle.class).get(0).getCenter()); // the zone

        // The locate-end button centres the map on the end marker.
        main.findViewById(R.id.lookArdLocEnd).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(end.getPosition(), main.mapView.getMap().getMapStatus().target);

        pickDay(main, -1);
        // Nothing is stored for yesterday, so no track is drawn and a refresh reports "没有数据更新".
        assertTrue(overlays(main, Polyline.class).isEmpty());
        main.findViewById(R.id.lookArdRefresh).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "没有数据更新".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Picking today again redraws the 12 stored points without a new fetch.
        pickDay(main, 0);
        waitForTrack(main, 12);
    }

    @Test
    public void aStoredPointWithoutAFixIsLeftOutWithItsRecord() throws Exception {
        LookAroundActivity main = openHistory();
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DATE, -1);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        // Yesterday at noon in seconds; each row is 600 s after the one before.
        long t = noon.getTimeInMillis() / 1000;
        // lonfix, latfix, ltype: GPS, no fix, LBS, GPS, GPS; ten minutes apart
        String[][] rows = {{"116.40", "39.90", "0"}, {"0", "0", "0"}, {"116.41", "39.91", "1"},
                {"116.42", "39.92", "0"}, {"116.43", "39.93", "0"}};
        for (int i = 0; i < rows.length; i++) {
            // Each row is stored with its own time and the rows' lonfix, latfix and ltype values.
            MyApplication.instance.db.insertBaraData("8600000001", "" + (t + i * 600), "0", "0",
                    rows[i][0], rows[i][1], "80", "0", rows[i][2]);
        }
        pickDay(main, -1);
        // The 0,0 row has no fix and is dropped, leaving 4 points.
        waitForTrack(main, 4);
        int checked = 0;
        for (Marker m : overlays(main, Marker.class)) {
            if (m.getPosition().equals(new LatLng(39.91f, 116.41f))) {
                assertEquals(R.drawable.lbs, m.getIcon().getResourceId());
                checked++;
            } else if (m.getPosition().equals(new LatLng(39.92f, 116.42f))) {
                assertEquals(R.drawable.gps, m.getIcon().getResourceId());
                checked++;
            }
        }
        // Both the LBS and the GPS marker are found, each once.
        assertEquals(2, checked);
    }

    @Test
    public void playbackFollowsTheDialogAndStoppingMidwayLeavesLaterDrawsWorking() throws Exception {
        final LookAroundActivity main = openHistory();
        main.findViewById(R.id.btn_history_play).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cb_show_lbs)).setChecked(false);
        ((SeekBar) dialog.findViewById(R.id.seekbar_speed)).setProgress(14);
        dialog.findViewById(R.id.btn_plus).performClick();
        dialog.findViewById(R.id.rb7).performClick();
        dialog.findViewById(R.id.play).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<Marker> markers = overlays(main, Marker.class);
                // Playback is finished once live mode is off and the last marker drawn is the end
                // icon.
                return !main.historyController.liveMode && markers.size() > 1
                        && markers.get(markers.size() - 1).getIcon().getResourceId() == R.drawable.icon_nav_end;
            }
        });
        // only the four GPS points, joined by segments of the chosen width and colour
        HashSet<LatLng> played = new HashSet<LatLng>();
        for (Polyline segment : overlays(main, Polyline.class)) {
            assertEquals(8, segment.getWidth());
            assertEquals(Color.RED, segment.getColor());
            played.addAll(segment.getPoints());
        }
        assertEquals(4, played.size());
        List<Marker> markers = overlays(main, Marker.class);
        // Playback starts with the start marker and then marks the GPS points.
        assertEquals(R.drawable.icon_nav_start, markers.get(0).getIcon().getResourceId());
        assertEquals(R.drawable.gps, markers.get(1).getIcon().getResourceId());

        main.findViewById(R.id.btn_history_play).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbar_speed)).setProgress(0);
        dialog.findViewById(R.id.play).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.historyController.liveMode;
            }
        });
        // Leaving the tab and coming back ends the playback and redraws the whole 12-point track.
        main.findViewById(R.id.look_ard_map).performClick();
        main.findViewById(R.id.look_ard_his).performClick();
        waitForTrack(main, 12);
        assertFalse(main.historyController.liveMode);
    }
}
