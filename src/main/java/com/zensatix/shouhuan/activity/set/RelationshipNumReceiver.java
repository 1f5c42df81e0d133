/*
 * Listens for the "relation_notify_data_changed" broadcast that RelationshipNumHandler sends after
 * a deletion. It has the activity reload its list on the UI thread; other actions are ignored.
 */
package com.zensatix.shouhuan.activity.set;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RelationshipNumReceiver extends BroadcastReceiver {
	final RelationshipNumActivity activity;

	RelationshipNumReceiver(RelationshipNumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String actionString = intent.getAction();
		if (actionString.equals("relation_notify_data_changed")) {
			activity.reloadOnUiThread();
		}
	}
}
