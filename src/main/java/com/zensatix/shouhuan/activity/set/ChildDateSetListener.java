/*
 * Handles the date picked for the child's birthday by building a readable label for the screen and
 * a digits-only birthday string on ChildSetActivity, which ChildSetHandler later copies to the
 * wearer.
 */
package com.zensatix.shouhuan.activity.set;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class ChildDateSetListener implements DatePickerDialog.OnDateSetListener {
	
	final ChildSetActivity activity;
	
	
	ChildDateSetListener(ChildSetActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker months are zero-based, hence the +1; picking 3 May 2010 gives year 2010 and
		// monthOfYear 4, so the label reads 2010年5月3日.
		String birth = new StringBuilder().append(year).append("年")
				.append(monthOfYear + 1).append("月").append(dayOfMonth).append("日").toString();
		activity.birthday = new StringBuilder().append(activity.padTwoDigits(year))
				.append(activity.padTwoDigits(monthOfYear + 1)).append(activity.padTwoDigits(dayOfMonth)).toString();
		
		activity.birthdayTextView.setText(birth);
	}
}
