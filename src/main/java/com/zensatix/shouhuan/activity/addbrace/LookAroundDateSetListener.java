/*
 * Reacts to a picked date by setting the activity's one-day query window in seconds, showing the
 * date and, when a current bracelet exists, reloading its track for that window.
 */
package com.zensatix.shouhuan.activity.addbrace;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class LookAroundDateSetListener implements DatePickerDialog.OnDateSetListener {
	final LookAroundActivity activity;

	LookAroundDateSetListener(LookAroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		activity.selectedDay = dayOfMonth;
		// startTime is the epoch seconds at the start of the chosen day and endTime is 86400 s
		// later; month is passed on zero-based, as DatePickerDialog delivers it.
		activity.startTime = activity.getDayStartMillis(year, month, dayOfMonth) / 1000;
		activity.endTime = activity.startTime + 24 * 3600;
		activity.showDate(year, month, dayOfMonth);
		// 刷新轨迹
		if (activity.app.bracelets.size() > 0 && activity.app.getCurrentBracelet() != null) {
			activity.historyController.onTrackLoaded(activity.startTime, activity.queryLocations(activity.startTime, activity.endTime, activity.app.getCurrentBracelet().getEid().toString()));
		}
	}
}
