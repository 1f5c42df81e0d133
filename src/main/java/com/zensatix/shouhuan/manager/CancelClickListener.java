/*
 * Dialog button handler for the update prompt that cancels the dialog it was clicked in and does
 * nothing more.
 */
package com.zensatix.shouhuan.manager;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {
	
	final UpdateChecker owner;
	
	CancelClickListener(UpdateChecker updateChecker) {
		this.owner = updateChecker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
