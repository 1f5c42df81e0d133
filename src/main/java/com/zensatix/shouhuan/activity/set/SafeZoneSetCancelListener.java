/*
 * Dialog button listener that just cancels the dialog it was clicked in, sending nothing and
 * changing no state.
 */
package com.zensatix.shouhuan.activity.set;

import android.content.DialogInterface;

class SafeZoneSetCancelListener implements DialogInterface.OnClickListener {
	final SafeZoneSetActivity activity;

	SafeZoneSetCancelListener(SafeZoneSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
