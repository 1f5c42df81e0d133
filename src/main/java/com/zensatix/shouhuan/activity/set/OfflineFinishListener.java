/*
 * Click listener that closes the OfflineMap activity.
 */
package com.zensatix.shouhuan.activity.set;

import android.view.View;

class OfflineFinishListener implements View.OnClickListener {
	
	final OfflineMap activity;

	
	OfflineFinishListener(OfflineMap activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
