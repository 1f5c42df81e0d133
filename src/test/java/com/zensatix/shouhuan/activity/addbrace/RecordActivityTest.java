/*
 * Drives the record screen end to end under Robolectric against the stub server from
 * ServerTestSupport. A new guardian is added to bracelet 8600000002 and logs in, then reaches the
 * record screen through the main screen's common tab. Step records are written straight into the
 * app database before the screen opens. The tests then check the month chart's km and kcal series
 * and their day labels, the empty notice, and the chart count after a resume. mainScreen must run
 * before openRecords, because the record row sits on the screen it returns.
 */
package com.zensatix.shouhuan.activity.addbrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.ServerTestSupport;
import com.zensatix.shouhuan.history.RecordFragment;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.service.DataService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import a.a.ChartView;
import a.a.b.XYSeries;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest extends ServerTestSupport {

    /**
     * Logs in as a new guardian of 8600000002 (no points, so nothing else stores its records),
     * its wearer 120 cm, 25 kg, 50 cm a step; returns the main screen.
     */
    private Activity mainScreen() throws Exception {
        // The account and its watcher entry with admin 1 go onto the stub before login, so the
        // login that follows sees this user as the bracelet's admin guardian.
        server.accounts.put("13800000003", new JSONObject().put("password", "111111"));
        JSONObject bracelet = server.bracelets.get("8600000002");
        bracelet.getJSONArray("watcher").put(new JSONObject().put("id", "13800000003").put("nn", "").put("admin", 1));
        bracelet.getJSONObject("wearer").put("uname", "小红").put("h", 120).put("w", 25).put("step", 50);
        return start(login("13800000003", "111111"));
    }

    /** The main screen's "common" tab, its record row: the record screen. */
    private static RecordActivity openRecords(Activity main) throws Exception {
        // Idling the main looper lets the tab switch finish before the record row is clicked.
        main.findViewById(R.id.look_ard_com).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.com_rl_record).performClick();
        Intent record = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        return (RecordActivity) start(record);
    }

    @Test
    public void theMonthTabDrawsKmAndKcalPerStoredDayWithTheWearersBody() throws Exception {
        Activity main = mainScreen();
        // the service the main screen starts fetches the wearer's settings (307)
        ServiceController<DataService> service = Robolectric.buildService(DataService.class,
                shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        // Height 120 must reach the app before the chart is drawn, because the kcal factor 0.9
        // used below depends on the wearer being under 155 cm.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MyApplication.instance.bracelets.get(0).getWearer() != null
                        && MyApplication.instance.bracelets.get(0).getWearer().getHeight() == 120;
            }
        });
        service.destroy();
        // Times are in seconds and stored as strings; earlier is three days back, so it comes
        // first on the chart.
        long today = System.currentTimeMillis() / 1000;
        long earlier = today - 3 * 86400;
        MyApplication.instance.db.insertRecord("8600000002", today + "", "3850");
        MyApplication.instance.db.insertRecord("8600000002", earlier + "", "2000");

        RecordActivity record = openRecords(main);
        assertEquals(View.GONE, record.findViewById(R.id.record_tv_notify).getVisibility());
        ChartView chart = (ChartView) ((ViewGroup) record.findViewById(R.id.record_month_chart)).getChildAt(0);
        XYSeries km = chart.getDataset().getSeriesAt(0);
        XYSeries kcal = chart.getDataset().getSeriesAt(1);
        assertEquals("公里", km.getTitle());
        // One point per stored day: two records give two points in each series.
        assertEquals(2, km.getItemCount());
        assertEquals(2, kcal.getItemCount());
        // by date: 2000, then 3850 steps of 50 cm; 0.9 (under 155 cm) × 25 kg × steps / 2000
        assertEquals(1.0, km.getY(0), 0.001);
        // 2000 × 50 cm is 100000 cm, so 1.0 km; 3850 × 50 cm is 192500 cm, 1.925 km, which is
        // checked here as 1.92 within 0.001.
        assertEquals(1.92, km.getY(1), 0.001);
        // 0.9 × 25 × 2000 / 2000 = 22.5.
        assertEquals(22.5, kcal.getY(0), 0.001);
        // 0.9 × 25 × 3850 / 2000 = 43.3125, checked as 43.31.
        assertEquals(43.31, kcal.getY(1), 0.001);
        SimpleDateFormat day = new SimpleDateFormat("MM-dd");
        // X labels are keyed by position starting at 1.0, formatted month-day: the earlier day at
        // 1.0 and today at 2.0.
        assertEquals(day.format(new Date(earlier * 1000)), chart.getRenderer().getXTextLabels().get(1.0));
        assertEquals(day.format(new Date(today * 1000)), chart.getRenderer().getXTextLabels().get(2.0));

        // After the looper runs, the record button puts a RecordFragment into the record_fl
        // container.
        record.findViewById(R.id.record).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(record.getFragmentManager().findFragmentById(R.id.record_fl) instanceof RecordFragment);
    }

    @Test
    public void comingBackToTheRecordsShowsOneChart() throws Exception {
        Activity main = mainScreen();
        // One stored record is enough to draw a chart, so a second draw on resume would show up as
        // a second child.
        MyApplication.instance.db.insertRecord("8600000002", System.currentTimeMillis() / 1000 + "", "3850");
        main.findViewById(R.id.look_ard_com).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.com_rl_record).performClick();
        ActivityController<RecordActivity> record = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        record.pause().stop().restart().resume(); // the user leaves the screen and comes back
        // Exactly one child: the chart from the first start is not joined by another after the
        // restart and resume.
        assertEquals(1, ((ViewGroup) record.get().findViewById(R.id.record_month_chart)).getChildCount());
    }

    @Test
    public void noRecordsShowsTheEmptyText() throws Exception {
        // No record is inserted here, so the screen shows the visible notice with its empty text.
        RecordActivity record = openRecords(mainScreen());
        TextView notice = (TextView) record.findViewById(R.id.record_tv_notify);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("亲，您还没有记录哦！", notice.getText().toString());
    }
}
