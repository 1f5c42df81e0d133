/*
 * Runnable that reloads AlarmSetActivity's alarm list from the current bracelet, creates the
 * adapter the first time, and then makes the list redraw.
 */
package com.zensatix.shouhuan.activity.set;

import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.bean.Alarm;
import com.zensatix.shouhuan.util.ToastUtil;

import java.util.ArrayList;

/**
 * 闹钟列表刷新线程
 */
class AlarmListRefresher implements Runnable {

	final AlarmSetActivity activity;

	AlarmListRefresher(AlarmSetActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// ArrayList.clone gives the activity its own list object, separate from the one
		// AlarmAddHandler appends to.
		activity.alarms = (ArrayList<Alarm>) activity.app.getCurrentBracelet().getAlarms().clone();
		if (activity.alarms != null) {
            if (activity.listAdapter == null) {
                activity.listAdapter = new AlarmListAdapter(activity, activity, activity.alarms);
            }
            activity.listAdapter.setAlarms(activity.alarms);
        }
		// Passes the list to ToastUtil.setTextOrHide together with the add-alarm hint text.
		ToastUtil.setTextOrHide((TextView) activity.findViewById(R.id.add_alarm_notify), activity.getResources().getString(R.string.notification_alarm_add), activity.alarms);
		if (activity.listAdapter != null) {
			activity.alarmList.requestLayout();
			activity.listAdapter.notifyDataSetChanged();
            // canDelete is set only when an adapter exists.
            activity.canDelete = true;
        }
	}
}
