/*
 * Click handler for AlarmSetActivity's delete confirmation dialog: the cancel button only closes
 * it, while the ok button first deletes the alarm at selectedPosition and then closes it.
 */
package com.zensatix.shouhuan.activity.set;

import android.view.View;

class AlarmSetClickListener implements View.OnClickListener {

	final AlarmSetActivity activity;

	AlarmSetClickListener(AlarmSetActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(View v) {
        // Requires optionsDialog to be non-null on entry, because its buttons are read before
        // either null check.
        if (v.equals(activity.optionsDialog.getCancelButton())) {
            if (activity.optionsDialog != null) {
                activity.optionsDialog.cancel();
                activity.optionsDialog = null;
            }
        } else if (v.equals(activity.optionsDialog.getOkButton())) {
            activity.deleteAlarm(activity.selectedPosition);
            if (activity.optionsDialog != null) {
                activity.optionsDialog.cancel();
                activity.optionsDialog = null;
            }
        }
    }

}
