/*
 * Dialog button handler that cancels the dialog it was clicked in and leaves the activity's state
 * as it is.
 */
package com.zensatix.shouhuan.activity.set;

import android.content.DialogInterface;

/**
 * 对话框的取消监听器
 *
 */
class DismissDialogListener implements DialogInterface.OnClickListener {

	final SetAllActivity activity;

	DismissDialogListener(SetAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
