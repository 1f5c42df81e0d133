/*
 * Stores the time picked for the stop into the dialog's stop fields and shows it zero-padded, so
 * 18 and 30 display as 18:30.
 */
package com.zensatix.shouhuan.view;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class StopTimeSetListener implements TimePickerDialog.OnTimeSetListener{
	final PlayPathSettingDialog dialog;
	StopTimeSetListener(PlayPathSettingDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
		dialog.stopHour = hourOfDay;
		dialog.stopMinute = minute;
		dialog.stopTimeView.setText(String.format("%02d:%02d", hourOfDay,minute));
	}
	
}
