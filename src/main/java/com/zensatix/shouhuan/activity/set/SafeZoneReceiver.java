/*
 * Listens for "notify_data_change", which SafeZoneHandler broadcasts after deleting a zone, and
 * has the activity refresh its list; other actions are ignored.
 */
package com.zensatix.shouhuan.activity.set;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SafeZoneReceiver extends BroadcastReceiver {
	final SafeZoneActivity activity;

	SafeZoneReceiver(SafeZoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String actionString = intent.getAction();
		if (actionString.equals("notify_data_change")) {
			activity.refreshList();
		}
	}
}
