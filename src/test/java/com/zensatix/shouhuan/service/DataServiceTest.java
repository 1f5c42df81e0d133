/*
 * Opens the main screen against the stub server, runs the data service it started, and checks what
 * a refresh cycle leaves in MyApplication and its database: the bracelet's settings and heartbeat,
 * the day's points converted from WGS to BD09, the newest point time and the stored rows. Later
 * cycles started with requestCurrent fetch only newer points, and they fetch the settings again
 * after a change made through request 212. A second start command must cancel the first Timer.
 * When the conversion gives nothing, the raw coordinates are kept and still checked against the
 * safe zones.
 */
package com.zensatix.shouhuan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;

import com.zensatix.shouhuan.MainScreenTestSupport;
import com.zensatix.shouhuan.activity.addbrace.LookAroundActivity;
import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.util.DeviceCalculator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DataServiceTest extends MainScreenTestSupport {

    @Test
    public void eachCycleFetchesSettingsNewConvertedPointsAndHeartbeat() throws Exception {
        LookAroundActivity main = openMain("13800000001", "123456");
        runService(main); // the service the main screen started
        final Bracelet b = MyApplication.instance.bracelets.get(0);
        assertEquals(80, b.getHeartbeat());
        // 307: the settings
        assertEquals("13900000001", b.getPhone());
        assertEquals(1, b.getSafeZones().size());
        // 303: the day's points, converted to BD09, kept, stored, the day's record updated
        JSONObject last = server.bracelets.get("8600000001").getJSONArray("points").getJSONObject(11);
        // The expected BD09 pair comes from the stub's own conversion; the 1e-4 tolerance below
        // allows small differences from the conversion the service obtained.
        double[] bd = StubServer.wgsToBd(last.getDouble("lon"), last.getDouble("lat"));
        assertEquals(12, b.getPoints().size());
        HashMap point = (HashMap) b.getPoints().get(11);
        assertEquals(bd[0], ((Number) point.get("lonfix")).doubleValue(), 1e-4);
        assertEquals(bd[1], ((Number) point.get("latfix")).doubleValue(), 1e-4);
        // timeList's first entry holds the newest point's time, which is where the next fetch
        // starts.
        assertEquals(last.getLong("t"), MyApplication.instance.timeList.get(0).get("t"));
        // The bounds 0 and 9999999999 are passed as strings and cover every stored time, so all
        // twelve rows must be found.
        Cursor stored = MyApplication.instance.db.queryBaraDatas("8600000001", "0", "9999999999");
        assertEquals(12, stored.getCount());
        stored.close();
        Cursor record = MyApplication.instance.db.queryRecords("8600000001");
        assertTrue(record.moveToLast());
        assertEquals(3850, record.getInt(record.getColumnIndex("step")));
        record.close();

        // the next cycle asks only for what came after the last point
        server.bracelets.get("8600000001").getJSONArray("points").put(new JSONObject(last.toString())
                .put("t", last.getLong("t") + 600).put("step", 4000));
        // requestCurrent starts a cycle at once, but its results arrive in the background, so the
        // test polls until the thirteenth point shows up.
        service.get().requestCurrent();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return b.getPoints().size() == 13;
            }
        });
        // The step of 4000 proves the new entry is the appended point and not a repeat of the
        // previous last one.
        assertEquals(4000, ((Number) ((HashMap) b.getPoints().get(12)).get("step")).intValue());

        // a change made from another phone: the next 303 says refresh and the settings are fetched again
        new URL(HttpUtil.buildUrl(212, DeviceCalculator.encryptString(
                "uid=13800000001&eid=8600000001&phone=13900000002", 212))).openStream().close();
        // The settings change above was made by request 212, with its query encrypted for that
        // request number; the service only sees it on a later cycle, hence the polling for the new
        // phone.
        service.get().requestCurrent();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "13900000002".equals(b.getPhone());
            }
        });
    }

    @Test
    public void aSecondStartLeavesOneRefreshTimer() throws Exception {
        runService(openMain("13800000001", "123456"));
        // timer is private, so it is read by reflection before the second start.
        Field field = DataService.class.getDeclaredField("timer");
        field.setAccessible(true);
        Timer first = (Timer) field.get(service.get());
        // A second start command, with start id 2, as when the running service is started again.
        service.startCommand(0, 2);
        try {
            // Timer.schedule throws IllegalStateException once the Timer has been cancelled, so
            // reaching fail means the first timer was left running.
            first.schedule(new TimerTask() {
                public void run() { }
            }, 0);
            fail("the first start's timer still runs");
        } catch (IllegalStateException cancelled) {
            // the first start's timer was cancelled
        }
    }

    @Test
    public void withoutTheConversionTheRawPointsAreKeptAndChecked() throws Exception {
        JSONObject b = server.bracelets.get("8600000001");
        JSONObject first = b.getJSONArray("points").getJSONObject(0);
        // Moving the first safe zone onto the first raw point puts that point inside the zone only
        // if the raw coordinates are used unchanged.
        b.getJSONArray("sa").getJSONObject(0).put("lat", first.getDouble("lat")).put("lon", first.getDouble("lon"));
        // Set before the main screen and its service start, so the conversion request they make
        // already goes to the stub path.
        System.setProperty("baidu.geoconv", server.baseUrl() + "/download"); // answers no conversion
        LookAroundActivity main = openMain("13800000001", "123456");
        runService(main);
        Bracelet bracelet = MyApplication.instance.bracelets.get(0);
        HashMap point = (HashMap) bracelet.getPoints().get(0);
        // The 1e-9 tolerance demands the raw value itself, not a nearby converted one.
        assertEquals(first.getDouble("lon"), ((Number) point.get("lonfix")).doubleValue(), 1e-9);
        assertEquals(first.getDouble("lat"), ((Number) point.get("latfix")).doubleValue(), 1e-9);
        // The first event's value is the safe zone's name, which shows that the raw point was
        // checked against the zone.
        assertEquals("学校", bracelet.getEvents().get(0).getValue()); // entered
    }
}
