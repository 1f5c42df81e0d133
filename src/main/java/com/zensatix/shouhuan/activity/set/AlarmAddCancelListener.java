/*
 * Click handler that closes the cycle dialog of AlarmAddActivity without copying the chosen days
 * into the repeat text.
 */
package com.zensatix.shouhuan.activity.set;

import android.view.View;

/**
 * 周期选择对话框的"取消"监听器
 * 
*/
class AlarmAddCancelListener implements View.OnClickListener {
	
	final AlarmAddActivity activity;

	AlarmAddCancelListener(AlarmAddActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.cycleDialog.cancel();
	}
}
