/*
 * Tests the info-center tab: events produced by a service cycle are listed per bracelet, and a
 * bind notice raises the badge. The first safe zone is moved onto the day's first point, so the
 * cycle yields an entry, an exit and two low-battery events. A bind notice is then queued on the
 * server and another cycle is requested; the badge and notice bar must show it. The expandable
 * list is checked row by row, and clicking the notice clears the badge.
 */
package com.zensatix.shouhuan.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.MainScreenTestSupport;
import com.zensatix.shouhuan.activity.addbrace.LookAroundActivity;
import com.zensatix.shouhuan.model.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InfoCenterFragmentTest extends MainScreenTestSupport {
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void serviceEventsAreListedPerBraceletAndTheBadgeCountsAndClears() throws Exception {
        // the school zone around the day's first point: enter, leave, then low battery at 20% and 15%
        JSONObject b = server.bracelets.get("8600000001");
        JSONObject first = b.getJSONArray("points").getJSONObject(0);
        double[] bd = StubServer.wgsToBd(first.getDouble("lon"), first.getDouble("lat"));
        // The zone is written in converted coordinates, the same conversion applied to the first
        // point, so that point falls inside the zone.
        b.getJSONArray("sa").getJSONObject(0).put("lat", bd[1]).put("lon", bd[0]);
        final LookAroundActivity main = openMain("13800000001", "123456");
        main.findViewById(R.id.look_ard_info).performClick();
        runService(main);
        // The four events are the entry, the exit and the low-battery events at 20% and 15%.
        assertEquals(4, MyApplication.instance.bracelets.get(0).getEvents().size());

        // a bind request arrives with the next cycle's points
        server.bindNotices.put("13800000001", new JSONArray().put(new JSONObject().put("bid", "13800000003")
                .put("ic", "246810").put("t", first.getLong("t") + 50000)));
        // The next cycle collects the bind notice along with the points.
        service.get().requestCurrent();
        final TextView badge = (TextView) main.findViewById(R.id.look_ard_message_acount);
        final TextView notify = (TextView) main.findViewById(R.id.info_center_tv_notify);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(badge.getText().toString()) && notify.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(notify.getText().toString().contains("246810"));
        // Lets the list adapter take in the new notice before its rows are read.
        ShadowLooper.idleMainLooper();
        // the open list shows the service's events and the bind code
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.info_center_elv);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // One group per bracelet, with the wearer's name as its header.
        assertEquals(1, adapter.getGroupCount());
        assertEquals("小明", text(adapter.getGroupView(0, true, null, list), R.id.wear_item_tv));
        String[] types = {"安全到达", "离开安全区", "低电提示", "低电提示", "绑定验证"};
        assertEquals(types.length, adapter.getChildrenCount(0));
        View[] rows = new View[types.length];
        for (int i = 0; i < types.length; i++) {
            rows[i] = adapter.getChildView(0, i, false, null, list);
            assertEquals(types[i], text(rows[i], R.id.info_center_items_type));
        }
        assertEquals("学校", text(rows[0], R.id.info_center_items_name));
        assertEquals("剩余电量15%，请及时充电", text(rows[3], R.id.info_center_items_name));
        // The fifth row is the bind notice, showing only hours and minutes.
        assertEquals("21:53", text(rows[4], R.id.info_center_items_time));

        notify.performClick();
        ShadowLooper.idleMainLooper();
        // Clicking the notice empties the badge text and hides the bar.
        assertEquals("", badge.getText().toString());
        assertEquals(View.GONE, notify.getVisibility());
    }
}
