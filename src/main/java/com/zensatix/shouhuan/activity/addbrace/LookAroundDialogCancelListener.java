/*
 * Dialog button listener whose click simply cancels the dialog, whichever button was pressed.
 */
package com.zensatix.shouhuan.activity.addbrace;

import android.content.DialogInterface;

class LookAroundDialogCancelListener implements DialogInterface.OnClickListener {
	final LookAroundActivity activity;

	LookAroundDialogCancelListener(LookAroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
