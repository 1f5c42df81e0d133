/*
 * Stores the time picked for the start into the dialog's start fields and shows it zero-padded, so
 * 9 and 5 display as 09:05.
 */
package com.zensatix.shouhuan.view;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener{
	final PlayPathSettingDialog dialog;
	StartTimeSetListener(PlayPathSettingDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
		dialog.startHour = hourOfDay;
		dialog.startMinute = minute;
		dialog.startTimeView.setText(String.format("%02d:%02d", hourOfDay,minute));
	}
	
}
