/*
 * Tests how checkFences turns band readings into safe-zone and low-battery events. setUp builds a
 * bracelet with one 500 m zone and an empty event log, and records today's start in seconds. Each
 * check call feeds one battery level, position and time into the same log and bracelet, so events
 * from earlier calls shape later results. types() flattens the log to "type:value" pairs so a
 * whole sequence can be checked in one assertion.
 */
package com.zensatix.shouhuan.bean;

import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.model.LatLng;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.ToastUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotificationSenderTest {
    /**
     * All three points share a longitude, so only latitude sets the distance: measured against the
     * 500 m radius set in setUp, NEAR lies inside the zone and FAR outside it.
     */
    private static final LatLng HOME = new LatLng(39.91, 116.40);
    private static final LatLng NEAR = new LatLng(39.912, 116.40);   // about 220 m north
    private static final LatLng FAR = new LatLng(39.92, 116.40);     // about 1.1 km north

    private NotificationSender sender;
    private Bracelet bracelet;
    private ArrayList<DeviceEvent> log;
    private long today;

    @Before
    public void setUp() {
        // The sender is built on the application instance, whose vibrator the first test then
        // inspects.
        sender = new NotificationSender(MyApplication.instance);
        bracelet = new Bracelet();
        SafeZone zone = new SafeZone();
        zone.setName("家");
        zone.setLatitude((float) HOME.latitude);
        zone.setLongitude((float) HOME.longitude);
        zone.setRadius(500);
        bracelet.getSafeZones().add(zone);
        log = new ArrayList<DeviceEvent>();
        // Stored in seconds because checkFences gets its time as a seconds string; the tests place
        // points at today plus or minus a few hundred seconds.
        today = ToastUtil.getTodayStartMillis() / 1000;
    }

    private void check(int battery, LatLng at, long t) {
        // The log and bracelet are shared across every call in a test, which is how a later call
        // knows there was an earlier entry or exit.
        sender.checkFences(battery, at, log, String.valueOf(t), bracelet);
    }

    private String types() {
        StringBuilder sb = new StringBuilder();
        for (DeviceEvent e : log) {
            sb.append(e.getType()).append(':').append(e.getValue()).append(' ');
        }
        // trim drops the trailing space, so a log with no events gives an empty string.
        return sb.toString().trim();
    }

    @Test
    public void safeZoneEnterOnceLeaveOnceAndOnlyForTodaysNewerPoints() {
        // Traced result: only the NEAR point at today+200 produces an entry and only the FAR point
        // at today+400 produces an exit; every other call is filtered out by its day, its time or
        // the current in/out state.
        check(90, NEAR, today - 100);   // yesterday: nothing
        check(90, FAR, today + 100);    // outside with no entry yet: nothing
        check(90, NEAR, today + 200);
        check(90, HOME, today + 300);   // still inside: no second entry
        check(90, FAR, today + 250);    // not newer than the last event: nothing
        check(90, FAR, today + 400);
        check(90, FAR, today + 500);    // still outside: no second exit
        // Type 0 is an entry and type 1 an exit, each with the zone name as its value.
        assertEquals("0:家 1:家", types());
        assertEquals(String.valueOf(today + 200), log.get(0).getTime());
        // The entry is stored already marked done, while the exit is left not done.
        assertEquals(true, log.get(0).isDone());
        assertEquals(false, log.get(1).isDone());
        // Silent mode is not set in this test, so logging an event also leaves the vibrator
        // running.
        assertEquals(true, Shadows.shadowOf(MyApplication.instance.vibrator).isVibrating());
    }

    @Test
    public void aLowBatteryEventOrTheEntrysTimeAtAnInsidePointIsNoExit() {
        // The entry is logged at today+100; the HOME point at that same time is inside the zone,
        // so it is not taken as a leave.
        check(90, NEAR, today + 100);
        check(90, HOME, today + 100);
        // Battery 18 is at or below the low threshold, so it logs a type-2 event with value "18%";
        // NEAR is still inside the zone, so no exit is logged.
        check(18, NEAR, today + 200);
        assertEquals("0:家 2:18%", types());
    }

    @Test
    public void lowBatteryAtOrBelowTwentyOncePerPercentEvenInSilentMode() {
        // Silent mode stops the vibration asserted at the end but does not stop events from being
        // logged.
        MyApplication.instance.silentMode = true;
        // Traced: 21 is above the threshold, 20 is logged, the second 20 is a repeat of the same
        // percent, 15 is logged, 10 is dated yesterday, and -1 gives no event.
        check(21, FAR, today + 100);
        check(20, FAR, today + 200);
        check(20, FAR, today + 300);
        check(15, FAR, today + 400);
        check(10, FAR, today - 10);     // yesterday: nothing
        check(-1, FAR, today + 500);
        assertEquals("2:20% 2:15%", types());
        assertEquals(false, Shadows.shadowOf(MyApplication.instance.vibrator).isVibrating());
    }
}
