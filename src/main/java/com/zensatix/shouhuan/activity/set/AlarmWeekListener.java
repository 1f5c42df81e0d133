/*
 * Maps each weekday check box to one slot of the activity's selectedDays array, Monday at index 0
 * through Sunday at index 6, and stores the box's new checked state in that slot whenever it
 * changes.
 */
package com.zensatix.shouhuan.activity.set;

import android.widget.CompoundButton;

import com.zensatix.shouhuan.R;

class AlarmWeekListener implements CompoundButton.OnCheckedChangeListener {
	
	final AlarmAddActivity activity;

	AlarmWeekListener(AlarmAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.monday:
			activity.selectedDays[0] = isChecked;
			break;
		case R.id.tuesday:
			activity.selectedDays[1] = isChecked;
			break;
		case R.id.wednesday:
			activity.selectedDays[2] = isChecked;
			break;
		case R.id.thursday:
			activity.selectedDays[3] = isChecked;
			break;
		case R.id.friday:
			activity.selectedDays[4] = isChecked;
			break;
		case R.id.saturday:
			activity.selectedDays[5] = isChecked;
			break;
		case R.id.sunday:
			activity.selectedDays[6] = isChecked;
			break;
		// A button with any other id leaves the array unchanged.
		default:
			break;
		}
	}
	
}
