/*
 * Rebuilds the safe-zone list from the current bracelet. It shallow-copies the zones and sets the
 * notice text through ToastUtil.setTextOrHide. It creates the adapter on first run, hands it the
 * copy, then relays out and notifies the list.
 */
package com.zensatix.shouhuan.activity.set;

import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.ToastUtil;

import java.util.ArrayList;

class SafeZoneLoader implements Runnable {
	final SafeZoneActivity activity;

	SafeZoneLoader(SafeZoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The bracelet and its zone list must be non-null, or this throws before any UI work; the
		// clone is shallow, so later removals on the bracelet leave it unchanged.
		activity.zones = (ArrayList) ((MyApplication) activity
				.getApplication()).getCurrentBracelet().getSafeZones().clone();
		ToastUtil.setTextOrHide((TextView) activity.findViewById(R.id.safe_zone_notify),
				activity.getResources().getString(R.string.safezone_notification),
				activity.zones);
		if (activity.zones != null) {
			if (activity.zoneAdapter == null) {
				activity.zoneAdapter = new SafeZoneAdapter(activity, activity,
						activity.zones);
			}
			activity.zoneAdapter.setItems(activity.zones);
		}
		if (activity.zoneAdapter != null) {
			activity.listView.requestLayout();
			activity.zoneAdapter.notifyDataSetChanged();
			// Deletion becomes possible only once an adapter exists.
			activity.canDelete = true;
		}
	}
}
