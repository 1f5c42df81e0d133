/*
 * Click listener that only cancels the dialog held by ChildSetActivity.
 */
package com.zensatix.shouhuan.activity.set;

import android.view.View;

class ChildDialogCancelListener implements View.OnClickListener {
	
	final ChildSetActivity activity;
	
	
	ChildDialogCancelListener(ChildSetActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(View v) {
		activity.dialog.cancel();
	}
}
