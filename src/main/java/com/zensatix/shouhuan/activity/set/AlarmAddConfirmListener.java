/*
 * Click handler that writes the activity's selectedDaysText() into repeatText and then closes
 * cycleDialog.
 */
package com.zensatix.shouhuan.activity.set;

import android.view.View;

/**
 * 周期选择对话框的"确定"监听器
 *
 */
class AlarmAddConfirmListener implements View.OnClickListener {
    
    final AlarmAddActivity activity;

    AlarmAddConfirmListener(AlarmAddActivity activity){
        this.activity = activity;
    }
    
	@Override
    public void onClick(View v) {
		// Only this confirm path updates repeatText; the cancel listener closes the same dialog
		// and leaves the text alone.
		activity.repeatText.setText(activity.selectedDaysText());
        activity.cycleDialog.cancel();
    }
}
