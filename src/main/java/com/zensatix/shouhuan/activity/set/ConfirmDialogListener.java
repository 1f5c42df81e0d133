/*
 * Dialog button handler that starts the remote shutdown: it shows the loading dialog, sends
 * buildShutdownUrl() with request code 306 to the activity's handler, and closes the dialog.
 */
package com.zensatix.shouhuan.activity.set;

import android.content.DialogInterface;

import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.view.LoadingDialog;

/**
 * 远程关机对话框的确认监听器
 *
 */
class ConfirmDialogListener implements DialogInterface.OnClickListener {

	final SetAllActivity activity;

	ConfirmDialogListener(SetAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The loading dialog is created on first use and then kept for reuse.
		if (activity.loadingDialog == null) {
			activity.loadingDialog = new LoadingDialog(activity, null);
		}
		activity.loadingDialog.showLoading();
		HttpUtil.getAsync(activity.buildShutdownUrl(), 306, activity.handler);
		dialog.cancel();
	}
}
