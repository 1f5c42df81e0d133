/*
 * Calls GuardianNumActivity.refreshGuardianList when a broadcast with action
 * guardian_number_notify_data_changed arrives; any other action is ignored.
 */
package com.zensatix.shouhuan.activity.set;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GuardianNumReceiver extends BroadcastReceiver {
	
	final GuardianNumActivity activity;
	
	
	GuardianNumReceiver(GuardianNumActivity activity) {
		super();
		this.activity = activity;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("guardian_number_notify_data_changed")) {
			activity.refreshGuardianList();
		}
	}
}
