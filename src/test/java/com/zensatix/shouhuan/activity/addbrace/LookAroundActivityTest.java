/*
 * Robolectric tests of the main map screen, run against the stub server and the shadowed Baidu
 * location and search classes. Each test logs in with openMain, and most run the data service's
 * first cycle with runService. They then check the single marker and its info window, switching
 * bands from the picker list, the dial and listen buttons, and an account with no band, where the
 * map centres on the phone's position.
 */
package com.zensatix.shouhuan.activity.addbrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;
import com.zensatix.shouhuan.MainScreenTestSupport;
import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.model.MyApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LookAroundActivityTest extends MainScreenTestSupport {
    @After
    public void resetPhonePosition() {
        // The phone position in the shadowed LocationClient is static, so it is set back to
        // 39.915, 116.404 after each test and a position set by one test does not reach the next.
        LocationClient.setDevicePosition(39.915, 116.404);
    }

    private static Marker onlyMarker(LookAroundActivity main) {
        // Exactly one overlay is required; the cast fails if that overlay is not a Marker.
        assertEquals(1, main.mapView.getMap().getOverlays().size());
        return (Marker) main.mapView.getMap().getOverlays().get(0);
    }

    private static LatLng fixed(HashMap point) {
        // The expected position is built from the point's latfix and lonfix, each narrowed to
        // float first.
        return new LatLng(((Number) point.get("latfix")).floatValue(), ((Number) point.get("lonfix")).floatValue());
    }

    @Test
    public void liveMapShowsTheLatestPointWithAddressBatteryTimeAndType() throws Exception {
        LookAroundActivity main = openMain("13800000001", "123456");
        runService(main);
        ShadowLooper.idleMainLooper();
        Marker marker = onlyMarker(main);
        // Point 11 of the first band is where the marker must sit, drawn with the icon_lbs image.
        // lookArdTime holds the wearer's name.
        assertEquals(fixed((HashMap) MyApplication.instance.bracelets.get(0).getPoints().get(11)), marker.getPosition());
        assertEquals(R.drawable.icon_lbs, marker.getIcon().getResourceId());
        assertEquals("小明", text(main, R.id.lookArdTime));

        // The marker listener is called directly. The info window's view is then the panel that
        // the listener filled.
        main.mapView.getMap().getOnMarkerClickListener().onMarkerClick(marker);
        final View panel = main.mapView.getMap().getInfoWindow().getView();
        // The expected address is the nearest entry in the shadow's place table. The panel may
        // show only the end of it, hence endsWith, and it is filled only after reverse geocoding
        // answers.
        final String address = PlaceTable.nearest(marker.getPosition()).address;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String shown = ((TextView) panel.findViewById(R.id.e_state_tv_location)).getText().toString();
                return shown.length() > 0 && address.endsWith(shown);
            }
        });
        // The panel shows battery 15% and a time ending in 11:40.
        assertEquals("15%", ((TextView) panel.findViewById(R.id.e_state_tv_ele)).getText().toString());
        assertTrue(((TextView) panel.findViewById(R.id.e_state_tv_time)).getText().toString().endsWith("11:40"));
    }

    @Test
    public void withNoBraceletTheMapShowsThePhonesPosition() throws Exception {
        // An account with no bands, whose phone is placed at 31.2304, 121.4737.
        server.accounts.put("13800000009", new JSONObject().put("password", "999999"));
        LocationClient.setDevicePosition(31.2304, 121.4737);
        LookAroundActivity main = openMain("13800000009", "999999");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // myLocation is set once the phone's position arrives. The map is then centred on
                // it, and no overlay is drawn.
                return MyApplication.instance.myLocation != null;
            }
        });
        assertEquals(new LatLng(31.2304, 121.4737), main.mapView.getMap().getMapStatus().target);
        assertTrue(main.mapView.getMap().getOverlays().isEmpty());
    }

    @Test
    public void pickingAnotherBraceletMakesItCurrentOnEveryTab() throws Exception {
        // Band 8600000002 gets this user as an admin watcher, the wearer name 小红, and one point
        // copied from the first band's first point, with new coordinates and 500 steps.
        JSONObject second = server.bracelets.get("8600000002");
        second.getJSONArray("watcher").put(new JSONObject().put("id", "13800000001").put("nn", "爸爸").put("admin", 1));
        second.getJSONObject("wearer").put("uname", "小红");
        second.getJSONArray("points").put(new JSONObject(server.bracelets.get("8600000001").getJSONArray("points")
                .getJSONObject(0).toString()).put("lat", 31.2304).put("lon", 121.4737).put("step", 500));
        LookAroundActivity main = openMain("13800000001", "123456");
        runService(main);

        main.findViewById(R.id.lookArdAddBaracelet).performClick();
        ListView list = (ListView) main.findViewById(R.id.look_list_view);
        // Row 1 of the picker list is the second band; getView builds a row view to pass to the
        // click.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("8600000002", MyApplication.instance.getCurrentBracelet().getEid());
        assertEquals("小红", text(main, R.id.lookArdTime));
        // The single marker moves to the new band's only point.
        assertEquals(fixed((HashMap) MyApplication.instance.bracelets.get(1).getPoints().get(0)),
                onlyMarker(main).getPosition());
        // The other tab shows the same band's wearer name and its step total of 500.
        main.findViewById(R.id.look_ard_com).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("小红", text(main, R.id.e_name));
        assertEquals("500", text(main, R.id.com_taday_total_step));
    }

    @Test
    public void dialCallsTheBraceletsNumberOrSaysThereIsNoneAndListenShowsTheAnswer() throws Exception {
        LookAroundActivity main = openMain("13800000001", "123456");
        main.findViewById(R.id.lookArdDial).performClick();   // the number comes with the service's 307
        // Before the service has run there is no number yet, so dialing only shows a toast and
        // starts nothing.
        assertEquals("未设置设备的电话号码", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());

        runService(main);
        main.findViewById(R.id.lookArdDial).performClick();
        Intent call = Shadows.shadowOf(main).getNextStartedActivity();
        // Once the service has run, dialing starts ACTION_CALL to the band's number 13900000001.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
        main.findViewById(R.id.lookArdListen).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "设备监听成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The server recorded exactly one listen request for the band.
        assertEquals(Integer.valueOf(1), server.listens.get("8600000001"));
    }
}
