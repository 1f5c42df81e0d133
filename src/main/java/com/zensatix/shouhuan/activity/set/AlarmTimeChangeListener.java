/*
 * Copies each TimePicker change into the activity's hour and minute fields, which AlarmAddHandler
 * later reads to build the alarm's time string.
 */
package com.zensatix.shouhuan.activity.set;

import android.widget.TimePicker;

/**
 * 闹钟时间变更监听器
 *
 */
class AlarmTimeChangeListener implements TimePicker.OnTimeChangedListener {

	final AlarmAddActivity alarmActivity;

	AlarmTimeChangeListener(AlarmAddActivity alarmActivity) {
		this.alarmActivity = alarmActivity;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		alarmActivity.minute = minute;
		alarmActivity.hour = hourOfDay;
	}
}
