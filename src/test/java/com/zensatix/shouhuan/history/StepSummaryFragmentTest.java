/*
 * Tests the steps tab after one service cycle: it shows the wearer's name, today's step count,
 * distance and calories. Its record row opens RecordActivity with the wearer's weight, height and
 * step length in the "data" bundle, and its reward row opens AwardActivity.
 */
package com.zensatix.shouhuan.history;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.MainScreenTestSupport;
import com.zensatix.shouhuan.activity.addbrace.LookAroundActivity;
import com.zensatix.shouhuan.activity.addbrace.RecordActivity;
import com.zensatix.shouhuan.activity.guard.AwardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;


@RunWith(RobolectricTestRunner.class)
public class StepSummaryFragmentTest extends MainScreenTestSupport {
    @Test
    public void todaysStepsDistanceAndCaloriesAndTheTwoRows() throws Exception {
        LookAroundActivity main = openMain("13800000001", "123456");
        runService(main);
        main.findViewById(R.id.look_ard_com).performClick();
        // Idles the main looper so the tab's views are filled before they are read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // wearer 小明: 25 kg, 120 cm, 50 cm steps; 3850 steps today
        assertEquals("小明", text(main, R.id.e_name));
        assertEquals("3850", text(main, R.id.com_taday_total_step));
        // Matches 3850 steps of 50 cm, which is 1925 m, shown as 1.92.
        assertEquals("1.92", text(main, R.id.com_tv_distance));
        assertEquals("43.31", text(main, R.id.com_tv_calorie));

        main.findViewById(R.id.com_rl_record).performClick();
        Intent record = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        // The record screen gets the wearer's weight, height and step length as ints in the "data"
        // bundle.
        Bundle data = record.getBundleExtra("data");
        assertEquals(25, data.getInt("weight"));
        assertEquals(120, data.getInt("height"));
        assertEquals(50, data.getInt("step"));
        main.findViewById(R.id.com_rl_reward).performClick();
        assertEquals(AwardActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
