/*
 * Handles the safe-zone delete dialog. Cancel closes it; OK deletes the zone at selectedPosition,
 * then closes it. The dialog reference is kept, so deleteDialog must exist when any click arrives.
 */
package com.zensatix.shouhuan.activity.set;

import android.view.View;

class SafeZoneClickListener implements View.OnClickListener {
	final SafeZoneActivity activity;

	SafeZoneClickListener(SafeZoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(activity.deleteDialog.getCancelButton())) {
			activity.deleteDialog.cancel();
			return;
		}
		if (v.equals(activity.deleteDialog.getOkButton())) {
			activity.deleteItem(activity.selectedPosition);
			activity.deleteDialog.cancel();
			return;
		}
	}
}
