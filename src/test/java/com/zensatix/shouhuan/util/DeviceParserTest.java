/*
 * Exercises DeviceParser against MyApplication's shared timeList and bracelets. parseLocations
 * keeps complete points newer than the time in timeList's first entry and moves that time up.
 * parseAllLocations keeps every complete point. updateDevice for an eid not in the list leaves the
 * listed bracelets as they were. Both parsers give null for an empty or null array.
 */
package com.zensatix.shouhuan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zensatix.shouhuan.bean.Bracelet;
import com.zensatix.shouhuan.model.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceParserTest {

    private static JSONObject point(long t) throws Exception {
        return new JSONObject().put("t", t).put("ltype", 1).put("lat", 39.9).put("lon", 116.4).put("ele", 50).put("step", 10);
    }

    /**
     * Five points: complete ones at t 100, 200 and 300, one at 400 whose lon is removed by put
     * with null, and one at 500 lacking ltype, ele and step; only the first three count.
     */
    private static JSONArray points() throws Exception {
        return new JSONArray().put(point(100)).put(point(200)).put(point(300).put("lat", 39.8))
                .put(new JSONObject(point(400).toString()).put("lon", (Object) null)) // no lon: dropped
                .put(new JSONObject().put("t", 500).put("lat", 1).put("lon", 2));       // incomplete: dropped
    }

    @Test
    public void newPointsKeepOnlyCompleteOnesAfterTheDevicesLastTimeAndAdvanceIt() throws Exception {
        MyApplication app = MyApplication.instance;
        // A last-seen time of 150 drops the point at 100 and keeps 200 and 300, hence two.
        HashMap last = new HashMap();
        last.put("t", 150L);
        app.timeList.add(last);
        List kept = DeviceParser.parseLocations(points(), null, 0, app);
        assertEquals(2, kept.size());
        assertEquals(200L, ((HashMap) kept.get(0)).get("t"));
        assertEquals(39.8, ((HashMap) kept.get(1)).get("lat"));
        assertEquals(300L, app.timeList.get(0).get("t"));

        // With the stored time now 300 no point is newer, which gives an empty list, unlike the
        // empty array on the next call, which gives null.
        assertEquals(0, DeviceParser.parseLocations(points(), null, 0, app).size()); // nothing newer
        assertEquals(300L, app.timeList.get(0).get("t"));
        assertNull(DeviceParser.parseLocations(new JSONArray(), null, 0, app));
    }

    @Test
    public void settingsOfADeviceNotInTheListChangeNoDevice() throws Exception {
        Bracelet first = new Bracelet(), second = new Bracelet();
        first.setEid("8600000001");
        first.setPhone("13900000001");
        second.setEid("8600000002");
        MyApplication.instance.bracelets.add(first);
        MyApplication.instance.bracelets.add(second);
        // Eid 8600000009 matches neither listed bracelet, so the first keeps its own eid and
        // phone.
        DeviceParser.updateDevice(new JSONObject().put("eid", "8600000009").put("phone", "13900000009"), 0,
                MyApplication.instance);
        assertEquals("8600000001", first.getEid());
        assertEquals("13900000001", first.getPhone());
    }

    @Test
    public void aDaysPointsKeepEveryCompleteOne() throws Exception {
        List all = DeviceParser.parseAllLocations(points(), null, 0, MyApplication.instance);
        // Without the time filter the point at 100 stays too, so all three complete points remain,
        // the third with its step of 10.
        assertEquals(3, all.size());
        assertEquals(10, ((HashMap) all.get(2)).get("step"));
        assertNull(DeviceParser.parseAllLocations(null, null, 0, MyApplication.instance));
    }
}
