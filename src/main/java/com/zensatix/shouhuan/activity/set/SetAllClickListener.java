/*
 * Click handler for SetAllActivity's shutdown confirmation view. Ok shows the loading dialog,
 * sends the shutdown request with code 306 and closes the dialog; cancel only closes it.
 */
package com.zensatix.shouhuan.activity.set;

import android.view.View;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.view.LoadingDialog;

class SetAllClickListener implements View.OnClickListener {

	final SetAllActivity activity;

	SetAllClickListener(SetAllActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_bara_ok:
			if (activity.loadingDialog == null) {
				// The clicked view is passed to LoadingDialog, whereas ConfirmDialogListener
				// passes null.
				activity.loadingDialog = new LoadingDialog(activity, v);
			}
			activity.loadingDialog.showLoading();
			HttpUtil.getAsync(activity.buildShutdownUrl(), 306, activity.handler);
			activity.dialog.cancel();
			// The field is cleared after cancelling, so both cases need activity.dialog to be set
			// again before the next click.
			activity.dialog = null;
			break;
		case R.id.close_bara_cancel:
			activity.dialog.cancel();
			activity.dialog = null;
			break;
		default:
			break;
		}
	}

}
