/*
 * Checks the alarm list and alarm add screens of device 8600000001 against the test server: admin
 * 13800000001 adds and deletes, while 13800000002 is refused. Rows are read by building each one
 * fresh through the list adapter and joining its time, name and repeat label with |. Long presses
 * are sent straight to the list's listener. Server state is read from server.bracelets, so each
 * case can see what the screens sent.
 */
package com.zensatix.shouhuan.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zensatix.shouhuan.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmSetActivityTest extends SetTestSupport {

    @Test
    public void adminAddsAnAlarmWith209AndItIsListed() throws Exception {
        AlarmSetActivity list = (AlarmSetActivity) open(openSettings("13800000001", "123456"), R.id.set_alarm);
        // The server fixture starts with one alarm, and times are shown with a full-width colon.
        assertEquals("07：00|起床|一二三四五", row(list, 0));

        AlarmAddActivity add = (AlarmAddActivity) open(list, R.id.alarm_show_add);
        ((TimePicker) add.findViewById(R.id.tp_time)).setHour(6);
        ((TimePicker) add.findViewById(R.id.tp_time)).setMinute(45);
        ((TextView) add.findViewById(R.id.alarm_add_et_name)).setText("上学");
        // This row opens the repeat-day dialog; checking Monday and Sunday and confirming writes
        // 一日 as the label.
        add.findViewById(R.id.alarm_add_layout07).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        ((CheckBox) days.findViewById(R.id.monday)).setChecked(true);
        ((CheckBox) days.findViewById(R.id.sunday)).setChecked(true);
        days.findViewById(R.id.cycle_ok).performClick();
        assertEquals("一日", ((TextView) add.findViewById(R.id.textview2)).getText().toString());
        add.findViewById(R.id.time_ok).performClick();
        // Saving counts as complete once the add screen starts its next activity.
        waitFor(() -> Shadows.shadowOf(add).peekNextStartedActivity() != null);

        // The new alarm is appended after the existing one. It is sent with id 1, the time as four
        // digits with no colon, and repeat 65 for the Monday-and-Sunday choice.
        JSONObject sent = server.bracelets.get("8600000001").getJSONArray("alarm").getJSONObject(1);
        assertEquals("1 上学 0645 65", sent.getInt("id") + " " + sent.getString("name") + " " + sent.getString("time")
                + " " + sent.getInt("repeat"));
        // The list is reopened from the intent the add screen started, and it shows the new alarm
        // in row 1.
        list = (AlarmSetActivity) start(Shadows.shadowOf(add).getNextStartedActivity());
        assertEquals("06：45|上学|一日", row(list, 1));
    }

    @Test
    public void aFourthAlarmIsRefusedAndALongPressDeletesWith211() throws Exception {
        JSONArray alarms = server.bracelets.get("8600000001").getJSONArray("alarm");
        // Two more alarms are put on the server before the list opens, which makes three, the
        // limit the add button enforces.
        alarms.put(new JSONObject().put("id", 1).put("name", "午睡").put("time", "1230").put("repeat", 96));
        alarms.put(new JSONObject().put("id", 2).put("name", "睡觉").put("time", "2100").put("repeat", 127));
        AlarmSetActivity list = (AlarmSetActivity) open(openSettings("13800000001", "123456"), R.id.set_alarm);
        list.findViewById(R.id.alarm_show_add).performClick();
        assertEquals("闹钟不能超过3个", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(list).getNextStartedActivity());

        // Long-pressing row 1 opens optionsDialog; its OK button sends the delete.
        longPress(list, 1);
        list.optionsDialog.getOkButton().performClick();
        waitFor(() -> "删除提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both the server array and the adapter drop to two, and the alarm that was in row 2 moves
        // up to row 1.
        assertEquals(2, alarms.length());
        assertEquals(2, list.alarmList.getAdapter().getCount());
        assertEquals("21：00|睡觉|一二三四五六日", row(list, 1));
    }

    @Test
    public void aNonAdminIsToldTheyAreNotAdmin() throws Exception {
        AlarmSetActivity list = (AlarmSetActivity) open(openSettings("13800000002", "654321"), R.id.set_alarm);
        String notAdmin = list.getString(R.string.admin_not);
        list.findViewById(R.id.alarm_show_add).performClick();
        assertEquals(notAdmin, ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(list).getNextStartedActivity());
        // Reset so that the next assertion can pass only on a new toast from the long press, not
        // on the one left by the add button.
        ShadowToast.reset();
        longPress(list, 0);
        assertEquals(notAdmin, ShadowToast.getTextOfLatestToast());
        // The refusal happens before optionsDialog is created, so the field stays null.
        assertNull(list.optionsDialog);
    }

    private static void longPress(AlarmSetActivity list, int position) {
        // The listener is called directly with a null view and the position as id, so it must not
        // depend on the row view.
        list.alarmList.getOnItemLongClickListener().onItemLongClick(list.alarmList, null, position, position);
    }

    private static String row(AlarmSetActivity list, int position) {
        // A null convertView makes the adapter inflate a new row, so the text comes from current
        // data and not from a recycled view.
        View row = list.alarmList.getAdapter().getView(position, null, list.alarmList);
        return ((TextView) row.findViewById(R.id.alarm_num_time)).getText() + "|"
                + ((TextView) row.findViewById(R.id.alarm_num_name)).getText() + "|"
                + ((TextView) row.findViewById(R.id.alarm_num_repeat)).getText();
    }
}
